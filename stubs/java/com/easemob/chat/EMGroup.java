/*
 * Stand-in for the Easemob chat SDK: a chat group as the chat service describes it.
 */
package com.easemob.chat;

public class EMGroup {
    private final String groupName;
    private final boolean membersOnly;

    EMGroup(String groupName, boolean membersOnly) {
        this.groupName = groupName;
        this.membersOnly = membersOnly;
    }

    public String getGroupName() {
        return groupName;
    }

    /** Members-only groups take new members only when the owner accepts their application. */
    public boolean isMembersOnly() {
        return membersOnly;
    }
}
