/*
 * Lets the user pick images from the device's media store. onCreate scans every image once into
 * folderImages, grouped by folder and newest first, and one GridView then switches between a grid
 * of folders and a grid of one folder's images. imageAdapter also serves as the mode flag: null
 * means the folder grid is shown, non-null means a folder is open, and back, the finish button and
 * preview results all branch on it. Tapping an image opens the preview screen with the folder's
 * list and the current selection, and the result it returns replaces that selection. Finishing
 * returns the selected paths as the ResultSelectedImages extra.
 */
package com.lordalio.module.common.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.lordalio.content.bean.LocalImageScan;
import com.lordalio.module.common.album.adapter.FolderGridAdapter;
import com.lordalio.module.common.album.adapter.ImageGridAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册选图片：先列出相册（文件夹），点开一个相册后勾选图片（最多 MaxPickCount 张），
 * 点完成把所选图片路径以 ResultSelectedImages 返回。点图片可大图预览。
 */
public class AlbumFoldersActivity extends AnalyticsSupportActivity {
    /**
     * Request code for the preview screen; onActivityResult only takes results carrying this code.
     */
    private static final int REQUEST_PREVIEW = 1;

    private GridView gridView;
    private TextView finishButton;
    private int maxPickCount;
    /**
     * Maps a folder name to its image paths. LinkedHashMap keeps folders in the order their first
     * row was seen, so the folder holding the most recently modified image comes first. Each list
     * holds at least one path, because a list is only created when a row is added to it.
     */
    private final Map<String, List<String>> folderImages = new LinkedHashMap<>();
    private ImageGridAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_folders);
        // Defaults to one image when the caller passes no limit.
        maxPickCount = getIntent().getIntExtra("MaxPickCount", 1);
        gridView = findView(R.id.grid_album);
        finishButton = findView(R.id.btn_album_finished);
        finishButton.setOnClickListener(v -> finishWithSelection());
        // The scan has to run first, since showFolders builds its grid from folderImages.
        scanImages();
        showFolders();
    }

    /**
     * 按所在目录把相册图片分组，新图片在前
     */
    private void scanImages() {
        folderImages.clear();
        // Sorting by DATE_MODIFIED descending puts each folder's newest image first in its list,
        // which showFolders then uses as the folder cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the map empty, so the folder grid shows nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The column indexes follow the projection order: 0 is the file path and 1 is the
                // folder (bucket) name.
                String folder = cursor.getString(1);
                List<String> images = folderImages.get(folder);
                if (images == null) {
                    images = new ArrayList<>();
                    folderImages.put(folder, images);
                }
                images.add(path);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }

    private void showFolders() {
        titleBar.setTitle("相册");
        // Clearing the adapter switches back to folder mode and drops the selection made in the
        // open folder, so the button shows 0 and finishing from here returns an empty list.
        imageAdapter = null;
        final List<LocalImageScan> folders = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : folderImages.entrySet()) {
            LocalImageScan scan = new LocalImageScan();
            scan.folderName = entry.getKey();
            scan.folderImageCount = entry.getValue().size();
            // The cover is the newest image, because each list is newest-first and never empty.
            scan.topImagePath = entry.getValue().get(0);
            folders.add(scan);
        }
        gridView.setAdapter(new FolderGridAdapter(this, folders, gridView));
        // The item listener is replaced on every mode change, because the same GridView serves
        // both grids.
        gridView.setOnItemClickListener((parent, view, position, id) -> showImages(folders.get(position).folderName));
        updateFinishButton();
    }

    private void showImages(String folder) {
        titleBar.setTitle(folder);
        final List<String> images = folderImages.get(folder);
        // A new adapter is made each time a folder is opened, so the selection starts out empty.
        imageAdapter = new ImageGridAdapter(this, images, gridView, maxPickCount);
        imageAdapter.setOnItemCheckedListener((path, isChecked) -> updateFinishButton());
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // The image list is handed over through IntentDataManger under a key built from the
            // current time; only the key travels in the intent, and the preview reads it as
            // key_image_list.
            String key = String.valueOf(System.currentTimeMillis());
            IntentDataManger.Companion.getInstance().putData(key, images);
            Intent intent = new Intent(this, AlbumImagesPreviewActivity.class);
            intent.putExtra("key_image_list", key);
            intent.putExtra("StartPosition", position);
            // Passes a copy of the current selection so the preview can start with it checked.
            intent.putStringArrayListExtra("SelectedImageList", new ArrayList<>(imageAdapter.getSelectedPaths()));
            intent.putExtra("MaxPickCount", maxPickCount);
            startActivityForResult(intent, REQUEST_PREVIEW);
        });
        updateFinishButton();
    }

    private void updateFinishButton() {
        // For example, 2 selected with a limit of 9 shows 完成(2/9). The button is only enabled when
        // at least one image is picked.
        int count = imageAdapter == null ? 0 : imageAdapter.getSelectedPaths().size();
        finishButton.setText(String.format("完成(%d/%d)", count, maxPickCount));
        finishButton.setEnabled(count > 0);
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra("ResultSelectedImages",
                imageAdapter == null ? new ArrayList<String>() : imageAdapter.getSelectedPaths());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled previews, and results that arrive after the user has
        // gone back to the folder grid.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null && imageAdapter != null) {
            imageAdapter.getSelectedPaths().clear();
            // Replaces the adapter's selection in place, then redraws the grid so the checkmarks
            // match what was chosen in the preview.
            imageAdapter.getSelectedPaths().addAll(data.getStringArrayListExtra("SelectedImages"));
            imageAdapter.notifyDataSetChanged();
            updateFinishButton();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from an open folder returns to the folder grid instead of closing the screen.
        if (imageAdapter != null) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
