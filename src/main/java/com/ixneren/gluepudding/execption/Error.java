/*
 * Integer error code constants, numbered 1000 to 1003, held as static fields.
 */
package com.ixneren.gluepudding.execption;

public class Error {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
}
