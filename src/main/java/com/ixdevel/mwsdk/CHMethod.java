package com.ixdevel.mwsdk;

/**
 * Methods a channel may support, asked through CHPlatform.isSupportMethod.
 */
public enum CHMethod {
    Login, SetRoleInfo, Logout, Exit
}
