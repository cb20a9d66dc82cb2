/*
 * Stand-in for the Easemob chat SDK: told of new messages and conversation changes.
 */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
