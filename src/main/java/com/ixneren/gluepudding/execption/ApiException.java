/*
 * Checked exception wrapping a cause with an integer code, plus a separate display message that
 * stays null until setDisplayMessage is called.
 */
package com.ixneren.gluepudding.execption;

public class ApiException extends Exception {

    private int mCode;

    private String mDisplayMessage;


    public ApiException(int code, Throwable throwable) {
        super(throwable);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }


    public String getDisplayMessage() {
        return mDisplayMessage;
    }


    public void setDisplayMessage(String msg) {
        this.mDisplayMessage = msg;
    }
}
