/*
 * Base layout for forum thread and reply bodies that draws text, inline images and referenced
 * books from one content string. The constructor calls initViews and then bindListeners, and
 * subclasses must set imageContainer, bookContainer, bookItemLayout and imageMaxWidth in initViews
 * because renderContent reads them. renderContent has ForumContentParser split the content and
 * appendix into text, image entries and book entries. The text returns to the subclass through
 * setContentText, images become tagged ImageViews whose bitmaps load asynchronously and are
 * resized once their real size is known, and books are inflated into cards. Long-pressing an image
 * offers saving it from the loader's disk cache.
 */
package com.lordalio.module.forum.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.forum.common.ForumBookEntry;
import com.lordalio.module.forum.common.ForumContentParser;
import com.lordalio.module.forum.common.ForumImageEntry;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ThreadContentView extends LinearLayout {

	protected Context context;
	/**
	 * Receives one ImageView per image entry; when null, images are skipped entirely.
	 */
	protected ViewGroup imageContainer;
	protected ViewGroup bookContainer;
	/**
	 * Layout resource inflated for each book card, set by the subclass.
	 */
	protected int bookItemLayout;
	/**
	 * Width in pixels that images are scaled to, and the divisor in the oversize check.
	 */
	protected int imageMaxWidth;
	private ForumContentAppendix appendix;
	
	public ThreadContentView(Context context) {
		this(context, null);
	}
	
	/**
	 * initViews and bindListeners run here, before the subclass constructor body and its field
	 * initializers, so a subclass field with an initializer would overwrite what initViews
	 * assigned, and subclass constructor arguments are not yet stored.
	 */
	public ThreadContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		bindListeners();
	}
	
	/**
	 * Copies a loaded image from the image loader's disk cache into lordalio/forum on external
	 * storage, then asks the media scanner to index it.
	 */
	private void saveImageToAlbum(final String imagePath) {
		// A one-item menu comes first; the copy happens only when item 0 is picked.
		List<ActionSheetItem> listMenu = new ArrayList<ActionSheetItem>();
		listMenu.add(new ActionSheetItem(0, "保存到相册", "#424242"));
		ActionMenuPopup mActionSheetDialog = new ActionMenuPopup(TangYuanApp.getContext(), listMenu);
		mActionSheetDialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			
			@Override
			public void onClick(int id) {
				switch (id) {
				case 0:
					// Without external storage, only a toast is shown.
					if(DeviceUtil.isExistSDCard()){
						String saveDir = Environment.getExternalStorageDirectory() + File.separator + "lordalio" + File.separator + "forum";
						FileUtil.creatDirs(saveDir);
					    try {
							File imageFile = new File(imagePath);
					    	// The source is the image loader's disk-cache file for this URL; null
					    	// means it is not cached yet, so no destination file is made, nothing
					    	// is copied and the dialog reports the image as not loaded.
					    	File sourceFile = ImageLoadUtil.getDiskCache(imagePath);
							// The saved file takes the last path segment as its name: a path
							// ending /pics/b.jpg is saved as b.jpg.
							File destFile = sourceFile == null ? null : FileUtil.creatFile(saveDir, imageFile.getName());
							imageFile.delete();
					    	if(sourceFile != null)
					    		FileUtil.copyFile(sourceFile, destFile);
					    	MessageDialog.MessageDialogBuilder msgDialog = new MessageDialog.MessageDialogBuilder(context);
					    	msgDialog.setMessage(sourceFile == null ? "图片尚未加载完成" : "保存成功");
					    	msgDialog.setConfirmButton(null, new DialogInterface.OnClickListener() {
								
								@Override
								@SensorsDataInstrumented
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
					    	MessageDialog msgAlertDialog = msgDialog.create();
					    	msgAlertDialog.show();
					    	// From KitKat on, the file is announced with a scan-file broadcast
					    	// plus a MediaScannerConnection scan; older versions get a
					    	// media-mounted broadcast for the file. Both are skipped when nothing
					    	// was copied.
					    	if(sourceFile != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri mediaContentUri = Uri.fromFile(destFile);
								intent.setData(mediaContentUri);
								context.sendBroadcast(intent);
								MediaScannerConnection.scanFile(context,new String[]{ mediaContentUri.getPath() }, null, null);
					    	} else if(sourceFile != null) {
								context.sendBroadcast(
										new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(destFile)));
					    	}
					    } catch (IOException e) {
					    	ToastUtil.show(context, "保存图片出错!");
					    	e.printStackTrace();
					    }
					} else {
						ToastUtil.show(context, "扩展卡不可用!");
					}
					break;
				}
			}
		});
		mActionSheetDialog.showAtBottom(this);
	}
	
	/**
	 * Returns true so the long press is consumed and the image's click listener does not also
	 * fire.
	 */
	class ImageLongClickListener implements OnLongClickListener{
		
		private String imagePath;

		public ImageLongClickListener(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public boolean onLongClick(View v) {
			saveImageToAlbum(imagePath);
			return true;
		}
	};
	
	/**
	 * Must inflate the layout, add it to this view and set the shared fields; it runs inside the
	 * constructor.
	 */
	protected abstract void initViews();
	
	/**
	 * Receives the result of ForumContentParser.parseText for the content; each subclass decides
	 * how it is shown.
	 */
	protected abstract void setContentText(String content);
	
	protected void bindListeners(){};
		
	/**
	 * Each call clears both containers first, so rebinding a reused view replaces the old images
	 * and books instead of adding to them.
	 */
	public void renderContent(String content, ForumContentAppendix appendix){
		this.appendix = appendix;
		final List<ForumImageEntry> imageEntries = ForumContentParser.parseImages(content, this.appendix);
		final List<ForumBookEntry> bookEntries = ForumContentParser.parseBooks(content, this.appendix);
		setContentText(ForumContentParser.parseText(content));
		if(imageContainer != null){
			imageContainer.removeAllViews();
			if(imageEntries != null && imageEntries.size() > 0) {
				for (int i = 0; i < imageEntries.size(); i++) {
					ImageView imageView = createImageView(imageEntries.get(i));
					imageContainer.addView(imageView);
					// loadImage finds the view by tag through findViewWithTag on this layout, so
					// the view has to be added before the load starts.
					loadImage(imageEntries.get(i).tag, imageEntries.get(i).url);
					imageView.setOnLongClickListener(new ImageLongClickListener(imageEntries.get(i).url));
					// Copying i into a final local lets each click listener open its own entry's
					// target URL.
					final int index = i;
					imageView.setOnClickListener(new OnClickListener() {
						@SensorsDataInstrumented
						@Override
						public void onClick(View v) {
							LinkRouter.open(context, imageEntries.get(index).targetUrl);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
				imageContainer.setVisibility(View.VISIBLE);
			}else{
				imageContainer.setVisibility(View.GONE);
			}
		}
		if(bookContainer != null){
			bookContainer.removeAllViews();
			if(bookEntries != null && bookEntries.size() > 0) {
				bookContainer.setVisibility(View.VISIBLE);
				// One params object is shared by all book views.
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = DisplayUtil.dip2px(context, 10);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				for (int i = 0; i < bookEntries.size(); i++) {
					View bookView = createBookView(bookEntries.get(i));
					bookContainer.addView(bookView, params);
				}
			}else{
				bookContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets a provisional height from the entry's declared size before the bitmap loads. Images
	 * wider than imageMaxWidth or taller than 6000px shrink by the larger ratio: with
	 * imageMaxWidth 870, 1740x1000 gives max(2.0, 0.17) = 2 and height 500. Smaller images stretch
	 * to full width: 435x300 gives ratio 2 and height 600.
	 */
	private ImageView createImageView(ForumImageEntry imageEntry) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(imageEntry.width > imageMaxWidth ||imageEntry.height > 6000){
			float maxNum = Math.max(imageEntry.width/(float)imageMaxWidth, imageEntry.height/(float)6000);
			params.height = (int) (imageEntry.height / maxNum);
		} else {
			float ratio = imageMaxWidth / (float)imageEntry.width;
			params.height = (int) (imageEntry.height * ratio);
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = DisplayUtil.dip2px(context, 8);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The tag is how loadImage and its callbacks find this view again.
		imageView.setTag(imageEntry.tag);
		imageView.setLayoutParams(params);
		return imageView;
	}
	
	/**
	 * @param tag
	 * @param url
	 */
	private void loadImage(final String tag, String url){
		// A blank URL gets a fixed 120dp placeholder instead of a load.
		if(StringUtil.isBlank(url)) {
			ImageView img = (ImageView) findViewWithTag(tag);
			if(img == null)return;
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = DisplayUtil.dip2px(context, 120);
			img.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.default_delete_pic);
			return;
		}
		ImageView imageView = (ImageView) findViewWithTag(tag);
		// When image display is off, or on with net loading off, the view goes straight to
		// displayImage with a placeholder and keeps its provisional height.
		if((!ImageLoadUtil.getShowImage() && imageView != null)
				|| (ImageLoadUtil.getShowImage() && !ImageLoadUtil.isLoadImageFromNet() && imageView != null)) {
			ImageLoadUtil.displayImage(imageView, url, R.drawable.nocover320_200);
			return;
		}
		// Otherwise the bitmap is loaded first, so the view can be sized from the cached file
		// before display.
		ImageLoadUtil.loadImage(url, false, true, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The real size is read from the cached file, the same scaling as createImageView
				// is applied, and the view then shows the local copy.
				File cacheFile = ImageLoadUtil.getDiskCache(imageUri);
				String uriPath = cacheFile != null ? cacheFile.getAbsolutePath() : "";
				int[] imgSize = BitmapUtil.getBitmapSize(uriPath);
				// The view is looked up again because a later renderContent may have removed it
				// before the load finished; in that case nothing is done.
				ImageView imageView = (ImageView) findViewWithTag(tag);
				if(imageView == null)return;
				LayoutParams params = (LayoutParams)imageView.getLayoutParams();
        		params.width = LayoutParams.MATCH_PARENT;
				if(imgSize[0] > imageMaxWidth || imgSize[1] > 6000){
					float maxNum = Math.max(imgSize[0]/(float)imageMaxWidth, imgSize[1]/(float)6000);
					params.height = (int) (imgSize[1] / maxNum);
				} else {
					float ratio = imageMaxWidth / (float)imgSize[0];
					params.height = (int) (imgSize[1] * ratio);
				}
				imageView.setLayoutParams(params);
				ImageLoadUtil.displayImage(imageView, "file:///" + uriPath, R.drawable.nocover320_200, false, false);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView imageView = (ImageView) findViewWithTag(tag);
				if(imageView == null)return;
				// On failure only the background changes; the height stays provisional.
				imageView.setBackgroundResource(R.drawable.img_default_load_fail);
			};

		});
	}
	
	/**
	 * A null entry or null book yields a card showing only the deleted label and no click
	 * listener; otherwise cover, name, author and counts are filled, e.g. counts 12, 3 and 5 give
	 * 12阅读/3评论/5收藏.
	 */
	private View createBookView(ForumBookEntry bookEntry) {
		View bookView = LayoutInflater.from(context).inflate(bookItemLayout, null);
		ImageView bookCover = (ImageView) bookView.findViewById(R.id.iv_forum_thread_detail_book_cover);
		BookNameView bookName = (BookNameView) bookView.findViewById(R.id.tv_forum_thread_detail_book_name);
		TextView bookAuthor = (TextView) bookView.findViewById(R.id.tv_forum_thread_detail_book_author);
		TextView bookStatics = (TextView) bookView.findViewById(R.id.tv_forum_thread_detail_book_statistic_info);
		TextView bookHasDel = (TextView) bookView.findViewById(R.id.tv_book_has_delete);
		if(bookEntry == null || bookEntry.book == null){
			bookName.setVisibility(View.GONE);
			bookAuthor.setVisibility(View.GONE);
			bookStatics.setVisibility(View.GONE);
			bookHasDel.setVisibility(View.VISIBLE);
		} else {
			bookName.setVisibility(View.VISIBLE);
			bookAuthor.setVisibility(View.VISIBLE);
			bookStatics.setVisibility(View.VISIBLE);
			bookHasDel.setVisibility(View.GONE);
			ImageLoadUtil.displayBackgroundImage(bookCover, 
					ImageUrlUtil.getSizedUrl(bookEntry.book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), 
					R.drawable.nocover320_200);
			bookName.setBook(bookEntry.book);
			bookAuthor.setText("by: " + bookEntry.book.getAuthor().getNickName());
			bookStatics.setText(String.format("%1$s阅读/%2$s评论/%3$s收藏", bookEntry.book.getReaderCount(), bookEntry.book.getCommentCount(), bookEntry.book.getBookShelfCount()));
			bookView.setOnClickListener(new BookClickListener(bookEntry.book.getId()));
		}
		return bookView;
	}
	
	/**
	 * Opens the book's index page, passing the id under the bookid extra.
	 */
	class BookClickListener implements OnClickListener{
		
		private String bookId;
		
		public BookClickListener(String bookId) {
			this.bookId = bookId;
		}

		@SensorsDataInstrumented
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, BookIndexActivity.class);
			intent.putExtra("bookid", bookId);
			context.startActivity(intent);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	}
	
}
