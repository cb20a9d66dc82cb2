/*
 * Stand-in for the Easemob chat SDK: what a failed call to the chat service throws.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
