/*
 * Success result of type 0, carrying parsed data (default null) and body text (default empty).
 */
package com.ixneren.gluepudding.network;

import platform.http.result.ProcessResult;

public class TYSucceedResult implements ProcessResult {

    public Object data = null;
    public String content = "";

    @Override
    public int type() {
        return 0;
    }
}
