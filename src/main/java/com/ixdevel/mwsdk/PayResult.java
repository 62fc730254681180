/*
 * Outcome of a payment for onPayResult. One of the two factories builds it, and the order ids are
 * set through the setters afterwards.
 */
package com.ixdevel.mwsdk;

public class PayResult {
    private boolean success;
    private int errorCode;
    private String errorMsg;
    private String cpOrder;
    private String sdkOrder;
    private String extension;

    /**
     * A success leaves errorCode at 0 and errorMsg null, so isSuccess, not the code, tells the
     * outcome.
     */
    public static PayResult createSuccessResult() {
        PayResult result = new PayResult();
        result.success = true;
        return result;
    }

    /**
     * A failure keeps success false and stores the code, which has no getter here; getErrorMsg
     * returns the message.
     */
    public static PayResult createFaileResult(int errorCode, String errorMsg) {
        PayResult result = new PayResult();
        result.errorCode = errorCode;
        result.errorMsg = errorMsg;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getSdkOrder() {
        return sdkOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    public String getExtension() {
        return extension;
    }
}
