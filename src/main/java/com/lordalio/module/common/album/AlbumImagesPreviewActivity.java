/*
 * Shows full-size previews of an image list and lets the user change a selection of paths before
 * returning it. onCreate reads the start page, the selected list and the pick limit from the
 * launching intent, and fetches the image list itself from IntentDataManger under the key passed
 * in the intent. Each page shown through the pager runs through showPage, which records
 * currentImagePath and sets the check icon. The check icon toggles that path in selectedImages,
 * and the finish button sends the list back as the activity result.
 */
package com.lordalio.module.common.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.IntentDataManger;
import com.col.shenqi.R;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.album.adapter.PreviewPagerAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AlbumImagesPreviewActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView selectedIcon;
    private ViewPager pager;
    private TextView countText;
    private Button finishButton;

    private PreviewPagerAdapter adapter;
    private List<String> imageList;
    private int startPosition;
    private int maxPickCount;
	private ArrayList<String> selectedImages = new ArrayList<String>();	// 已选择的数据
	private String currentImagePath;
	private String imageListKey;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_image_preview);
        startPosition = getIntent().getIntExtra("StartPosition", 0);
        imageListKey = getIntent().getStringExtra("key_image_list");
        // The list is looked up by key rather than carried as an extra; the unchecked cast assumes
        // the stored value is a list of path strings.
        imageList = (List<String>) IntentDataManger.Companion.getInstance().getData(imageListKey);
        selectedImages = getIntent().getStringArrayListExtra("SelectedImageList");
        maxPickCount = getIntent().getIntExtra("MaxPickCount", 0);
        initView();
        setActionListener();
	}
	
	private void updateCountText() {
		// %1$s receives the current selection size, so the text is refreshed after every toggle in
		// onClick.
		countText.setText(String.format("已选择%1$s张图片", selectedImages.size()));
	}

    private void initView(){
        backButton = findViewById(R.id.iv_album_image_preview_back);
        selectedIcon = findViewById(R.id.iv_album_image_preview_selected);
        pager = findViewById(R.id.pager_album_image_preview);
        countText = findViewById(R.id.tv_album_image_preview_seleted_count);
        finishButton = findViewById(R.id.btn_album_image_preview_finished);

        updateCountText();
    }

    private void setActionListener(){
        backButton.setOnClickListener(this);
        selectedIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        adapter = new PreviewPagerAdapter(this,imageList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // ViewPager does not fire onPageSelected when asked for the page it already shows, so page
        // 0 is shown directly; without this, currentImagePath would stay unset until the first
        // swipe.
        if(startPosition == 0){
            showPage(0);
        }
        else{
            pager.setCurrentItem(startPosition);
        }
    }

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_album_image_preview_back:
			onBackPressed();
			break;
		case R.id.iv_album_image_preview_selected:
			// Toggle rule: a selected path is removed at once, and an unselected one is added only
			// while below maxPickCount. For example, with a limit of 9 and 9 chosen, a tap only
			// shows the toast and the icon stays blank; with the default limit of 0, every add is
			// refused.
			if(selectedImages.contains(currentImagePath)) {
				selectedImages.remove(currentImagePath);
				updateSelectionIcon(false);
			} else {
				if(selectedImages.size() >= maxPickCount){
					ToastUtil.show(this,"最多只能选择"+maxPickCount+"张图片");
				}
                else{
	                updateSelectionIcon(true);
	                selectedImages.add(currentImagePath);
                }
			}
			updateCountText();
			break;
		case R.id.btn_album_image_preview_finished:
			// 恢复选择的数据给前面的界面
            Intent data = getIntent();
            data.putStringArrayListExtra("SelectedImages", selectedImages);
            setResult(RESULT_OK, data);
            finish();
			break;
		default:
			break;
		}
		// Reached for every click, including ids that fall to the default branch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

    private void showPage(int position) {
        currentImagePath = imageList.get(position);
        boolean contains = selectedImages.contains(currentImagePath);
        updateSelectionIcon(contains);
    }
    
    private void updateSelectionIcon(boolean selected){
    	if(selected){
            selectedIcon.setImageResource(R.drawable.icon_check_status_selected);
    	}else{
            selectedIcon.setImageResource(R.drawable.icon_check_status_blank);
    	}
    }

}
