/*
 * The success state is set through the two factories, as success, errorCode and errorMsg have no
 * setters. The public account fields are filled in afterwards by whoever builds the result.
 */
package com.ixdevel.mwsdk;

/**
 * A login's outcome. A success carries error code 200, which the game passes on as its result code.
 */
public class LoginResult {
    public String sdkUserId;
    public String sdkToken;
    public String sdkUserName;
    public String extensionJson;
    private boolean success;
    private int errorCode;
    private String errorMsg;

    public static LoginResult createSuccessResult() {
        LoginResult result = new LoginResult();
        result.success = true;
        result.errorCode = 200;
        return result;
    }

    /**
     * A failure keeps success false and stores the given code as it is, so (401, msg) reports 401.
     * The account fields stay null.
     */
    public static LoginResult createFaileResult(int errorCode, String errorMsg) {
        LoginResult result = new LoginResult();
        result.errorCode = errorCode;
        result.errorMsg = errorMsg;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
