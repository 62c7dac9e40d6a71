package platform.http.f;

import platform.http.g.c_2;
import platform.http.g.f;

/**
 * 响应处理：process 在后台线程处理响应，postProcess 在主线程交付结果
 */
public interface e {

    c_2 process(f info);

    void postProcess(c_2 result);
}
