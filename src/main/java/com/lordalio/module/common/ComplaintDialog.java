/*
 * Popup menu of complaint reasons for one target. Picking a reason posts it to a URL built from
 * the reason type's enum name and the target id. The static arrays hold reason lists for callers
 * to pass in, and this class reads only the list it is given. The target id can be changed after
 * construction, and its value at click time is the one sent.
 */
package com.lordalio.module.common;

import android.content.Context;

import com.ixneren.gluepudding.network.ApiRequest;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.error.HttpErrorInfo;

/**
 * 举报：列出举报理由，选中一条后提交对目标（作品、帖子……）的举报。
 * 各类对象的举报理由取回后缓存在下面的静态字段中。
 */
public class ComplaintDialog extends ActionMenuPopup {
    /**
     * Static, so they live for the whole process and are shared by every dialog. Nothing in this
     * class assigns them.
     */
    public static String[] reasons;
    public static String[] threadReasons;
    public static String[] postReasons;
    public static String[] commentReasons;
    public static String[] commentRevertReasons;
    public static String[] msgboardThreadReasons;
    public static String[] msgboardPostReasons;
    public static String[] userReasons;

    private final Context context;
    private final ComplaintJAO.ReasonType type;
    private int targetId;

    public ComplaintDialog(Context context, ComplaintJAO.ReasonType type, String[] reasonList, int targetId) {
        super(context, items(reasonList));
        this.context = context;
        this.type = type;
        this.targetId = targetId;
        // The click handler indexes the same list the menu was built from, so positions match
        // reasons. A null list gives an empty menu.
        final String[] shown = reasonList == null ? new String[0] : reasonList;
        setItemClickListener(index -> submit(shown[index]));
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    private static List<ActionSheetItem> items(String[] reasonList) {
        List<ActionSheetItem> items = new ArrayList<>();
        if (reasonList != null) {
            for (String reason : reasonList) {
                // Every item gets the same first argument and text colour.
                items.add(new ActionSheetItem(0, reason, "#424242"));
            }
        }
        return items;
    }

    private void submit(String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("reason", reason);
        // type.name() is the enum constant's name, and targetId is written as a decimal number, so
        // target 42 ends the path in /42.json.
        String url = String.format("http://api.bookapp.example/complaint/%1$s/%2$d.json", type.name(), targetId);
        new ApiRequest(url).post(params, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.show(context, "举报成功，我们会尽快处理");
            }

            @Override
            protected void failed(HttpErrorInfo error) {
                // Shows the server's message when it has one, and a fixed fallback otherwise.
                ToastUtil.show(context, error.message == null ? "举报失败，请稍后再试" : error.message);
            }
        });
    }
}
