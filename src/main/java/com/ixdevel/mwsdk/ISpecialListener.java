package com.ixdevel.mwsdk;

/**
 * Receives the platform's reply to a special function, as a JSON string.
 */
public interface ISpecialListener {
    void onResult(String result);
}
