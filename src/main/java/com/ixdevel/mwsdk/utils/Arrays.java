/*
 * Tells whether an array holds an item, compared by equals.
 */
package com.ixdevel.mwsdk.utils;

public class Arrays {
    public static <T> boolean contain(T[] array, T item) {
        return java.util.Arrays.asList(array).contains(item);
    }
}
