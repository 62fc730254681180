/*
 * A parsed server answer: code 200 sends data to success, and any other code sends code and msg to
 * failed.
 */
package com.ixdevel.mwsdk.internal.biz.http;

public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
