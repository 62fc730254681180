package com.tencent.tp;

public class ReflectHelper {

    /** Calls the public static method of that name and parameter types on the named class. */
    public static Object invokeStatic(String className, String methodName, Class[] types, Object[] args) throws Exception {
        return Class.forName(className).getMethod(methodName, types).invoke(null, args);
    }
}
