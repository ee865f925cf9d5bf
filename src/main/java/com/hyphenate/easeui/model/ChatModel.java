package com.hyphenate.easeui.model;

import java.io.Serializable;

/**
 * A real-time consultation group opened from an inquiry: the server's consultation id, the IM group
 * it talks in, its name and the inquiry it belongs to. Travels between screens as a Serializable
 * extra ("ChatModel", "chatModel").
 */
public class ChatModel implements Serializable {
    private String id;
    private String groupId;
    private String groupName;
    private String inquiryId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }
}
