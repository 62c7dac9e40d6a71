/*
 * Shows a centered, full-width dialog on a transparent window that holds a gift image and a close
 * button. show() stores the Activity and URL, inflates the layout and creates the Dialog. Only
 * then does it call initViews, which reads those fields to wire the clicks and load the image.
 * Tapping the image opens AccountMobileRegisterActivity with EXTRA_TYPE 3 and dismisses the
 * dialog. Tapping close, pressing back or touching outside just dismisses it.
 */
package com.lordalio.module.portlet.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Process-wide singleton that shows the new-user gift image. It keeps the Activity from the last
 * show() call until that dialog is dismissed, which is why the static field carries the StaticFieldLeak suppression.
 */
public class NewUserGiftDialog {
    private Activity activity;
    private String imageUrl;
    private View contentView;
    private Dialog dialog;
    @SuppressLint("StaticFieldLeak")
    private static NewUserGiftDialog instance;

    public static NewUserGiftDialog getInstance() {
        synchronized (NewUserGiftDialog.class) {
            if (instance == null) {
                instance = new NewUserGiftDialog();
            }
            return instance;
        }
    }

    private void initViews() {
        // Copied into finals so each listener stays tied to the dialog and Activity it was built
        // with, even after a later show() replaces the fields or dismissal clears them.
        final Dialog ownDialog = dialog;
        final Activity ownActivity = activity;
        final ImageView giftImageView = (ImageView) contentView.findViewById(R.id.iv_gift);
        ImageView closeImageView = (ImageView) contentView.findViewById(R.id.iv_close);
        giftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(ownActivity, AccountMobileRegisterActivity.class);
                intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 3);
                ownActivity.startActivity(intent);
                ownDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageLoadUtil.displayImage(giftImageView, imageUrl, R.drawable.nocover_vertical);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ownDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 显示弹窗提示
     */
    public void show(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        contentView = (LayoutInflater.from(activity).inflate(R.layout.dialog_newuser_gift, null));
        dialog = new Dialog(activity, R.style.dialog_noboder);
        // Must follow the inflate and the Dialog creation, because initViews reads contentView,
        // dialog and activity and would fail on the null fields left by an earlier dismissal.
        initViews();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Clears the fields only when the dismissed dialog is still the current one. If show() ran
        // twice, closing the older dialog therefore does not wipe the newer one's state.
        dialog.setOnDismissListener(d -> {
            if (this.dialog == d) {
                this.dialog = null;
                this.activity = null;
                this.contentView = null;
            }
        });
        dialog.setContentView(contentView);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);

        Rect displayRect = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRect);

        // The width becomes the full display width; the gravity set above keeps the dialog
        // centered.
        attributes.width = activity.getWindowManager().getDefaultDisplay().getWidth();


        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        dialog.show();
    }


}
