/*
 * Shows a full-screen pager of images whose URLs arrive through start, with a page counter, one
 * indicator dot per image and a button that saves the current image. initViews builds one
 * PhotoPreviewFragment per URL, attaches them to the ViewPager and builds the dots.
 * currentPosition is the shared state: it is set from the intent, updated on each page change, and
 * read by the dot refresh, the counter text and the save button. saving downloads and stores the
 * image through an Rx pipeline and reports the result by toast; onDestroy disposes that pipeline
 * if it is still running.
 */
package com.lordalio.module.write.onlinesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.util.RxUtil;
import com.lordalio.util.ToastUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.module.write.onlinesign.fragments.PhotoPreviewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class PhotoViewActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.ll_indicator)
    LinearLayout mIndicator;
    @BindView(R.id.tv_current_page)
    TextView mTvCurrentPage;
    @BindView(R.id.btn_save_read_image)
    ImageButton mViewSaveImage;

    /**
     * Filled once from the intent in initViews; its order matches the pages and the dots.
     */
    private List<String> imageUrls = new ArrayList<>();
    private int currentPosition = 0;
    /**
     * Holds one fragment per URL, created up front; the adapter hands these out by position.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose a save that is still in progress.
     */
    private DisposableObserver downloadObserver;

    private void buildIndicators() {
        // 5dp is used both as the dot size and as the gap between dots.
        int size = DisplayUtil.dip2px(getApplicationContext(), 5.0F);
        // Old dots are removed first so building again does not add duplicates.
        mIndicator.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View view = new View(getApplicationContext());
            final int index = i;
            // Tapping a dot moves the pager to that page; the page-change listener then updates
            // the dots and counter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewpager.setCurrentItem(index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Only the first dot has no left margin, so n dots have n-1 gaps.
            params.leftMargin = i == 0 ? 0 : DisplayUtil.dip2px(getApplicationContext(), 5.0F);
            mIndicator.addView(view, params);
        }
        // Colours the dots at once, because the page listener does not fire for the starting page.
        updateIndicators();
    }

    private void updateIndicators() {
        int count = mIndicator.getChildCount();
        for (int i = 0; i < count; i++) {
            View indicator = mIndicator.getChildAt(i);
            // The dot at currentPosition gets the current drawable and every other dot gets the
            // idle one.
            indicator.setBackgroundResource(i == currentPosition ? R.drawable.icon_indecate_point_current : R.drawable.icon_indecate_point_idle);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade pair is applied again on finish so closing matches the fade used by start.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_photoview;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        currentPosition = getIntent().getIntExtra("position", 0);
        ArrayList<String> imgUrls = ((ArrayList<String>) getIntent().getSerializableExtra("imgUrls"));
        imageUrls.addAll(imgUrls);
        // The counter is 1-based; for example position 0 of three images reads "1/3".
        mTvCurrentPage.setText(String.format("%s/%s", currentPosition + 1, imageUrls.size()));
        for (int i = 0; i < imageUrls.size(); i++) {
            pageFragments.add(PhotoPreviewFragment.newInstance(imageUrls.get(i)));
        }
        // The adapter returns the fragments built above, so the page count always equals the
        // number of URLs.
        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }
        });
        // A limit equal to the image count keeps every page alive off screen instead of recreating
        // pages while swiping.
        viewpager.setOffscreenPageLimit(imageUrls.size());
        // The starting page is set before the listener is added, which is why the counter and dots
        // are set by hand for it.
        viewpager.setCurrentItem(currentPosition);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateIndicators();
                mTvCurrentPage.setText(String.format("%s/%s", currentPosition + 1, imageUrls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        buildIndicators();

        // The button reads the intent's list imgUrls, which holds the same URLs in the same order
        // as imageUrls.
        ClickUtil.setViewClickListener(mViewSaveImage, v -> saveImage(imgUrls.get(currentPosition)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class sees the transparent colour during its
        // own creation.
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void initToolbar() {
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {

    }

    /**
     * Passes the URL list and starting index as the extras imgUrls and position; the fade
     * transition is applied only when the context is an Activity.
     */
    public static void start(Context context, ArrayList<String> imgUrls, int currentPosition) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("position", currentPosition);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadObserver != null && !downloadObserver.isDisposed()) {
            downloadObserver.dispose();
        }
    }

    private void saveImage(final String url) {
        // The download and save run inside subscribeActual, and the observer below receives the
        // results.
        downloadObserver = RxUtil.applySchedulers(new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                try {
                    File imageFile = ImageUtil.downloadImage(url);
                    // A null file sends no onNext, so no success toast appears; onComplete still
                    // runs and hides loading.
                    if (imageFile != null) {
                        ImageUtil.saveImage(imageFile);
                        // This text is the value inserted into the success toast.
                        observer.onNext("相册");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    observer.onError(e);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
                // Reached after both a successful save and a caught exception.
                observer.onComplete();
            }
        }, new DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
                ToastUtil.show(context, String.format(Locale.getDefault(), "已保存至：%s", value));
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(context, "保存失败");
                hideLoading();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }
}
