package platform.http.handler;

import platform.http.f.a_2;
import platform.http.g.c_2;
import platform.http.g.f;

/**
 * 不关心响应内容的请求：服务端返回成功时在主线程调用 onSuccess
 */
public abstract class EmptyResponseCallback extends a_2 {

    private static final c_2 SUCCEED = new c_2() {
        @Override
        public int type() {
            return 0;
        }
    };

    @Override
    protected c_2 handleProcessResult(f info) {
        return SUCCEED;
    }

    @Override
    public void postProcess(c_2 result) {
        if (result.type() == 0) {
            onSuccess();
            end();
        } else {
            super.postProcess(result);
        }
    }

    public abstract void onSuccess();
}
