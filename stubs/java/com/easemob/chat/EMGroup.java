/*
 * Stand-in for the Easemob chat SDK: a chat group as the chat service describes it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    private final boolean membersOnly;
    private final List<String> members;

    public EMGroup(String groupId, String groupName, String owner, boolean membersOnly, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.membersOnly = membersOnly;
        this.members = new ArrayList<String>(members);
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

    /** Members-only groups take new members only when the owner accepts their application. */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
