/*
 * Stand-in for the Easemob chat SDK: whether read and delivery receipts are asked for.
 */
package com.easemob.chat;

public class EMChatOptions {
    private boolean requireAck;
    private boolean requireDeliveryAck;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }
}
