/*
 * Stand-in for the IM SDK's group manager (see EMClient). The groups live on the in-memory
 * service: the clinic backend makes them in the real system; here putGroupOnService makes one.
 * A group the service does not know is reported as an error, as the server would.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
    /** The service's error for a group id it does not know. */
    public static final int GROUP_INVALID_ID = 600;

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    /**
     * Makes (or replaces) a group on the service, as the clinic backend does when it opens an
     * inquiry, consult or team chat. The owner is a member.
     */
    public synchronized EMGroup putGroupOnService(String groupId, String groupName, String owner,
                                                  boolean membersOnly, String... members) {
        EMGroup group = new EMGroup(groupId, groupName, owner, membersOnly);
        group.addMember(owner);
        for (String member : members) {
            group.addMember(member);
        }
        groups.put(groupId, group);
        return group;
    }

    /** The group if the signed-in user is one of its members, else null (not on this device). */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        String user = EMClient.getInstance().getCurrentUser();
        return group != null && group.getMembers().contains(user) ? group : null;
    }

    /** The group as the service has it. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return known(groupId);
    }

    /** Joins an open group. */
    public synchronized void joinGroup(String groupId) throws HyphenateException {
        EMGroup group = known(groupId);
        if (group.isMembersOnly()) {
            throw new HyphenateException(GROUP_INVALID_ID + 3, "group " + groupId + " needs the owner's consent");
        }
        group.addMember(signedIn());
    }

    /** Applies to join a members-only group; the owner decides. */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        known(groupId).addApplicant(signedIn());
    }

    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        EMGroup group = known(groupId);
        String user = signedIn();
        if (user.equals(group.getOwner())) {
            throw new HyphenateException(GROUP_INVALID_ID + 2, "the owner cannot leave group " + groupId);
        }
        group.removeMember(user);
    }

    private EMGroup known(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return group;
    }

    private String signedIn() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(201, "not signed in");
        }
        return user;
    }
}
