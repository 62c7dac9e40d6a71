// Stand-in for LeanCloud IM's AVIMException (cn.leancloud.im.v2), not served: an error with a code.
package cn.leancloud.im.v2;

public class AVIMException extends Exception {

    private final int code;

    public AVIMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
