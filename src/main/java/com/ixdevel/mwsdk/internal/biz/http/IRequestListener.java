package com.ixdevel.mwsdk.internal.biz.http;

/**
 * Answer of a server request, on the main thread: the answer's data on code 200, else its code and
 * message.
 */
public interface IRequestListener<T> {
    void success(T data);

    void failed(int errorCode, String msg);
}
