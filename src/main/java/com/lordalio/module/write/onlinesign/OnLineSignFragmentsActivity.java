/*
 * Runs the online-signing flow for one licence and switches between its step fragments. initViews
 * reads the licence id and entity from the intent, initData calls reload, which shows loading and
 * asks the presenter for step info, and onStepInfoLoaded stores the result and calls
 * showStepFragment to choose a fragment from the licence status. Each step fragment is created the
 * first time it is needed and kept in a field, so later reloads reuse it. showFragment hides every
 * fragment recorded in fragmentTags and then shows or adds the chosen one. getTrackProperties
 * reports the entity, licence id and book data for screen tracking.
 */
package com.lordalio.module.write.onlinesign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignBaseFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFailFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignInputFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignPendingFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignStartFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSuccessFragment;
import com.lordalio.module.write.onlinesign.view.OnlineSignView;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignPresenter;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineSignFragmentsActivity extends BaseActivity<OnlineSignPresenter> implements OnlineSignView, ScreenAutoTracker {

    private OnlineSignStartFragment startFragment = null;
    private OnlineSignInputFragment inputFragment = null;
    private OnlineSignFragment signFragment = null;
    private OnlineSignPendingFragment pendingFragment = null;
    private OnlineSuccessFragment successFragment = null;
    private OnlineSignFailFragment failFragment = null;
    /**
     * Read from the intent extra licence_id, which gives 0 when the extra is absent; 0 makes
     * initViews show a toast and finish.
     */
    private long licenseId;
    /**
     * Passed to the start and success fragments and reported as protocolType in tracking.
     */
    public String entity;
    /**
     * Null until the first successful load, so showStepFragment does nothing and tracking leaves
     * out the book fields until then.
     */
    private OnLineSign onlineSign = null;
    /**
     * Tags of fragments added through showFragment; as a set, adding the same tag twice keeps one
     * entry.
     */
    private HashSet<String> fragmentTags = new HashSet<String>();

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Loading starts here, and the first step fragment appears only after the presenter calls
        // onStepInfoLoaded.
        reload();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("protocolType", entity);
        properties.put("licenseId", licenseId);
        if (onlineSign != null) {
            // Book fields are added only when book_info exists and has a non-empty id; bookName is
            // then put as it is, even if empty.
            if (onlineSign.book_info != null &&
                    !TextUtils.isEmpty(onlineSign.book_info.id)) {
                properties.put("bookId", onlineSign.book_info.id);
                properties.put("bookName", onlineSign.book_info.name);
            }
        }
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    protected void initViews() {
        licenseId = getIntent().getIntExtra("licence_id", 0);
        entity = getIntent().getStringExtra("entity");
        // A missing or zero id toasts and finishes, but the method has no return, so any code
        // after this check would still run.
        if (licenseId == 0) {
            ToastUtil.show(context, "协议id出错了");
            this.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onlinesign_main;
    }

    @Override
    protected void initToolbar() {
    }

    public OnLineSign getOnlineSign() {
        return onlineSign;
    }

    // Shows the fragment that matches the current licence status
    public void showStepFragment() {
        if (onlineSign != null) {
            int currentStatus = onlineSign.licenseInfo.status;
            // Status mapping: 3 shows the pending fragment, 10 success, 11 or 7 fail, 4, 5 or 6
            // the sign fragment, and any other status falls through to the start or input check.
            if (currentStatus == 3) {
                if (pendingFragment == null) {
                    pendingFragment = new OnlineSignPendingFragment();
                }
                showFragment(pendingFragment, OnlineSignPendingFragment.class.getSimpleName());
            } else if (currentStatus == 10) {
                if (successFragment == null) {
                    successFragment = OnlineSuccessFragment.newInstance(entity);
                }
                showFragment(successFragment, OnlineSuccessFragment.class.getSimpleName());
            } else if (currentStatus == 11 || currentStatus == 7) {
                if (failFragment == null) {
                    failFragment = OnlineSignFailFragment.newInstance();
                }
                showFragment(failFragment, OnlineSignFailFragment.class.getSimpleName());

            } else if (currentStatus == 5 || currentStatus == 6 || currentStatus == 4) {
                if (signFragment == null) {
                    signFragment = new OnlineSignFragment();
                }
                // Unlike the other fragments, the sign fragment gets the latest onlineSign and a
                // refresh on every call, so a reload updates its contents.
                signFragment.onLineSign = onlineSign;
                signFragment.refreshViews();
                showFragment(signFragment, OnlineSignFragment.class.getSimpleName());
            } else {
                // The preference key is the licence id as text; for example licence 42 reads key
                // "42", and a stored 0 shows the start fragment.
                if (AppSharedPrefs.getInstance().getIntByKey(String.valueOf(licenseId)) == 0) {
                    if (startFragment == null) {
                        startFragment = OnlineSignStartFragment.newInstance(entity);
                    }
                    showFragment(startFragment, OnlineSignStartFragment.class.getSimpleName());
                } else {
                    // Only status 2 shows the input fragment here; for any other status in this
                    // branch no transaction runs and the visible fragment stays as it is.
                    if (onlineSign.licenseInfo.status == 2) {
                        if (inputFragment == null) {
                            inputFragment = new OnlineSignInputFragment();
                        }
                        showFragment(inputFragment, OnlineSignInputFragment.class.getSimpleName());
                    }
                }
            }
        }
    }

    public void reload() {
        showLoading();
        // The licence id is turned into a string by concatenation, so 42 is sent as "42".
        presenter.loadStepInfo("" + licenseId);
    }

    @Override
    public void onBackPressed() {
        // Pops a back-stack entry when there is one; otherwise the activity's default back
        // handling runs.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStepInfoLoaded(OnlineSignStepInfo info) {
        hideLoading();
        // A null response or null data hides the loading indicator but keeps the previous
        // onlineSign and the fragment already shown.
        if (info != null && info.data != null) {
            onlineSign = info.data;
            showStepFragment();
        }
    }

    @Override
    public void showError(Exception e) {
        // Errors only hide the loading indicator; nothing is shown to the user.
        hideLoading();
    }

    /**
     * Hides every fragment added so far, then shows the one for this tag. The tag lookup replaces a
     * different fragment already in the manager under this tag instead of adding a second copy.
     */
    private void showFragment(OnlineSignBaseFragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every recorded fragment, including the one about to be shown, is hidden first; the show
        // or add later in the same transaction makes the chosen one visible again.
        hideFragments(fragmentManager, fragmentTransaction);
        Fragment myFragment = fragmentManager.findFragmentByTag(tag);
        // If this same instance is already registered under the tag it is just shown, so its state
        // is kept.
        if (myFragment == fragment) {
            fragmentTransaction.show(myFragment);
        } else {
            if (myFragment != null) {
                // A different fragment under this tag is removed first so the container never
                // holds two fragments with one tag.
                fragmentTransaction.remove(myFragment);
            }
            fragmentTransaction.add(R.id.frament_container, fragment, tag);
            // Recording the tag lets hideFragments hide this fragment when another step is shown.
            fragmentTags.add(tag);
        }
        // This commits even after the activity state has been saved, for example when loading ends
        // while the screen is in the background; the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
        // Looks each recorded tag up in the manager and hides that fragment in the transaction
        // passed in.
        for (String tag : fragmentTags) {
            fragmentTransaction.hide(fragmentManager.findFragmentByTag(tag));
        }
    }

    @Override
    public void complete() {
        // Hides the loading indicator when the presenter reports completion.
        hideLoading();
    }
}
