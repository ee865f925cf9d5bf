/*
 * Extends InquiryConsulationList with one EMConversation reference, so a list entry and its chat
 * conversation travel together. The reference is null until set.
 */
package come.yifeng.huaqiao_doctor.model;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.InquiryConsulationList;

public class InquiryConsulationConversation extends InquiryConsulationList {
    private EMConversation conversation;

    public EMConversation getConversation() {
        return conversation;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }
}
