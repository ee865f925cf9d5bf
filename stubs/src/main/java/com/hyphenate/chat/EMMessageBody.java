/*
 * Stand-in for the IM SDK's message body type (see EMClient).
 */
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {
}
