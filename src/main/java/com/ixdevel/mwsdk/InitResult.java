/*
 * Outcome of the channel's init, handed to onInitResult: whether it worked and a message.
 */
package com.ixdevel.mwsdk;

public class InitResult {
    public boolean success;
    public String msg;
}
