/*
 * Bottom bar of the post editor with three panels, emoticons, chosen pictures and chosen work, and
 * showPanel makes one of them visible. pictureItems holds local paths plus the "AddMore" sentinel
 * at the end while fewer than five pictures are chosen; bookItems always holds one ReadBook, and a
 * blank one means no choice. Taps on the add items start the camera, album or work picker for
 * result, and the host Activity feeds results back through addImageThumbnail and addEmbedBook,
 * which refresh the adapters and the count tip. The context must be a FragmentActivity, since the
 * permission request and the pickers cast it.
 */
package com.lordalio.module.forum.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.HorizontalListView;
import com.lordalio.ad.CameraHelper;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.forum.adapter.BooksAdapter;
import com.lordalio.module.forum.adapter.PicturesAdapter;
import com.lordalio.module.forum.common.ChooseBooksActivity;
import com.lordalio.util.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖页底部的工具栏：表情、图片（最多5张）、作品（最多1部）三个面板。
 * 拍照、相册、选作品的结果（514、515、513）由所在的 Activity 收到后交回本栏
 */
public class MultipartInputActionBar extends LinearLayout {

	public interface OnMultipartBarActionListener {
		/** 删除了第 position 张图片 */
		void onImageDeleted(int position);

		/** 打开了面板：0 表情，1 图片，2 作品 */
		void onPanelShow(int position);

		/** 开始添加：1 图片，2 作品 */
		void onActionPerformed(int position);
	}

	/**
	 * Must equal the string PicturesAdapter treats as the add button.
	 */
	private static final String ADD_MORE = "AddMore";
	private static final int MAX_PICTURES = 5;

	private final View panelContainer;
	private final FaceRelativeLayout emojiBoard;
	private final HorizontalListView picturesList;
	private final HorizontalListView booksList;
	private final TextView countTip;
	/**
	 * Shared with picturesAdapter, so adapter positions are indexes into this list; its size is
	 * the picture count plus 1 while AddMore is present.
	 */
	private final List<String> pictureItems = new ArrayList<String>();
	private final List<ReadBook> bookItems = new ArrayList<ReadBook>();
	private final PicturesAdapter picturesAdapter;
	private final BooksAdapter booksAdapter;
	private OnMultipartBarActionListener listener;
	private String cameraCapturePath;

	public MultipartInputActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_forum_multipart_input_action_bar, this);
		panelContainer = findViewById(R.id.layout_forum_multipart_tabs_container);
		emojiBoard = (FaceRelativeLayout) findViewById(R.id.include_forum_thread_emoji_board);
		emojiBoard.initPanel(true);
		picturesList = (HorizontalListView) findViewById(R.id.list_froum_thread_user_chose_pictures);
		booksList = (HorizontalListView) findViewById(R.id.list_froum_thread_user_chose_books);
		countTip = (TextView) findViewById(R.id.tv_forum_thread_multipart_count_limit_tip);
		// Starts with only the add button, so the picture panel first shows just the add cell.
		pictureItems.add(ADD_MORE);
		picturesAdapter = new PicturesAdapter(context, pictureItems);
		picturesList.setAdapter(picturesAdapter);
		// A blank placeholder; slot 0 is the only work slot and is replaced, never appended to.
		bookItems.add(new ReadBook());
		booksAdapter = new BooksAdapter(context, bookItems);
		booksList.setAdapter(booksAdapter);
		bindListeners();
	}

	public void setEditText(EditText editText) {
		emojiBoard.setEditText(editText);
	}

	public void setOnMultipartBarActionListener(OnMultipartBarActionListener listener) {
		this.listener = listener;
	}

	public String getCameraCapturePath() {
		return cameraCapturePath;
	}

	public void hidePanels() {
		panelContainer.setVisibility(View.GONE);
	}

	private void showPanel(int position) {
		// The soft keyboard is hidden first so it does not cover the panel.
		ViewUtil.hideSoftInput(this);
		panelContainer.setVisibility(View.VISIBLE);
		emojiBoard.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		picturesList.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		booksList.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		// The count tip shows only for the picture and work panels.
		countTip.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		updateCountTip(position);
		if (listener != null) {
			listener.onPanelShow(position);
		}
	}

	private void updateCountTip(int position) {
		if (position == 1) {
			// For [p1, p2, p3, AddMore] size 4 minus 1 gives 3 chosen, 2 left; a full list of five
			// without AddMore gives 5 and 0.
			int count = pictureItems.size() - (pictureItems.contains(ADD_MORE) ? 1 : 0);
			countTip.setText(String.format("已选%1$s张，还剩%2$s张可选", count, MAX_PICTURES - count));
		} else if (position == 2) {
			// A blank id marks the placeholder, so the count is 0 or 1.
			int count = StringUtil.isBlank(bookItems.get(0).getId()) ? 0 : 1;
			countTip.setText(String.format("已选%1$s部，还剩%2$s部可选", count, 1 - count));
		}
	}

	private void bindListeners() {
		findViewById(R.id.iv_forum_emoticon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(0);
			}
		});
		findViewById(R.id.framelayout_insert_pic_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(1);
			}
		});
		findViewById(R.id.framelayout_insert_book_access).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(2);
			}
		});
		picturesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add button has type 0; taps on picture cells do nothing.
				if (picturesAdapter.getItemViewType(position) == 0) {
					requestPhoto();
				}
			}
		});
		picturesAdapter.setOnPictureRemoveListener(new PicturesAdapter.OnPictureRemoveListener() {
			@Override
			public void onRemove(int position) {
				pictureItems.remove(position);
				// When the list was full, AddMore had been dropped; removing a picture restores it
				// at the end.
				if (!pictureItems.contains(ADD_MORE)) {
					pictureItems.add(ADD_MORE);
				}
				picturesAdapter.setItems(pictureItems);
				updateCountTip(1);
				if (listener != null) {
					// Reports the same index that was just removed from the list.
					listener.onImageDeleted(position);
				}
			}
		});
		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only an item of view type 1 opens the picker; its result comes back to the host
				// under request code 513.
				if (booksAdapter.getItemViewType(position) == 1) {
					if (listener != null) {
						listener.onActionPerformed(2);
					}
					((Activity) getContext()).startActivityForResult(new Intent(getContext(), ChooseBooksActivity.class), 513);
				}
			}
		});
		booksAdapter.setOnBookRemoveListener(new BooksAdapter.OnBookRemoveListener() {
			@Override
			public void onRemove(int position) {
				// Puts a blank placeholder back in the slot, so bookItems keeps exactly one
				// element.
				bookItems.set(position, new ReadBook());
				booksAdapter.setItems(bookItems);
				updateCountTip(2);
			}
		});
	}

	private void requestPhoto() {
		// Camera permission is asked before the choice menu opens, so a denial blocks the album
		// option as well.
		PermissionRequester.request((FragmentActivity) getContext(), new MyObserver<Boolean>() {
			@Override
			public void onNext(Boolean granted) {
				if (granted) {
					showPhotoPicker();
				} else {
					DialogHelper.showPermissionDialog(getContext(), getResources().getString(R.string.no_camera_permission));
				}
			}
		}, Manifest.permission.CAMERA);
	}

	private void showPhotoPicker() {
		if (listener != null) {
			listener.onActionPerformed(1);
		}
		// Called before getCaptureFile is used below.
		CameraHelper.prepare();
		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		menuItems.add(new ActionSheetItem(0, "拍照", "#222222"));
		menuItems.add(new ActionSheetItem(0, "从相册获取", "#222222"));
		ActionMenuPopup dialog = new ActionMenuPopup(getContext(), menuItems);
		dialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				Activity activity = (Activity) getContext();
				if (position == 0) {
					// The path is kept so the host can read it through getCameraCapturePath when
					// result 514 arrives.
					cameraCapturePath = CameraHelper.getCaptureFile().getAbsolutePath();
					CameraHelper.takePhoto(activity, CameraHelper.getCaptureFile(), cameraCapturePath, 514);
				} else {
					Intent intent = new Intent(activity, AlbumFoldersActivity.class);
					// For [p1, p2, AddMore] size 3 allows 6 - 3 = 3 more; the add cell exists only
					// while fewer than five are chosen, so at least 1.
					intent.putExtra("MaxPickCount", MAX_PICTURES + 1 - pictureItems.size());
					activity.startActivityForResult(intent, 515);
				}
			}
		});
		dialog.showAtBottom(this);
	}

	/**
	 * 加一张缩略图，排在添加按钮前；满5张后添加按钮消失
	 */
	public void addImageThumbnail(String thumbnailPath) {
		// Inserting at size minus 1 places the new path before AddMore: [p1, AddMore] becomes [p1,
		// new, AddMore].
		pictureItems.add(pictureItems.size() - 1, thumbnailPath);
		// Five pictures plus AddMore make size 6, above 5, so the sentinel is dropped and no more
		// can be added.
		if (pictureItems.size() > MAX_PICTURES) {
			pictureItems.remove(ADD_MORE);
		}
		picturesAdapter.setItems(pictureItems);
		updateCountTip(1);
	}

	public void addEmbedBook(ReadBook book) {
		// Overwrites the single slot, so a new choice replaces the old one.
		bookItems.set(0, book);
		booksAdapter.setItems(bookItems);
		updateCountTip(2);
	}

	/**
	 * 已选作品的id，逗号分隔
	 */
	public String getEmbedBookIds() {
		StringBuilder ids = new StringBuilder();
		for (ReadBook book : bookItems) {
			// The blank placeholder is skipped; with one slot the result is a single id or an
			// empty string.
			if (StringUtil.isNotBlank(book.getId())) {
				ids.append(ids.length() > 0 ? "," : "").append(book.getId());
			}
		}
		return ids.toString();
	}
}
