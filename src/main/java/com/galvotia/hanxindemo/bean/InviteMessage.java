/*
 * Describes one result of a group application: who sent it, the group name, a reason text and
 * whether it was agreed or refused. InviteMessgeDao stores the status by its enum constant name
 * and rebuilds it with valueOf, so renaming a constant breaks rows already saved.
 */
package com.galvotia.hanxindemo.bean;

public class InviteMessage {
    private String from;
    private String groupName;
    private String reason;
    private InviteMesageStatus status;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public enum InviteMesageStatus {
        /** 对方同意了申请 */
        BEAGREED,
        /** 对方拒绝了申请 */
        BEREFUSED
    }
}
