/*
 * Walks the user through setting a name, tags or genre, summary and cover for either a new book or
 * a new story, then creates it; a type string from the launching intent picks the mode. Book mode
 * keeps a WriteBook model and stores it through the DAO. It then copies the cover, queues create
 * and cover-upload events, and either returns the new id or opens the draft editor. Story mode
 * keeps a WriteStory model and hands it to a background create task. Cover picking is a chain of
 * activity results (camera or gallery, then crop, then compressing the cropped file), with request
 * codes tying each step to the next.
 */
package com.lordalio.module.write;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.ad.CameraHelper;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.common.task.WriteStoryCreateTask;
import com.lordalio.module.emoticon.EmoticonFileUtil;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.draft.WritePickImageMenu;
import com.lordalio.module.write.presenter.WritePresenter;
import com.lordalio.module.write.setting.LocalFileUtils;
import com.lordalio.module.write.setting.WriteBookTagSettingActivity;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.module.write.view.WriteCreateView;
import com.lordalio.module.zhaomi.write.StoryGenreActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class WriteCreateNewBookActivity extends BaseActivity<WritePresenter> implements WriteCreateView {

    @BindView(R.id.et_write_create_book_name)
    EditText mEditBookName;
    @BindView(R.id.label_write_setting_tags)
    TextView mLabelWriteSettingTags;
    @BindView(R.id.tv_create_book_summary)
    TextView mTvBookSummary;
    @BindView(R.id.tv_book_summary_title)
    TextView mTvBookSummaryTitle;
    @BindView(R.id.btn_create_book_start_write)
    Button mBtnStartWrite;
    @BindView(R.id.iv_write_create_book_cover)
    ImageView mIvBookCover;
    @BindView(R.id.root_write_create_story_cover)
    View mRootWriteCreateStoryCover;
    @BindView(R.id.iv_write_create_story_cover)
    ImageView mIvWriteCreateStoryCover;
    @BindView(R.id.tv_energy_value_plan)
    TextView mTvEnergyPlan;
    @BindView(R.id.tv_create_book_seted_tag_one)
    TextView mEchoBookSettedTagOne;

    @BindView(R.id.block_create_book_tag_setting)
    RelativeLayout mBlockBookTag;
    @BindView(R.id.tbtn_join_in_energy_value_plane)
    ToggleButton mSwitcherEnergyPlane;
    @BindView(R.id.block_create_book_summary_setting)
    RelativeLayout mBlockBookSummary;

    /**
     * Read from the launching intent's mIsJustCreate extra in initViews; it also changes the Start
     * button's text in initData.
     */
    private boolean justCreated = false;    //为true时创建完成后直接返回结果，不进入编辑页

    /**
     * The intent that started this screen; in just-created mode it is handed back as the result,
     * carrying the new book id.
     */
    private Intent launchIntent;
    private WriteQueueManager bookEventReporter;//作品事件上报
    /**
     * Built on the first book-cover tap and reused afterwards.
     */
    private WritePickImageMenu draftChooser;    //图片来源选择菜单
    /**
     * Timestamped JPEG path created in initViews. On API 24 and later it is the camera and crop
     * target for book covers, passed to the camera through a FileProvider URI.
     */
    private File coverFile; // 封面
    /**
     * Set true only after a cropped cover has been compressed and written. createBook and
     * createStory include the cover only when it is true, and createBook resets it if copying the
     * cover into the book folder fails.
     */
    private boolean coverChanged;

    /**
     * Defaults to "book" when the extra is absent; most methods treat any other value as story
     * mode.
     */
    private String writeType;   //创作类型

    /**
     * Created by initNewBook in book mode and filled in as the user edits; createBook persists it.
     */
    private WriteBook book;
    /**
     * Obtained in initViews from the shared database helper; used to insert the book, update its
     * cover and name, and read its tags.
     */
    private WriteBookDao<WriteBook, Integer> bookDao;

    private WriteStory story = null;    //使用个参数保存新创建的故事，但是此时还没有网络请求去服务器创建对应的作品，这个实体只用于方便操作

    /**
     * Request code for the story genre picker, checked first in onActivityResult.
     */
    public static int GENRE_REQUEST_CODE = 99;  //类型选择的requestCode

    /**
     * 通知作品更新
     */
    private void notifyBookUpdated() {
        // Posted after tag, summary, rename and cover changes and after creation, so listeners can
        // reload the book by its id.
        EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
    }

    /**
     * 隐藏通过标签选择作品分类显示布局
     */
    private void hideTagEcho() {
        mEchoBookSettedTagOne.setVisibility(View.GONE);
    }

    /**
     * Create new book in sqlite database
     */
    private void createBook() {
        // Each early return re-enables the Start button, because startWrite disables it before
        // calling here; a name made only of spaces counts as missing.
        if (TextUtils.isEmpty(book.getName())
                || "".equals(book.getName().trim())) {
            ToastUtil.show(this, "必须设置书名才能继续");
            mBtnStartWrite.setEnabled(true);
            return;
        }
        // The limit is 24 units as counted by StringUtil.length, which the toast message equates
        // to 12 Chinese characters.
        if (StringUtil.length(book.getName()) > 24) {
            ToastUtil.show(this, "作品名不能超过12个汉字");
            mBtnStartWrite.setEnabled(true);
            return;
        }
        // 存入数据库
        try {
            // The current account's user id is stamped on the row before insertion; any exception
            // from the insert aborts the whole create.
            long userId = AccountManager.getInstance().getUserId();
            book.setAuthor_id(userId);
            bookDao.create(book);
        } catch (Exception e) {
            ToastUtil.show(this, "创建新书失败");
            mBtnStartWrite.setEnabled(true);
            return;
        }
        // 复制封面到作品目录
        if (coverChanged) {
            // The temporary cover holds the compressed crop output. It is copied to the book's own
            // local cover path, and that path is written into the cover_url column of the row just
            // inserted.
            try {
                File tempCoverFile = new File(book.getLocalCoverPath());
                tempCoverFile.getParentFile().mkdirs();
                // If the copy fails, the database row keeps no local cover path and no upload
                // event is queued.
                FileUtil.copyFile(new File(StoragePaths.BOOK_COVER_TEMP_PATH), tempCoverFile);

                Map<String, Object> values = new HashMap<String, Object>();
                values.put("cover_url", book.getLocalCoverPath());
                // Matches the row by the id the book carries after the insert above.
                String where = "id= " + book.getId();
                bookDao.updateData(values, where);
            } catch (IOException e) {
                e.printStackTrace();
                coverChanged = false;
            }
        }

        // The create event is pushed before the cover-upload event, and TaskQueue.start is called
        // only after both are queued.
        EventBus.getDefault().post(new WriteBookCreateMessage(book.getId()));
        bookEventReporter.pushCreateBook(book.getId());
        if (coverChanged) {
            bookEventReporter.pushUploadCover(book.getId(), book.getLocalCoverPath());
        }
        TaskQueue.start();

        notifyBookUpdated();
        // In just-created mode the launching intent is returned with the new id under
        // NewCreateBookId and the screen closes. Otherwise the draft editor opens in MODE_NEW with
        // the book passed along, and this screen also closes.
        if (justCreated) {
            setResult(RESULT_OK,launchIntent);
            launchIntent.putExtra("NewCreateBookId",book.getId());
            finish();
        } else {
            Intent intent = new Intent(WriteCreateNewBookActivity.this,WriteDraftEditActivity.class);
            intent.putExtra("chapterEditMode", WriteDraftEditActivity.MODE_NEW);
            intent.putExtra("bookAuthor", book);
            intent.putExtra("ownershipFixed", false);
            intent.putExtra("showTimeStamp", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 初始化作品对象
     */
    private void initNewBook(){
        // Timestamps are whole seconds, e.g. 12345 ms becomes 12; the same value fills the
        // creation, update and modify times.
        long now = System.currentTimeMillis() / 1000;
        book = new WriteBook();
        book.setLocal_create_time(now);
        book.setLocal_update_time(now);
        book.setModify_time(now);
        book.setTag_words("");
        book.setPubliced(1);
        book.setOrder_type(1);
        book.setView_type(1);
        book.setCan_delete(1);
        book.setCan_rename(1);
        // A random UUID gives the book a client-side identifier separate from its database id.
        book.setClient_id(UUID.randomUUID().toString());
    }

    /**
     * 初始化故事对象
     */
    private void initNewStory() {
        // Story fields start empty, with id 0 and genre 0 until the genre picker returns; the id
        // also forms part of the story cover folder path.
        story = new WriteStory();
        story.setUniq_id(null);
        story.setId(0L);
        story.setName("");
        story.setSummary("");
        story.setGenre_id(0);
    }

    /**
     * 创建故事
     */
    private void createStory() {
        // Reads the name straight from the text field rather than from the model; validation
        // follows createBook, and each failure re-enables the Start button.
        String storyName = mEditBookName.getText().toString();
        if (TextUtils.isEmpty(storyName)
                || "".equals(storyName.trim())) {
            ToastUtil.show(this, "必须设置故事名才能继续");
            mBtnStartWrite.setEnabled(true);
            return;
        }
        // The tag check reads the tag label's text, which initData sets in story mode.
        String tag = mLabelWriteSettingTags.getText().toString();
        if (TextUtils.isEmpty(tag)
                || "".equals(tag.trim())) {
            ToastUtil.show(this, "请设置故事标签");
            mBtnStartWrite.setEnabled(true);
            return;
        }
        if (StringUtil.length(storyName) > 24) {
            ToastUtil.show(this, "故事名不能超过12个汉字");
            mBtnStartWrite.setEnabled(true);
            return;
        }
        
        // 向服务器发送故事创建请求
        int genreId = story.getGenre_id();
        // A missing summary is sent as an empty string. The cover path is sent only after a crop
        // has succeeded; otherwise the task gets an empty path.
        String summary = story.getSummary() == null ? "" : story.getSummary();
        String coverPath = coverChanged ? story.getLocalCoverPath() : "";
        AsyncTask<String, Integer, WriteScene> task = new WriteStoryCreateTask(this, storyName, genreId, summary, coverPath);
        // The task runs with no parameters, since everything it needs was passed to its
        // constructor; on this path the Start button stays disabled.
        task.execute(new String[0]);
        
    }

    /**
     * 刷新封面展示
     */
    private void refreshCoverImage() {
        // Book covers starting with http load through the image loader at the medium book-cover
        // size. Any other non-empty value shows the compressed temporary cover file, because the
        // crop step always writes its result to that path, even when cover_url names coverFile.
        if ("book".equals(writeType)) {
            if (book.getCover_url() != null && book.getCover_url().length() > 0) {
                if (book.getCover_url().startsWith("http")) {
                    String url = ImageUrlUtil.getSizedUrl(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                    ImageLoadUtil.displayBackgroundImage(mIvBookCover, url, R.drawable.nocover320_200);
                } else {
                    if (StringUtil.isBlank(StoragePaths.BOOK_COVER_TEMP_PATH)) {
                        mIvBookCover.setImageResource(R.drawable.nocover320_200);
                    } else {
                        // Decodes the file with quality 80 and sets it as the view background, the
                        // same slot the remote loader fills.
                        Bitmap imageBitmap = BitmapUtil.getCompressImageDrawable(StoragePaths.BOOK_COVER_TEMP_PATH, 80);
                        mIvBookCover.setBackgroundDrawable(new BitmapDrawable(getResources(), imageBitmap));
                    }
                }
            } else {
                ImageLoadUtil.displayBackgroundImage(mIvBookCover, "", R.drawable.nocover320_200);
            }
        } else {
            // Story covers follow the same rules, using the story's local cover path, and are set
            // as the image rather than the background.
            if (story.getLocalCoverPath() != null && story.getLocalCoverPath().length() > 0) {
                if (story.getLocalCoverPath().startsWith("http")) {
                    ImageLoadUtil.displayBackgroundImage(mIvWriteCreateStoryCover, story.getLocalCoverPath(), R.drawable.no_cover_story);
                } else {
                    if (StringUtil.isBlank(story.getLocalCoverPath())) {
                        mIvWriteCreateStoryCover.setImageResource(R.drawable.no_cover_story);
                    } else {
                        Bitmap imageBitmap = BitmapUtil.getCompressImageDrawable(story.getLocalCoverPath(), 80);
                        mIvWriteCreateStoryCover.setImageDrawable(new BitmapDrawable(getResources(), imageBitmap));
                    }
                }
            } else {
                ImageLoadUtil.displayBackgroundImage(mIvWriteCreateStoryCover, "", R.drawable.no_cover_story);
            }
        }
    }

    /**
     * 输入的名称变化时更新按钮状态并保存名称
     */
    private void onBookNameChanged() {
        // Runs on every text change, and once when subscribed. An empty trimmed name disables
        // Start and leaves the model's previous name in place. Otherwise the button is enabled and
        // the trimmed name is stored on the book or the story.
        String bookName = mEditBookName.getText().toString().trim();
        if (TextUtils.isEmpty(bookName)||"".equals(bookName)) {
            mBtnStartWrite.setEnabled(false);
        } else {
            mBtnStartWrite.setEnabled(true);
            if ("book".equals(writeType)) {
                book.setName(bookName);
            } else {
                story.setName(bookName);
            }
        }
    }

    /**
     * 显示故事封面菜单
     */
    private void showStoryCoverDialog() {
        // Item 0 is a grey heading with no action. Item 1 takes a photo into the story's local
        // cover path with request code 0, and item 2 opens the gallery with request code 1; both
        // first check external storage.
        List<ActionSheetItem> dialogItems = new ArrayList<>();
        dialogItems.add(new ActionSheetItem(0, "设置封面", "#999999"));
        dialogItems.add(new ActionSheetItem(0, "拍照", "#424242"));
        dialogItems.add(new ActionSheetItem(0, "从相册获取", "#424242"));

        ActionMenuPopup dialog = new ActionMenuPopup(this, dialogItems);
        dialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        if (FileUtil.sdcardReady(getApplicationContext())) {
                            FileUtil.creatDirs(StoragePaths.STORY_DIR+"/"+story.getId()+"/");
                            CameraHelper.takePhoto(WriteCreateNewBookActivity.this, coverFile, story.getLocalCoverPath(), 0);
                        } else {
                            ToastUtil.show(WriteCreateNewBookActivity.this, "扩展卡不可用!");
                        }
                        break;
                    case 2:
                        if (FileUtil.sdcardReady(getApplicationContext())) {
                            try {
                                Intent intent = new Intent();
                                // API 19 and later use ACTION_PICK and older versions
                                // ACTION_GET_CONTENT, both filtered to images; a failed launch
                                // shows a toast.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    intent.setAction(Intent.ACTION_PICK);
                                } else {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                intent.setType("image/*");
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                ToastUtil.show(WriteCreateNewBookActivity.this, "没有相应的图库");
                            }
                        } else {
                            ToastUtil.show(WriteCreateNewBookActivity.this, "扩展卡不可用!");
                        }
                        break;
                }

            }
        });
        // Anchored at the bottom centre of the root layout.
        dialog.showAtLocation((View) findViewById(R.id.root_write_create_book), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 作品封面弹出框
     */
    private void showBookCoverDialog() {
        // The menu and its listener are created once and reused for later taps.
        if (draftChooser == null) {
            draftChooser = new WritePickImageMenu(this);
            draftChooser.setChooseListener(new WritePickImageMenu.OnImageChooseListener() {

                @Override
                public void onChoose(int position) {
                    draftChooser.dismiss();
                    // Position 1 photographs into the temporary book cover path (coverFile is also
                    // passed) and position 2 opens the gallery; the results come back through
                    // onActivityResult with codes 0 and 1.
                    if (1 == position) {// 拍照
                        FileUtil.creatDirs(StoragePaths.WRITE_BOOK_DIR+"/"+book.getId()+"/");
                        CameraHelper.takePhoto(WriteCreateNewBookActivity.this, coverFile, StoragePaths.BOOK_COVER_TEMP_PATH, 0);
                    } else if (2 == position) {// 图库
                        if (FileUtil.sdcardReady(getApplicationContext())) {

                            try {
                                Intent intent = new Intent();
                                if (Build.VERSION.SDK_INT >= 19) {
                                    intent.setAction(Intent.ACTION_PICK);
                                } else {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                intent.setType("image/*");
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {

                                // If the ACTION_PICK launch throws, a plain ACTION_GET_CONTENT
                                // launch is tried; a second failure is only logged.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");

                                try {
                                    startActivityForResult(intent, 1);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtil.show(WriteCreateNewBookActivity.this, "扩展卡不可用!");
                        }
                    }
                }
            });
        }

        draftChooser.showAtLocation((View) findViewById(R.id.root_write_create_book), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 作品封面设置
     */
    @OnClick(R.id.iv_write_create_book_cover)
    public void addBookCover() {
        // Camera permission is requested before the menu opens. When it is granted the keyboard is
        // hidden first; when refused, a permission dialog is shown instead.
        PermissionRequester.request(this, new MyObserver<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    hideKeyboard();
                    showBookCoverDialog();
                } else {
                    DialogHelper.showPermissionDialog(context, getString(R.string.no_camera_permission));
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * 故事封面设置
     */
    @OnClick(R.id.iv_write_create_story_cover)
    public void addStoryCover() {
        // Same permission flow as addBookCover, but it opens the story cover menu.
        PermissionRequester.request(this, new MyObserver<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    hideKeyboard();
                    showStoryCoverDialog();
                } else {
                    DialogHelper.showPermissionDialog(context, getString(R.string.no_camera_permission));
                }
            }
        }, Manifest.permission.CAMERA);
    }

    @OnClick(R.id.block_create_book_summary_setting)
    public void createBookSummarySetting(){
    	// Passes the current summary for editing, and story mode also sets the editForStory flag;
    	// the result comes back with request code 999.
    	Intent intent = new Intent(WriteCreateNewBookActivity.this, WriteSetBookSummaryActivity.class);
        if ("book".equals(writeType)) {
            intent.putExtra("summary_data", book.getSummary());
        } else {
            intent.putExtra("summary_data", story.getSummary());
            intent.putExtra(WriteSetBookSummaryActivity.editForStory, true);
        }
        startActivityForResult(intent, 999);
    }

    @OnClick(R.id.block_create_book_tag_setting) 
    public void createBookTag(){
        // Book tags need either a network connection or both cached tag files (official and other)
        // on disk; otherwise a toast is shown and nothing opens.
        if ("book".equals(writeType)) {
            boolean offline = true;
            if (NetworkManager.getInstance().isNetworkAvailable()
                    || (LocalFileUtils.fileExists(StoragePaths.TAG_CACHE_DIR + "offical_tags")
                    && LocalFileUtils.fileExists(StoragePaths.TAG_CACHE_DIR + "other_tags"))) {
                offline = false;
            }

            if (!offline) {// 有网络，或离线时本地标签文件存在
                // The tags already stored for this book id are passed along with the id, and the
                // picker answers with request code 10004.
                String localTags = bookDao.getBookTags(book.getId());
                // 跳转到详细分类选择界面
                Intent intent = new Intent(WriteCreateNewBookActivity.this, WriteBookTagSettingActivity.class);
                intent.putExtra("LocalBookId", book.getId());
                intent.putExtra("LocalTags", localTags);
                startActivityForResult(intent, 10004);
            } else {
                ToastUtil.show(WriteCreateNewBookActivity.this, "网络连接失败，请稍后重试!");
            }
        } else {
            // Story mode opens the genre picker with the current genre id and name, answering with
            // GENRE_REQUEST_CODE.
            StoryGenreActivity.start(this, story.getGenre_id(), story.getGenre_name(), GENRE_REQUEST_CODE);
        }
    }

    @Override
    protected void initToolbar() {
        // Besides the toolbar, this picks the mode and creates the matching model; the other
        // methods read book or story, which exist only after this runs.
        writeType = getIntent().getStringExtra("WRITE_CREATE_EXTR_TYPE");
        if (writeType == null) {
            writeType = "book";
        }
        if ("book".equals(writeType)) {
            initNewBook();
            toolbarTitleView.setText("新建一部作品");
        } else {
            initNewStory();
            toolbarTitleView.setText("新建故事");
            // Story mode also shows a right-hand toolbar text, which initData links to a help
            // page.
            toolbarRightTextView.setText("何为对话小说");
        }
    }

    /**
     * 强制隐藏Android输入法窗口
     */
    public void hideKeyboard() {
        // 强制隐藏Android输入法窗口
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the window's soft input mode is unspecified, using the
        // name field's window token.
        boolean needHideKeyboard = getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        if (needHideKeyboard) {
            imm.hideSoftInputFromWindow(mEditBookName.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go straight to the superclass. Each request code has its own
        // block below: 99 genre, 10004 book tags, 998 rename, 999 summary, 0 camera, 1 gallery, 2
        // crop.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        //故事类型选择返回
        if (requestCode == GENRE_REQUEST_CODE) { //类型选择
            // Falls back to the current genre id if the extra is absent; the genre name is shown
            // in the tag echo with no other tag.
            int genre_id = data.getIntExtra(StoryGenreActivity.EXTRA_GENRE_ID, story.getGenre_id());
            String genre_name = data.getStringExtra(StoryGenreActivity.EXTRA_GENRE_NAME);
            story.setGenre_id(genre_id);
            story.setGenre_name(genre_name);
            showSelectedTags(genre_name, "");
            return;
        }

        //作品标签选择返回
        if (requestCode == 10004 && data != null) {
            String officalTag = data.getStringExtra("OfficalTag");
            String otherTag = data.getStringExtra("OtherTag");
            // 在这里实现多重选项
            StringBuilder tagWords = new StringBuilder("");
            // Each non-blank tag is prefixed with a comma, and the first comma is dropped
            // afterwards. Official "A" and other "B" give ",A,B" and then "A,B"; only other "B"
            // gives "B"; both blank leave "".
            if (StringUtil.isNotBlank(officalTag)) {
                tagWords.append(",");
                tagWords.append(officalTag);
            }
            if (StringUtil.isNotBlank(otherTag)) {
                tagWords.append(",");
                tagWords.append(otherTag);
            }

            //缓存新设置的标签
            String newTagWords = tagWords.toString();
            if (newTagWords.length() > 0) {
                newTagWords = newTagWords.substring(1);
            }
            book.setTag_words(newTagWords);
            notifyBookUpdated();

            showSelectedTags(officalTag, otherTag);
        }

        //作品重命名修改：重命名结束后，直接本地持久化并上报作品名更新
        if (requestCode == 998) {
            if (data != null) {
                // A rename is written to the database at once, broadcast, queued for upload and
                // echoed back into the name field.
                String bookName = data.getStringExtra("book_name");
                book.setName(bookName);
                bookDao.updateBookName(book.getId(), bookName);
                // 发送广播，更新作品
                notifyBookUpdated();
                // 上传作品名
                bookEventReporter.pushUpdateBook(book.getId(), "name", bookName);
                mEditBookName.setText(bookName);
            }
        }

        //简介设置返回：记录简介，作品时通知作品更新
        if (requestCode == 999) {
            if (data != null) {
                // Books store the summary and broadcast an update; stories only keep it on the
                // model until creation.
                String summary = data.getStringExtra("summary_data");
                if ("book".equals(writeType)) {
                    book.setSummary(summary);
                    notifyBookUpdated();
                } else {
                    story.setSummary(summary);
                }
                mTvBookSummary.setText(summary);
            }
        }

        //拍照返回，进入裁切
        if (requestCode == 0) {
            // On API 24 and later the camera wrote to coverFile, so the crop gets coverFile
            // through a FileProvider content URI. Older versions crop the plain file path the
            // camera wrote to.
            if ("book".equals(writeType)) {
                if (Build.VERSION.SDK_INT >= 24) {
                    cropImage( FileProvider.getUriForFile(this,"com.col.shenqi.ImgProvider",coverFile));
                } else {
                    cropImage(Uri.fromFile(new File(StoragePaths.BOOK_COVER_TEMP_PATH)));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    cropImage( FileProvider.getUriForFile(this,"com.col.shenqi.ImgProvider",coverFile));
                } else {
                    cropImage(Uri.fromFile(new File(story.getLocalCoverPath())));
                }
            }
        }

        //从图库选择图片返回，进入裁切
        if (requestCode == 1) {
            if (data != null) {
                // Gallery results with no data URI are ignored.
                if (data.getData() != null) {
                    cropImage(data.getData());
                }
            }
        }

        //保存裁切的图片
        if (requestCode == 2) { //裁切完成返回
            // 保存压缩过的文件
            if ("book".equals(writeType)) {
                // The book crop output sits in the temporary path before API 24 and in coverFile
                // from API 24, so the matching file is decoded. Either way it is compressed at
                // quality 60 and written to the temporary path, which refreshCoverImage and
                // createBook read.
                Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.BOOK_COVER_TEMP_PATH);
                if (Build.VERSION.SDK_INT >= 24) {
                    bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                }
                if (bitmap != null) {
                    byte[] bitData = BitmapUtil.compressImage(bitmap, 60);
                    // The bitmap is released right after compression, since only the bytes are
                    // kept.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    try {
                        FileUtil.writeFromBuffer(StoragePaths.BOOK_COVER_TEMP_PATH, bitData);
                    } catch (ErrorMsgException e) {
                        e.printStackTrace();
                        ToastUtil.show(WriteCreateNewBookActivity.this, "作品封面设置失败");
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    // For refreshCoverImage, cover_url only needs to be a non-empty value without
                    // an http prefix; the displayed image always comes from the temporary file.
                    if (Build.VERSION.SDK_INT >= 24) {
                        book.setCover_url(coverFile.getAbsolutePath());
                    } else {
                        book.setCover_url(StoragePaths.BOOK_COVER_TEMP_PATH);
                    }
                    coverChanged = true;
                    ToastUtil.show(WriteCreateNewBookActivity.this, "作品封面设置成功！");
                    notifyBookUpdated();
                    refreshCoverImage();
                }
            } else {
                // Story covers are compressed in place: the cropper wrote to the story's local
                // cover path, and the quality-60 bytes overwrite that file.
                Bitmap bitmap = BitmapFactory.decodeFile(story.getLocalCoverPath());
                if (bitmap != null) {
                    byte[] bitData = BitmapUtil.compressImage(bitmap, 60);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    try {
                        FileUtil.writeFromBuffer(story.getLocalCoverPath(), bitData);
                    } catch (ErrorMsgException e) {
                        e.printStackTrace();
                        ToastUtil.show(WriteCreateNewBookActivity.this, "故事封面设置失败");
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    coverChanged = true;
                    ToastUtil.show(WriteCreateNewBookActivity.this, "故事封面设置成功！");
                    File testFile = new File(story.getLocalCoverPath());
                    boolean exists = testFile.exists();
                    refreshCoverImage();
                }
            }

        }

        // Each request code that did not return early still reaches the superclass here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls TaskQueue.start whenever the screen is paused, as createBook also does after
        // queueing events.
        TaskQueue.start();
    }

    @Override
    public void onResume() {
        // Book mode re-derives the Start button state from the stored name each time the screen
        // resumes; story mode keeps whatever state the text watcher set.
        if ("book".equals(writeType)) {
            if (TextUtils.isEmpty(book.getName())) {
                mBtnStartWrite.setEnabled(false);
            } else {
                mBtnStartWrite.setEnabled(true);
            }
        }
        super.onResume();
    }

    @OnClick(R.id.btn_create_book_start_write)
    public void startWrite(){
        // Disabled first so a second tap cannot start a second create; each validation or storage
        // failure that follows re-enables it.
        mBtnStartWrite.setEnabled(false);
        if ("book".equals(writeType)) {
            createBook();
        } else {
            createStory();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_create_new_book;
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        // Hands this activity to the injector.
        injector.inject(this);
    }

    @Override
    protected void initData() {
        // Only "story" gets the story layout; any other value uses the book layout. Story mode
        // hides the wide book cover and shows a portrait cover view sized from the screen width.
        if ("story".equals(writeType)) {
            mIvBookCover.setVisibility(View.GONE);
            mRootWriteCreateStoryCover.setVisibility(View.VISIBLE);
            mEditBookName.setHint("填写故事名称");
            mLabelWriteSettingTags.setText("故事标签");

            mTvBookSummaryTitle.setText("故事简介");
            ViewGroup.LayoutParams params = mIvWriteCreateStoryCover.getLayoutParams();
            int screenWidth = DisplayUtil.getScreenSize(this)[0];
            // Height is the width times 1.3333, close to the 3:4 story crop ratio. A
            // 1080-pixel-wide screen gives 360 by 479, since the cast truncates 479.99.
            int coverWidth = screenWidth / 3;
            int coverHeight = (int) (coverWidth * 1.3333);
            params.width = coverWidth;
            params.height = coverHeight;
            mIvWriteCreateStoryCover.setLayoutParams(params);
        } else {
            mIvBookCover.setVisibility(View.VISIBLE);
            mRootWriteCreateStoryCover.setVisibility(View.GONE);
            mEditBookName.setHint("填写作品名称");
            mLabelWriteSettingTags.setText("作品标签");
            
            mTvBookSummaryTitle.setText("作品简介");
        }

        if (justCreated) {
            mBtnStartWrite.setText("完成");
        }
        // For an empty name this is undone at once, because the text subscription below runs
        // onBookNameChanged with the current text as soon as it subscribes.
        mBtnStartWrite.setEnabled(true);

        // The toolbar's right text opens a help page through LinkRouter.
        toolbarRightTextView.setOnClickListener(v -> LinkRouter.open(this, "http://cms.app.example/html/notice/2634.html"));

        mSwitcherEnergyPlane.setOnCheckedChangeListener((compoundButton, selected) -> {

        });

        ClickUtil.setViewClickListener(mTvEnergyPlan, v ->
                LinkRouter.open(this, "http://static.app.example/app/help/energy.html"));

        // Every edit of the name field goes through onBookNameChanged.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mEditBookName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                onBookNameChanged();
            }
        });
        
    }

    @Override
    protected void initViews() {
        // The cover file is named after the current time in milliseconds, so each opening of the
        // screen gets a fresh file; its folder is created if missing.
        coverFile = new File(EmoticonFileUtil.getFilePath(System.currentTimeMillis() + ".jpg"));
        if (!coverFile.getParentFile().exists()) {
            coverFile.getParentFile().mkdirs();
        }
        
        // Records an analytics event for opening the create screen.
        UmengEventTracker.onEvent(this, "create_book");
        bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        bookEventReporter = new WriteQueueManager();
        launchIntent = getIntent();
        // justCreated is read here and later consulted by initData and createBook.
        this.justCreated = launchIntent.getBooleanExtra("mIsJustCreate", false);
    }

    /**
     * 显示已设置的类型或标签
     *
     * @param genre_name 类型名称
     * @param other_name 其他标签名称
     */
    private void showSelectedTags(String genre_name, String other_name) {
        // The echo is hidden first and shown again only if either name is non-empty: ("A", "")
        // shows "A", ("", "B") shows "B", and ("A", "B") shows "A,B".
        hideTagEcho();
        if (!TextUtils.isEmpty(genre_name) || !TextUtils.isEmpty(other_name)) {
            mEchoBookSettedTagOne.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(genre_name)) {
                mEchoBookSettedTagOne.setText(TextUtils.isEmpty(other_name) ? "" : other_name);
            } else {
                String appendName = TextUtils.isEmpty(other_name) ? "" : "," + other_name;
                mEchoBookSettedTagOne.setText(genre_name + appendName);
            }
        }
    }

    /**
     * 裁切图片
     */
    @SuppressLint("NewApi")
    private void cropImage(Uri originalUri) {
        // From API 19, document URIs are resolved to a file path and turned into a file URI; if no
        // path is found, a toast is shown and nothing is cropped.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this, originalUri)) {// 照片Uri是否为Document类型
            String imagePath = AndroidUtil.getPhotoPath(this, originalUri);
            if (imagePath == null) {
                ToastUtil.show(this, "获取图片失败");
                return;
            }
            originalUri = Uri.fromFile(new File(imagePath));
        }

        if (writeType.equals("book")) {
            // Book covers go through the system crop action at a 16:10 ratio, scaled to a 640 by
            // 400 JPEG written to a file rather than returned as data. The read and write URI
            // grants let the cropper use content URIs.
            Intent intent = new Intent("com.android.camera.action.CROP", null);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(originalUri, "image/*"); // 设置要裁剪的目标图片
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 10);
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 400);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);

            try {
                // The output matches where the crop result is later decoded: coverFile from API
                // 24, otherwise the temporary cover path, whose book folder is created first.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.putExtra("output", Uri.fromFile(coverFile));
                } else {
                    FileUtil.creatDirs(StoragePaths.WRITE_BOOK_DIR+"/"+book.getId()+"/");
                    intent.putExtra("output", Uri.fromFile(new File(StoragePaths.BOOK_COVER_TEMP_PATH)));
                }
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(WriteCreateNewBookActivity.this, "裁图接口系统异常");
            }
        } else {
            // Story covers use the in-app ImageCropperActivity, which needs a file path. It crops
            // at 3:4 and writes a 720 by 960 output over the story's local cover path; both
            // branches answer with request code 2.
            String originalPath = AndroidUtil.getPhotoPath(this, originalUri);
            if (originalPath == null) {
                ToastUtil.show(this, "获取图片失败");
                return;
            }

            Intent intent = new Intent(WriteCreateNewBookActivity.this, ImageCropperActivity.class);
            intent.putExtra("sourceImage", originalPath);
            intent.putExtra("aspectRatioX", 3);
            intent.putExtra("aspectRatioY", 4);
            intent.putExtra("outputX", 720);
            intent.putExtra("outputY", 960);
            intent.putExtra("outputFilePath", story.getLocalCoverPath());

            try {
                FileUtil.creatDirs(StoragePaths.STORY_DIR+"/"+story.getId()+"/");   //创建封面图片对应文件夹
                startActivityForResult(intent,2);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(WriteCreateNewBookActivity.this, "裁图接口系统异常");
            }
        }


    }

    @Override
    public void complete() {

    }

    @Override
    public void showError(Exception e) {

    }
}
