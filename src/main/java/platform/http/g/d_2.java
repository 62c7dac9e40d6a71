package platform.http.g;

import com.ixneren.gluepudding.execption.Error;

/**
 * 失败的处理结果：a 为错误码(网络、HTTP或解析错误见 gluepudding Error，否则为服务端返回的code)，
 * b 为原因，c 为服务端给出的提示
 */
public class d_2 implements c_2 {

    public static final int TYPE_ERROR = 1;

    public int a = Error.PARSE_ERROR;
    public Throwable b;
    public String c;

    @Override
    public int type() {
        return TYPE_ERROR;
    }
}
