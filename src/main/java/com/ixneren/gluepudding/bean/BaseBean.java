/*
 * Serializable base for server responses carrying a code, message and retry flag; any nonzero code
 * counts as invalid.
 */
package com.ixneren.gluepudding.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    /**
     *       "code": 0,
     "msg": "操作成功",
     "allow_retry": false
     */
    public int code;
    public String msg;
    public boolean allow_retry;

    public boolean isCodeInvalid() {
        return this.code != 0;
    }
}
