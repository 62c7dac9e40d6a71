package platform.http.f;

import android.util.Log;

import com.ixneren.gluepudding.execption.Error;

import platform.http.error.HttpErrorInfo;
import platform.http.g.c_2;
import platform.http.g.d_2;
import platform.http.g.f;

/**
 * 先处理再交付的响应处理基类。服务端返回 code 不为0 时直接作为失败；否则由子类的
 * handleProcessResult 在后台线程解析，postProcess 在主线程交付。失败时调用 failed，
 * 成功或失败后都调用 end。
 */
public abstract class a_2 implements e {

    private static final String TAG = "HttpHandler";

    @Override
    public final c_2 process(f info) {
        if (info.c != null && info.c.code != 0) {
            d_2 error = new d_2();
            error.a = info.c.code;
            error.c = info.c.msg;
            return error;
        }
        try {
            return handleProcessResult(info);
        } catch (RuntimeException ex) {
            d_2 error = new d_2();
            error.a = Error.PARSE_ERROR;
            error.b = ex;
            return error;
        }
    }

    protected abstract c_2 handleProcessResult(f info);

    /**
     * 基类只处理失败：转为 HttpErrorInfo 交给 failed，然后 end
     */
    @Override
    public void postProcess(c_2 result) {
        if (result instanceof d_2) {
            d_2 error = (d_2) result;
            String message = error.c;
            if (message == null && error.b != null) {
                message = error.b.getMessage();
            }
            failed(new HttpErrorInfo(error.a, message, error.b));
        } else {
            failed(new HttpErrorInfo(Error.UNKNOWN, null, null));
        }
        end();
    }

    protected void failed(HttpErrorInfo error) {
        Log.w(TAG, "request failed: " + error.code + " " + error.message);
    }

    /**
     * 请求结束(成功或失败)后调用
     */
    public void end() {
    }
}
