/*
 * Checked exception carrying a message, a string error code, a retry flag and optional JSON data;
 * getErrorMsg returns the localized message rather than a stored copy.
 */
package com.ixneren.gluepudding.execption;

import org.json.JSONObject;

public class ErrorMsgException extends Exception {
    private static final long serialVersionUID = 5425339924291973079L;
    private boolean mAllowRetry = true;
    private String mCode = "0";
    private JSONObject mData = null;

    public boolean getAllowRetry() {
        return this.mAllowRetry;
    }

    public JSONObject getData() {
        return this.mData;
    }

    public String getErrorCode() {
        return this.mCode;
    }

    public String getErrorMsg() {
        return getLocalizedMessage();
    }

    /**
     * Delegates to the full constructor with data set to null.
     */
    public ErrorMsgException(String message, String code, boolean allowRetry) {
        this(message, code, allowRetry, null);
    }

    /**
     * Keeps the field defaults: code "0", retry allowed and no data.
     */
    public ErrorMsgException(String message) {
        super(message);
    }


    public ErrorMsgException(
            String message,
            String code,
            boolean allowRetry,
            JSONObject data) {
        super(message);
        this.mAllowRetry = allowRetry;
        this.mCode = code;
        this.mData = data;
    }

}
