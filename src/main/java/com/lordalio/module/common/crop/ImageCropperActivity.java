/*
 * Center-crops the image at the sourceImage path to the largest region with ratio
 * aspectRatioX:aspectRatioY, scales it to outputX × outputY, and writes it as a quality-90 JPEG to
 * outputFilePath. The preview shows the decoded image, but the crop region is fixed by the ratio
 * rather than set from the preview. Saving runs from the title bar's right action. Success returns
 * RESULT_OK with no data; a decode failure closes the screen after a toast.
 */
package com.lordalio.module.common.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁图：按 aspectRatioX:aspectRatioY 从 sourceImage 中间裁出最大的一块，缩放到 outputX × outputY，
 * 存为 JPEG 到 outputFilePath。点"完成"保存并以 RESULT_OK 返回。
 */
public class ImageCropperActivity extends AnalyticsSupportActivity {
    /**
     * Decoded once in onCreate and reused by save.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(preview);
        titleBar.setTitle("裁剪图片");
        titleBar.setRightTextViewText("完成");
        titleBar.setRightTextViewOnClickListener(v -> save());
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("sourceImage"));
        // decodeFile returns null for a missing or undecodable file. The screen closes then, so
        // save never runs with a null source.
        if (source == null) {
            ToastUtil.show(this, "获取图片失败");
            finish();
            return;
        }
        preview.setImageBitmap(source);
    }

    private void save() {
        int ratioX = getIntent().getIntExtra("aspectRatioX", 1);
        int ratioY = getIntent().getIntExtra("aspectRatioY", 1);
        int width = source.getWidth();
        // Starts from the full width and derives the height; if that is too tall, it switches to
        // the full height instead. For example, 1000×800 at 4:3 gives 1000×750, while at 1:2 the
        // height of 2000 is too tall, so the region becomes 400×800.
        int height = width * ratioY / ratioX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ratioX / ratioY;
        }
        // The offsets center the region: for 400×800 in a 1000×800 image they are (300, 0).
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        // When outputX or outputY is missing it defaults to the cropped size, so that side is not
        // scaled.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, getIntent().getIntExtra("outputX", width),
                getIntent().getIntExtra("outputY", height), true);
        File output = new File(getIntent().getStringExtra("outputFilePath"));
        // Creates any missing parent folders so that opening the stream does not fail.
        output.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(output)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write error the screen stays open, so the user can tap 完成 again.
            ToastUtil.show(this, "保存图片失败");
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
