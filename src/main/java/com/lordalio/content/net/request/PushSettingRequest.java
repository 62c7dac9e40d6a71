/*
 * Keeps a local JSON copy of the push settings in AppSharedPrefs. syncSettings overwrites that
 * copy with the server's list. update posts one key/value pair and then patches the cached copy so
 * it matches without a second fetch. There is no singleton, but every instance reads and writes
 * the same prefs entry.
 */
package com.lordalio.content.net.request;

import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.PushSettingSwitch;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.remote.BaseRequest;

import java.util.List;

/**
 * 推送设置：从服务端同步到本地（AppSharedPrefs的push_setting_switch），修改开关与接收时段
 */
public class PushSettingRequest extends BaseRequest {
	private static final String URL = "https://api.novel.example/user/push/setting.json";
	private static final String UPDATE_URL = "https://api.novel.example/user/push/setting/update.json";

	/** 服务端的设置项列表（data.settings）保存到本地 */
	public void syncSettings() throws ErrorMsgException {
		// A missing settings array is stored as "[]", so after a successful sync the prefs hold a
		// parseable list.
		String settings = requestData(RequestHelper.get(URL, null), object -> RequestHelper.array(object, "settings"));
		AppSharedPrefs.getInstance().setPushSettingSwitch(settings);
	}

	public boolean updateSwitch(String key, boolean enabled) throws ErrorMsgException {
		// The switch is sent and cached as the text "true" or "false".
		return update(key, String.valueOf(enabled));
	}

	/** hours形如“8-22” */
	public boolean updatePushHours(String hours) throws ErrorMsgException {
		return update("push_hours", hours);
	}

	private boolean update(String key, String value) throws ErrorMsgException {
		// The POST comes first, so if it throws, the cached copy is left unchanged.
		request(RequestHelper.post(UPDATE_URL, RequestHelper.params("key", key, "value", value)), object -> {
		});
		String stored = AppSharedPrefs.getInstance().getPushSettingSwitch();
		// When nothing is cached yet, there is nothing to patch and the method still returns true.
		if (stored != null) {
			List<PushSettingSwitch> switches = RequestHelper.GSON.fromJson(stored, new TypeToken<List<PushSettingSwitch>>() {
			}.getType());
			// Every cached entry whose key matches is updated; an unknown key leaves the list as
			// it was. For example, updatePushHours("8-22") sets the value of the push_hours entry
			// to "8-22".
			for (PushSettingSwitch item : switches) {
				if (key.equals(item.getKey())) {
					item.setValue(value);
				}
			}
			AppSharedPrefs.getInstance().setPushSettingSwitch(RequestHelper.GSON.toJson(switches));
		}
		// Always true once the POST has succeeded; a failure arrives as the exception instead.
		return true;
	}
}
