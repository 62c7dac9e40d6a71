/*
 * ButterKnife binding for SettingsActivity: the constructor finds the night mode toggle in the
 * source view by id and assigns it to mNightMode, throwing if it is missing or of the wrong type,
 * and unbind clears it and refuses a second call.
 */
package com.lordalio.module.setting;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.mNightMode = Utils.findRequiredViewAsType(source, R.id.toggle_setting_night_mode, "field 'mNightMode'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNightMode = null;
  }
}
