package com.hyphenate.easeui.model;

import java.io.Serializable;

/**
 * A consultation (会诊) group opened from an inquiry: the consultation's id, its IM group and name,
 * and the inquiry it belongs to. Passed between screens as an Intent extra.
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
