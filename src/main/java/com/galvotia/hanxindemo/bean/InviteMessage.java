package com.galvotia.hanxindemo.bean;

public class InviteMessage {
    private String from;
    private String groupName;
    private String reason;
    private InviteMesageStatus status;

    public String getFrom() {
        return from;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getReason() {
        return reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public enum InviteMesageStatus {
        /** 对方同意了申请 */
        BEAGREED,
        /** 对方拒绝了申请 */
        BEREFUSED
    }
}
