package com.tencent.tp;

/**
 * The code hides some of its strings (the keys of its reports) behind decode(). No decoder is
 * written here: decode() hands each string on as it is given, still hidden.
 */
public class StringDecoder {

    public static String decode(String hidden) {
        return hidden;
    }
}
