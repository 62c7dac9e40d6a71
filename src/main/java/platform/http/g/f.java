package platform.http.g;

/**
 * 一次响应：a 为HTTP状态码，b 为响应正文，c 为正文的外层结构
 * {"code":0,"msg":"...","data":...}
 */
public class f {

    public int a;
    public String b;
    public Envelope c;

    public static class Envelope {
        public int code;
        public String msg;
        /** data 的JSON文字；正文不是带code的对象时为整个正文，没有data时为null */
        public String d;
    }
}
