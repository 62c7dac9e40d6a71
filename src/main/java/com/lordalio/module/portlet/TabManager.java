/*
 * Keeps one fragment visible in a container, in step with the checked radio button. The
 * constructor collects the RadioButton children, checks and shows the starting tab, then listens
 * for changes. onCheckedChanged maps the checked id to an index, calls showTab and then notifies
 * the optional listener. currentTab starts at -1, which means nothing is shown yet.
 */
package com.lordalio.module.portlet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab与Fragment的切换：RadioGroup中第i个RadioButton对应fragments中第i个Fragment，
 * 切换时隐藏当前Fragment、显示（首次时添加）目标Fragment。
 */
public class TabManager implements RadioGroup.OnCheckedChangeListener {

	public interface OnTabChangeListener {
		void onTabChanged(RadioGroup group, int checkedId, int index);
	}

	private final FragmentActivity activity;
	private final List<? extends Fragment> fragments;
	private final int containerId;
	private final List<RadioButton> tabs = new ArrayList<>();
	private int currentTab = -1;
	private OnTabChangeListener onTabChangeListener;

	public TabManager(FragmentActivity activity, List<? extends Fragment> fragments, int containerId,
					  RadioGroup group, int currentTab) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		// Children that are not RadioButtons are skipped, so with children [button, divider,
		// button] the second button is index 1.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				tabs.add((RadioButton) child);
			}
		}
		// The check happens before the listener is attached, so it never reaches onCheckedChanged
		// and showTab is called directly. This line reads the parameter, not the field, which is
		// still -1.
		tabs.get(currentTab).setChecked(true);
		showTab(currentTab);
		group.setOnCheckedChangeListener(this);
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).getId() == checkedId) {
				showTab(i);
				if (onTabChangeListener != null) {
					onTabChangeListener.onTabChanged(group, checkedId, i);
				}
				return;
			}
		}
	}

	private void showTab(int index) {
		// Re-selecting the tab already shown, or a button with no matching fragment, changes
		// nothing.
		if (index == currentTab || index >= fragments.size()) {
			return;
		}
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(fragments.get(currentTab));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment);
		}
		transaction.commitAllowingStateLoss();
		currentTab = index;
	}
}
