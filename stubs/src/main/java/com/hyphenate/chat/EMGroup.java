/*
 * Stand-in for the IM SDK's group (see EMClient, EMGroupManager): id, name, owner, members and
 * whether joining needs the owner's consent.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    private final boolean membersOnly;
    private final List<String> members = new ArrayList<String>();
    private final List<String> applicants = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String owner, boolean membersOnly) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.membersOnly = membersOnly;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The members, the owner included. */
    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public boolean isMembersOnly() {
        return membersOnly;
    }

    /** Users who applied to join a members-only group and are not members yet. */
    public synchronized List<String> getApplicants() {
        return new ArrayList<String>(applicants);
    }

    synchronized void addMember(String user) {
        if (user != null && !members.contains(user)) {
            members.add(user);
        }
        applicants.remove(user);
    }

    synchronized void removeMember(String user) {
        members.remove(user);
    }

    synchronized void addApplicant(String user) {
        if (user != null && !members.contains(user) && !applicants.contains(user)) {
            applicants.add(user);
        }
    }
}
