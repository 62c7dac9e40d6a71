/*
 * Unchecked exception pairing an integer error code with a message; the code can be replaced after
 * construction.
 */
package com.ixneren.gluepudding.execption;

public class ApiCodeException extends RuntimeException {

    private int mErrorCode;

    public ApiCodeException(int code, String errorMessage) {
        super(errorMessage);
        mErrorCode = code;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

}
