/*
 * Lets an author edit the settings of one locally stored book: name, cover, tags, summary, public
 * or private status, finished state, representative-work flag, energy plan and deletion. initViews
 * loads the book by its local id, and initData binds the current values and installs every click
 * and change listener. Most edits follow the same sequence: set the field on the in-memory book,
 * write that column through bookDao, post a WriteBookUpdateMessage, and queue a sync entry through
 * queueManager. Edits made in other screens come back through onActivityResult, keyed by request
 * code. A cover goes through three results in turn: camera (0) or gallery (1), then crop (2).
 */
package com.lordalio.module.write.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.dao.WriteQueueDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.ConfigManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.ProgressDialogTask;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.emoticon.EmoticonFileUtil;
import com.lordalio.module.write.draft.WritePickImageMenu;
import com.lordalio.module.write.presenter.EnergyPresenter;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.view.EnergyView;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen presenter is EnergyPresenter; its complete, showError and onBeanLoaded callbacks only
 * hide the loading indicator shown before presenter.modifyEnergy.
 */
@SuppressWarnings({"deprecation"})
public class WriteBookInfoSettingActivity extends BaseActivity<EnergyPresenter> implements EnergyView {
    @BindView(R.id.block_book_setting_finish)
    RelativeLayout blockBookFinishSetting;
    @BindView(R.id.block_book_setting_public)
    RelativeLayout blockBookPublicSetting;
    @BindView(R.id.block_book_setting_sign)
    RelativeLayout blockBookSignSetting;
    @BindView(R.id.block_book_setting_summary)
    RelativeLayout blockSettingBookSummary;
    @BindView(R.id.block_book_setting_tag)
    RelativeLayout blockSettingBookTag;
    @BindView(R.id.tv_book_setting_finish_status)
    TextView bookFinishStatus;
    @BindView(R.id.tv_book_setting_public_status)
    TextView bookPublicStatus;
    @BindView(R.id.tv_book_setting_summary)
    TextView bookSummary;
    @BindView(R.id.btn_book_setting_delete)
    TextView btnDelete;
    @BindView(R.id.tv_create_book_seted_tag_one)
    TextView echoBookSetedTagOne;
    @BindView(R.id.et_book_setting_name)
    EditText etBookName;
    @BindView(R.id.iv_book_setting_cover)
    ImageView ivBookCover;
    @BindView(R.id.tbtn_is_join_energy_plan)
    ToggleButton mTbtnJoinEnergyPlan;
    @BindView(R.id.tv_energy_value_plan)
    TextView mTvEnergyPlan;
    @BindView(R.id.block_book_join_energy_plan)
    View mViewEnergyPlan;
    @BindView(R.id.block_book_setting_magnum_opus)
    View mViewSettingMagnumOpus;

    @BindView(R.id.tbtn_is_magnum_opus)
    ToggleButton magnumOpusToggleButton;

    // In-memory copy of the book row, loaded in initViews. initData reads it from its first line,
    // so it must already be set when initData runs; refreshCompletionPrompt alone tolerates null.
    WriteBook book;
    @BindView(R.id.tv_book_summary_not_setting_flag)
    TextView summaryNotSettingFlag;
    // Used both to write single columns of the current book and to read book state such as tags
    // and the current representative work.
    private WriteBookDao<WriteBook, Integer> bookDao;
    @BindView(R.id.tv_book_tag_not_setting_flag)
    TextView tagNotSettingFlag;
    @BindView(R.id.tv_booksetting_sign_status)
    TextView tvBookSignStatus;
    @BindView(R.id.tv_book_setting_prompt)
    TextView tvPrompt;


    private WriteChapterDao<WriteChapter, Integer> chapterDao;
    private WriteQueueDao<WriteQueue, Integer> queueDao;
    private WriteQueueManager queueManager;
    // Book currently flagged as the representative work, read in initViews and kept in step by
    // setMagnumOpus. Comparing its book_id with the current book decides whether a
    // replace-confirmation is needed.
    private WriteBook magnumOpusBook;
    private WritePickImageMenu photoPopup;
    // Set to true just before the toggle is unchecked in code, so the unchecked callback that
    // follows clears it instead of calling setMagnumOpus(false). A check that is refused therefore
    // leaves the stored flag untouched.
    private boolean suppressMagnumToggle = false;
    // Timestamped .jpg created each time an option is picked in the cover chooser. On Android N
    // and above it is the camera output and the crop's EXTRA_OUTPUT.
    private File coverFile;
    // Read only by the sign block's click listener, which opens verification when it is non-null
    // and its status is not 4.
    private Sign sign;

    // Starts the camera with request code 0. The output location depends on the OS level, and
    // onActivityResult code 0 must crop from the same place.
    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri

            // setFlags replaces any existing flags. The camera app gets write access to the
            // content URI only.
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(WriteBookInfoSettingActivity.this, "com.col.shenqi.ImgProvider", coverFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

        } else {
            // Below N, the camera writes straight to the book's local cover path. The per-book
            // directory under WRITE_BOOK_DIR has to exist first.
            FileUtil.creatDirs(StoragePaths.WRITE_BOOK_DIR + "/" + book.getId() + "/");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(book.getLocalCoverPath())));
        }
        startActivityForResult(cameraIntent, 0);
    }

    // Opens the state editor with request code 10003, passing finished, signed and guard flags.
    // Only book_is_finished is read back from the result.
    private void openBookState() {
        Intent intent = new Intent(this, WriteBookStateActivity.class);
        intent.putExtra("book_is_finished", book.getFinished());
        intent.putExtra("book_is_signed", book.getSigned());
        intent.putExtra("book_is_guard", book.isGuard_flag());
        this.startActivityForResult(intent, 10003);
    }

    // Called for every text change of etBookName. The trimmed text is written to memory, to the DB
    // and to the sync queue each time, including the emission at subscription.
    private void saveBookName() {
        String newBookName = etBookName.getText().toString().trim();
        book.setName(newBookName);
        bookDao.updateBookName(book.getId(), newBookName);
        postBookUpdate();
        queueManager.pushUpdateBook(book.getId(), "name", newBookName);
    }

    // Bottom sheet where item 0 is a grey title and items 1 and 2 are public and private. The
    // checked icon marks the current state, where publiced 0 means private and anything else
    // public.
    private void showPublicSettingDialog() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem(0, "作品属性", "#999999"));
        if (book.getPubliced() == 0) {
            items.add(new ActionSheetItem(R.drawable.check_follow_recommend_normal, "公开", "#253039"));
            items.add(new ActionSheetItem(R.drawable.check_follow_recommend_checked, "仅自己可见", "#253039"));
        } else {
            items.add(new ActionSheetItem(R.drawable.check_follow_recommend_checked, "公开", "#253039"));
            items.add(new ActionSheetItem(R.drawable.check_follow_recommend_normal, "仅自己可见", "#253039"));
        }
        final ActionMenuPopup sheet = new ActionMenuPopup(this, items);
        sheet.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                // Tapping the title (index 0) changes nothing but still refreshes the label and
                // prompt and dismisses the sheet.
                if (which == 0) {

                } else if (which == 1) {
                    book.setPubliced(1);
                    bookDao.updatePubliced(book.getId(), 1);
                    postBookUpdate();
                    queueManager.pushUpdateBook(book.getId(), "public", Integer.valueOf(1));
                } else if (which == 2) {
                    book.setPubliced(0);
                    bookDao.updatePubliced(book.getId(), 0);
                    postBookUpdate();
                    queueManager.pushUpdateBook(book.getId(), "public", Integer.valueOf(0));
                    // Unchecking here goes through the toggle's listener without
                    // suppressMagnumToggle set, so setMagnumOpus(false) runs and a private book
                    // stops being the representative work.
                    if (book.isMagnum_opus_flag()) {
                        magnumOpusToggleButton.setChecked(false);
                    }
                }
                // The label and the discovery prompt are recomputed from book after any choice.
                // Going private drops the prompt to the 0% private message.
                bookPublicStatus.setText(book.getPubliced() == 0 ? "仅自己可见" : "公开");
                refreshCompletionPrompt();
                sheet.dismiss();
            }

        });
        View root = this.findViewById(R.id.root_write_setting_book);
        sheet.showAtBottom(root);
    }

    /**
     * 拍照或者从手机相册选择本地图片
     */
    final void showCoverChooser() {
        // The popup is built once and reused. Each choice creates a fresh coverFile with the
        // current millisecond timestamp as its name, so earlier captures are not overwritten.
        if (photoPopup == null) {
            photoPopup = new WritePickImageMenu(this);
            photoPopup.setChooseListener(new WritePickImageMenu.OnImageChooseListener() {
                @Override
                public void onChoose(int pos) {
                    coverFile = new File(EmoticonFileUtil.getFilePath(System.currentTimeMillis() + ".jpg"));
                    if (!coverFile.getParentFile().exists()) {
                        coverFile.getParentFile().mkdirs();
                    }
                    photoPopup.dismiss();
                    // Position 1 takes a photo and position 2 picks from the gallery. Both need
                    // external storage to be ready, otherwise a toast is shown.
                    if (1 == pos) {// 拍照
                        if (FileUtil.sdcardReady(getApplicationContext())) {
                            takePhoto();
                        } else {
                            ToastUtil.show(WriteBookInfoSettingActivity.this, "扩展卡不可用!");
                        }
                    } else if (2 == pos) {// 相册选择
                        if (FileUtil.sdcardReady(getApplicationContext())) {
                            try {
                                Intent intent = new Intent();
                                // API 19 and above use ACTION_PICK, older versions
                                // ACTION_GET_CONTENT. A missing gallery app surfaces as the caught
                                // exception and a toast.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    intent.setAction(Intent.ACTION_PICK);
                                } else {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                intent.setType("image/*");
                                startActivityForResult(intent, 1);// 采用ForResult打开
                            } catch (Exception e) {
                                ToastUtil.show(WriteBookInfoSettingActivity.this, "没有相应的图库");
                            }
                        } else {
                            ToastUtil.show(WriteBookInfoSettingActivity.this, "扩展卡不可用!");
                        }
                    }
                }
            });
        }

        // Anchored at the bottom centre of the screen's root layout.
        photoPopup.showAtLocation((View) findViewById(R.id.root_write_setting_book),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // A cover_url starting with "http" is a server image loaded at the medium cover size. Any
    // other non-empty value is treated as local, and the bitmap is decoded from getLocalCoverPath
    // rather than from cover_url.
    private void loadCover() {
        if (book.getCover_url() != null && book.getCover_url().length() > 0) {
            if (book.getCover_url().startsWith("http")) {
                String hurl = ImageUrlUtil.getSizedUrl(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                ImageLoadUtil.forceDisplayBackgroundImage(ivBookCover, hurl, R.drawable.nocover320_200);
            } else {
                // A blank local path falls back to the placeholder set as the image. The decoded
                // bitmap and the empty-url case use the background instead.
                if (StringUtil.isBlank(book.getLocalCoverPath())) {
                    ivBookCover.setImageResource(R.drawable.nocover320_200);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(book.getLocalCoverPath());
                    ivBookCover.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } else {
            // Null or empty cover_url shows the no_cover background.
            ivBookCover.setBackgroundResource(R.drawable.no_cover);
        }
    }

    @Override
    public void complete() {
        hideLoading();
    }

    // Dispatches every child-screen result by request code. Anything other than RESULT_OK goes
    // straight to super without touching the book.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // 10003 is the finished-state screen. A missing extra defaults to 0, shown as "连载中"; any
        // non-zero value shows "完结".
        if (requestCode == 10003 && data != null) {
            int localBookState = data.getIntExtra("book_is_finished", 0);
            book.setFinished(localBookState);
            bookDao.updateFinished(book.getId(), localBookState);
            postBookUpdate();
            queueManager.pushUpdateBook(book.getId(), "finish", Integer.valueOf(localBookState));
            bookFinishStatus.setText(book.getFinished() == 0 ? "连载中" : "完结");
            refreshCompletionPrompt();
        }
        if (requestCode == 10004 && data != null) {
            String officalTagSeted = data.getStringExtra("OfficalTag");
            String otherTagSeted = data.getStringExtra("OtherTag");
            StringBuilder str = new StringBuilder("");
            // Tags are joined with a leading comma and then trimmed. Official "x" and other "y,z"
            // give ",x,y,z" and then "x,y,z"; both blank give "" and skip the substring. Only a
            // non-blank official tag with a server id above 0 records the last-modify time, in
            // seconds.
            if (StringUtil.isNotBlank(officalTagSeted)) {
                str.append(",");
                str.append(officalTagSeted);
                if (book.getBook_id() > 0) {
                    AppSharedPrefs.getInstance().setWriteBookLastModifyTime(book.getBook_id(), System.currentTimeMillis()/1000);
                }
            }
            if (StringUtil.isNotBlank(otherTagSeted)) {
                str.append(",");
                str.append(otherTagSeted);
            }

            String tagWords = str.toString();
            if (tagWords.length() > 0) {
                tagWords = tagWords.substring(1);
            }
            book.setTag_words(tagWords);
            bookDao.updateTagWords(book.getId(), tagWords);
            postBookUpdate();
            queueManager.pushUpdateBook(book.getId(), "tags", tagWords);
            showOfficialAndOtherTags(officalTagSeted, otherTagSeted);
        }

        // 998 returns a new name, and 999 returns a summary. The summary's "not set" flag follows
        // whether the returned text is empty.
        if (requestCode == 998 && data != null) {
            String bookName = data.getStringExtra("book_name");
            book.setName(bookName);
            bookDao.updateBookName(book.getId(), bookName);
            postBookUpdate();
            queueManager.pushUpdateBook(book.getId(), "name", bookName);
            etBookName.setText(bookName);
        }
        if (requestCode == 999 && data != null) {
            String summary = data.getStringExtra("summary_data");
            book.setSummary(summary);
            bookDao.updateSummary(book.getId(), summary);
            postBookUpdate();
            queueManager.pushUpdateBook(book.getId(), "summary", summary);
            bookSummary.setText(summary);
            if (StringUtil.isEmpty(summary)) {
                summaryNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                summaryNotSettingFlag.setVisibility(View.GONE);
            }
        }
        // Camera result (code 0). It carries no data, so the crop source is the same file
        // takePhoto targeted for this OS level.
        if (requestCode == 0) {// 摄像头拍照获取图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropCover(Uri.fromFile(coverFile));
            } else {
                cropCover(Uri.fromFile(new File(book.getLocalCoverPath())));
            }
        }
        // Gallery result (code 1). The chosen content URI goes to cropCover, which resolves it to
        // a file path.
        if (requestCode == 1 && data != null && data.getData() != null) {// 相册选择图片
            cropCover(data.getData());
        }
        // Crop result (code 2). It is applied only if the cropper actually wrote the book's local
        // cover path. cover_url then holds that local path, so loadCover takes its non-http
        // branch, and the upload is queued for later sync.
        if (requestCode == 2) {
            File file = new File(book.getLocalCoverPath());
            if (file.exists()) {
                book.setCover_url(book.getLocalCoverPath());
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("cover_url", book.getLocalCoverPath());
                String where = "id= " + book.getId();
                bookDao.updateData(param, where);
                ToastUtil.show(WriteBookInfoSettingActivity.this, "作品封面设置成功！");
                queueManager.pushUploadCover(book.getId(), book.getLocalCoverPath());
                postBookUpdate();
                book.getLocalCoverPath();
                book.getCover_url();
                EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
                loadCover();
            }
        }
        // Runs after every RESULT_OK, whatever the code, so the prompt reflects any field changed
        // above.
        refreshCompletionPrompt();
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Leaving requires a real name: null, empty, blank or the placeholder "无标题作品" all block with a
    // toast.
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(book.getName()) || "无标题作品".equals(book.getName().trim()) || "".equals(book.getName().trim())) {
            ToastUtil.show(this, "必须设置书名才能继续");
            return;
        } else if (StringUtil.length(book.getName()) > 24) {
            ToastUtil.show(this, "作品名不能超过12个汉字", 0);
        } else {
            EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
            finish();
        }
    }

    // Safe even before the book is loaded, because refreshCompletionPrompt returns early on a null
    // book.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshCompletionPrompt();
    }

    // TaskQueue.start runs on every pause of this screen.
    @Override
    public void onPause() {
        super.onPause();
        TaskQueue.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        book.getPublished();
    }

    @Override
    public void showError(Exception exception) {
        hideLoading();
    }

    // Tells listeners that the book with this local id changed. The message carries only the id.
    private void postBookUpdate() {
        EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
    }

    // Resets the tag area to the "not set" state. The show-tag methods call it first and then
    // reveal the tags if there are any.
    private void showTagNotSetFlag() {
        echoBookSetedTagOne.setVisibility(View.GONE);
        tagNotSettingFlag.setVisibility(View.VISIBLE);

    }

    // Discovery rate in steps of 25, counted only for public books (publiced == 1). Each non-empty
    // field among name, tags, cover_url and summary adds 25. A public book with name and cover
    // scores 50 and gets the green message; any private book scores 0 and gets the red private
    // message.
    private void refreshCompletionPrompt() {
        if (book == null) {
            return;
        }
        int rate = 0;
        if (book.getPubliced() == 1) {
            if (StringUtil.isNotEmpty(book.getName())) {
                rate += 25;
            }
            if (StringUtil.isNotEmpty(book.getTag_words())) {
                rate += 25;
            }
            if (StringUtil.isNotEmpty(book.getCover_url())) {
                rate += 25;
            }
            if (StringUtil.isNotEmpty(book.getSummary())) {
                rate += 25;
            }
        }
        if (rate == 0) {
            tvPrompt.setText("私密作品，无法被人看到");
            tvPrompt.setBackgroundColor(Color.parseColor("#cd1900"));
        } else if (rate == 25) {
            tvPrompt.setText("作品发现率25%，封面、标签很重要哦");
            tvPrompt.setBackgroundColor(Color.parseColor("#FF604A"));
        } else if (rate == 50) {
            tvPrompt.setText("作品发现率50%，还不错，继续补全信息吧");
            tvPrompt.setBackgroundColor(Color.parseColor("#8FDC50"));
        } else if (rate == 75) {
            tvPrompt.setText("作品发现率75%，再接再厉，还差一点就完美了");
            tvPrompt.setBackgroundColor(Color.parseColor("#31D3DF"));
        } else if (rate == 100) {
            tvPrompt.setText("作品发现率100%，太棒了，作品信息很丰富");
            tvPrompt.setBackgroundColor(Color.parseColor("#31BFFD"));
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initData() {
        // The energy-plan row is shown only when the book allows changing its free chapter count.
        if (!book.getCanModifyFreeChapters()) {
            // 不能修改免费章节数
            mViewEnergyPlan.setVisibility(View.GONE);
        } else {
            mViewEnergyPlan.setVisibility(View.VISIBLE);
        }

        magnumOpusToggleButton.setChecked(book.isMagnum_opus_flag());
        // Checking is refused when logged out or when the book is unpublished. If a different book
        // is already the representative work, a confirm dialog asks first; otherwise the flag is
        // set at once. A user uncheck clears it unless the uncheck was made in code with the
        // suppress flag set.
        magnumOpusToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ToastUtil.show(this, "您还没有登录!");
                    // The flag is set before setChecked(false), because that call re-enters this
                    // listener synchronously with isChecked false.
                    suppressMagnumToggle = true;
                    magnumOpusToggleButton.setChecked(false);
                } else if (book.getPublished() == 0) {
                    suppressMagnumToggle = true;
                    magnumOpusToggleButton.setChecked(false);
                    ToastUtil.show(this, "只有发布作品才可以设置为代表作哦!");
                } else if ((magnumOpusBook != null) && (magnumOpusBook.getBook_id() != book.getBook_id())) {
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                    builder.setMessage("是否取消目前代表作《" + magnumOpusBook.getName() + "》，将该作品设置为代表作？");
                    builder.setConfirmButton(null, (dialog, which) -> {
                        setMagnumOpus(true);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).setCancelButton(null, (dialog, which) -> {
                        suppressMagnumToggle = true;
                        magnumOpusToggleButton.setChecked(false);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).create().show();
                } else {
                    //没有其他代表作,直接设置为代表作
                    setMagnumOpus(isChecked);
                }
            } else {
                // Consumes the one-shot flag set by a refused check, so the stored flag is not
                // cleared.
                if (suppressMagnumToggle) {
                    suppressMagnumToggle = false;
                } else {
                    setMagnumOpus(isChecked);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        //书封点击
        ClickUtil.setViewClickListener(ivBookCover, v -> {
            // Tapping the cover first requests the CAMERA permission through
            // CameraPermissionObserver bound to this activity.
            PermissionRequester.request(WriteBookInfoSettingActivity.this,
                    new CameraPermissionObserver(WriteBookInfoSettingActivity.this), Manifest.permission.CAMERA);
        });
        //作品名称修改
        ClickUtil.setViewClickListener(etBookName, view -> {
            // When renaming is blocked, the keyboard is dismissed and focus cleared before the
            // limit message is shown. The server-provided reason is prefixed when present.
            if (book!=null && book.getCan_rename() == 0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etBookName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                etBookName.clearFocus();

                StringBuilder str = new StringBuilder("");
                String str_limit = book.getRename_limit_msg();
                if (StringUtil.isNotBlank(str_limit)) {
                    str.append(str_limit);
                    str.append(", 无法修改");
                } else {
                    str.append("无法修改");
                }
                showMessageDialog(str.toString());

            }
        });
        //编辑标签
        ClickUtil.setViewClickListener(blockSettingBookTag, view -> {
            // Offline, the tag editor opens only if both cached tag files exist; online it always
            // opens. It receives the tags currently stored in the DB and returns with request code
            // 10004.
            NetworkManager nm = NetworkManager.getInstance();
            boolean canOpen = true;
            if (!nm.isNetworkAvailable()) {
                String url = StoragePaths.TAG_CACHE_DIR + "offical_tags";
                String otherTagFile = StoragePaths.TAG_CACHE_DIR + "other_tags";
                if (!LocalFileUtils.fileExists(url) || !LocalFileUtils.fileExists(otherTagFile)) {
                    canOpen = false;
                }
            }
            if (canOpen) {
                String bookTags = bookDao.getBookTags(book.getId());
                Intent intent = new Intent(this, WriteBookTagSettingActivity.class);
                intent.putExtra("LocalBookId", book.getId());
                intent.putExtra("LocalTags", bookTags);
                startActivityForResult(intent, 10004);
            } else {
                ToastUtil.show(this, "网络连接失败，请稍后重试!");
            }
        });
        //编辑简介
        ClickUtil.setViewClickListener(blockSettingBookSummary, view -> {
            Intent intent = new Intent(this, WriteSetBookSummaryActivity.class);
            intent.putExtra("summary_data", book.getSummary());
            startActivityForResult(intent, 999);
        });
        //作品是否公开设置
        ClickUtil.setViewClickListener(blockBookPublicSetting, view -> {
            // The publish check reads the DB off the main thread. The visibility sheet appears
            // only if nothing has been published.
            new PublishCheckTask().execute(Long.valueOf(book.getId()));
        });
        //添加完结状态设置
        ClickUtil.setViewClickListener(blockBookFinishSetting, view -> {
            openBookState();
        });
        //点击删除按钮
        ClickUtil.setViewClickListener(btnDelete, view -> {
            // can_delete 0 shows the server reason, or a plain refusal. Otherwise deletion needs a
            // network connection and a confirmation, in that order.
            if ( book.getCan_delete() == 0) {
                StringBuilder str = new StringBuilder("");
                String str_limit = book.getDelete_limit_msg();
                if (StringUtil.isNotBlank(str_limit)) {
                    str.append(str_limit);
                    str.append(", 无法删除");
                } else {
                    str.append("无法删除");
                }
                showMessageDialog(str.toString());
            } else {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showMessageDialog("网络连接异常，请检查网络情况");

                } else {
                    List<ActionSheetItem> items = new ArrayList<>();
                    items.add(new ActionSheetItem(0, "确定删除本作品？ （删除后将无法恢复）", "#999999"));
                    items.add(new ActionSheetItem(0, "删除", "#FF0000"));
                    final ActionMenuPopup sheet = new ActionMenuPopup(this, items);
                    //询问是否确定删除
                    sheet.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Index 0 is the warning title and does nothing. Index 1 is the red
                            // delete item, which starts DeleteBookTask with the current book.
                            if (which == 0) {

                            } else if (which == 1) {
                                if (book != null) {
                                    new DeleteBookTask(book).execute();// 删除本地作品任务
                                }
                            }
                            sheet.dismiss();
                        }

                    });
                    View root = this.findViewById(R.id.root_write_setting_book);
                    sheet.showAtBottom(root);
                }
            }
        });

        //签约设置
        ClickUtil.setViewClickListener(blockBookSignSetting,view -> {
            if (sign != null && sign.getStatus() != 4) {
                WriteBookSignVerifyActivity.start(this, sign);
            }
        });

        //能源计划
        mTbtnJoinEnergyPlan.setChecked(book.getFreeChapters() >= 0);
        // 缓存能源计划默认免费章节数
        int freeChapter = ConfigManager.getInstance().getDefaultFreeChapters();
        // The toggle starts checked when freeChapters is 0 or more, with -1 meaning not joined. A
        // click sends the default count read once above when now checked, otherwise -1, and shows
        // loading until the presenter reports back.
        ClickUtil.setViewClickListener(mTbtnJoinEnergyPlan, view -> {
            int dimen = mTbtnJoinEnergyPlan.isChecked() ? freeChapter : -1;
            showLoading();
            presenter.modifyEnergy(book.getBook_id() + "", dimen);
        });
        if (book != null) {
            loadCover();
            etBookName.setText(book.getName());
            // RxBinding emits the current text on subscription and then on every edit.
            // saveBookName therefore runs once right after setText and then on each keystroke,
            // each time writing the DB and queuing a name sync.
            com.jakewharton.rxbinding2.widget.RxTextView.textChanges(etBookName).subscribe(new Consumer<CharSequence>() {
                @Override
                public void accept(CharSequence charSequence) throws Exception {
                    saveBookName();
                }
            });
            // Non-focusable text cannot be edited, but the click listener above still fires and
            // explains why.
            if (book.getCan_rename() == 0) {
                //作品不允许改名
                etBookName.setFocusable(false);
            }

            if (StringUtil.isBlank(book.getTag_words())) {
                echoBookSetedTagOne.setVisibility(View.GONE);
                tagNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                // Splits the stored comma list and moves the tags found in the cached official tag
                // file into specifiedTags. For "a,b,c" with only "a" official, that gives official
                // ["a"] and other ["b","c"].
                String[] tag_words_arr = book.getTag_words().split(",");
                List<String> tags = new ArrayList<String>();
                for (int i = 0; i < tag_words_arr.length; i++) {
                    tags.add(tag_words_arr[i]);
                }
                String builtin_tag_file = StoragePaths.TAG_CACHE_DIR + "offical_tags";
                List<String> specifiedTags = LocalFileUtils.filterExistingFiles(tags, builtin_tag_file);
                if (specifiedTags.size() > 0) {
                    for (int i = 0; i < specifiedTags.size(); i++) {
                        tags.remove(specifiedTags.get(i));
                    }
                }
                showTags(specifiedTags, tags);
            }

            if (StringUtil.isEmpty(book.getSummary())) {
                summaryNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                summaryNotSettingFlag.setVisibility(View.GONE);
                bookSummary.setVisibility(View.VISIBLE);
                bookSummary.setText(book.getSummary());
            }

            bookPublicStatus.setText(book.getPubliced() == 0 ? "仅自己可见" : "公开");
            bookFinishStatus.setText(book.getFinished() == 0 ? "连载中" : "完结");
            // Deletion is disabled for star, signed or guard books, checked in that order, so a
            // book with several flags shows the star message.
            if (book.getStar_flag() == 1) {
                btnDelete.setEnabled(false);
                btnDelete.setOnClickListener(null);
                btnDelete.setBackgroundResource(R.drawable.btn_large_selected_disable);
                btnDelete.setText("星级作品不能删除");
            }
            else if (book.getSigned() == 1) {
                btnDelete.setEnabled(false);
                btnDelete.setOnClickListener(null);
                btnDelete.setBackgroundResource(R.drawable.btn_large_selected_disable);
                btnDelete.setText("签约作品不能删除");
            } else if (book.isGuard_flag()) {
                btnDelete.setEnabled(false);
                btnDelete.setOnClickListener(null);
                btnDelete.setBackgroundResource(R.drawable.btn_large_selected_disable);
                btnDelete.setText("守护作品不能删除");
            }
        }

        // Runs again after initData so the prompt reflects the loaded book.
        refreshCompletionPrompt();
        ClickUtil.setViewClickListener(mTvEnergyPlan, view -> {
            LinkRouter.open(WriteBookInfoSettingActivity.this, "http://static.reader.example/app/help/energy.html");
        });
    }

    // Decides whether the book may be made private. Both the book's own published flag and each of
    // its chapters are checked, stopping at the first chapter with published == 1.
    class PublishCheckTask extends AsyncTask<Long, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Long... params) {
            long bookId = params[0];
            boolean hasPublishedCharpter = false;

            // Re-reads the book from the DB by local id instead of using the activity's in-memory
            // copy.
            WriteBook book = bookDao.findByLocalBookId(bookId);
            //检测该作品是否有发布过的章节，如果有，则给出提示
            hasPublishedCharpter = book.getPublished() != 0;
            WriteChapterDao<WriteChapter, Integer> charterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
            List<WriteChapter> chapterLst = charterDao.findByLocalBookId(bookId);
            for (int i = 0; i < chapterLst.size(); i++) {
                if (chapterLst.get(i).getPublished() == 1) {
                    hasPublishedCharpter = true;
                    break;
                }
            }
            return hasPublishedCharpter;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips any UI work when the activity was destroyed while the query ran.
            if (activityDestroyed) {
                return;
            }
            boolean hasPublishedCharpter = result;
            if (hasPublishedCharpter) {
                ToastUtil.show(WriteBookInfoSettingActivity.this, "本作品已有公开发布的内容，不能设为私密哦！");
            } else {
                showPublicSettingDialog();
            }
        }
    }

    // Deletes the book on a background thread behind a progress dialog. runInBackground returning
    // true leads to onSuccess, and false leads to onFailure.
    class DeleteBookTask extends ProgressDialogTask<String> {
        private WriteBook book;
        private String errorMessage;

        public DeleteBookTask(WriteBook book) {
            super(WriteBookInfoSettingActivity.this, "删除作品中...", false, true);
            this.book = book;
            this.errorMessage = null;
        }

        /**
         * Prefixes any captured exception message. With none, a generic failure text is shown.
         */
        @Override
        public void onFailure() {
            if (StringUtil.isNotEmpty(errorMessage)) {
                errorMessage = "删除作品失败:" + errorMessage;
            } else {
                errorMessage = "删除作品失败";
            }
            ToastUtil.show(WriteBookInfoSettingActivity.this, errorMessage);
        }

        /**
         * Posts a delete-book action for the local id on the bus and closes the screen.
         */
        @Override
        public void onSuccess() {
            LucenerActionMessage actionMessage = LucenerActionMessage.createDeleteBookMessage(book.getId());
            EventBus.getDefault().post(actionMessage);
            finish();
        }

        @Override
        public boolean runInBackground(String... args) {
            try {
                // A book_id above 0 means the book exists on the server. The local row is first
                // soft-marked deleted; only when the server call returns true are queued book and
                // chapter sync entries, chapters and the book row purged, and a delete message
                // posted.
                if (book.getBook_id() > 0) {
                    //以服务器删除为原则，删除服务器上的数据，删除成功后删除本地数据
                    //先删除服务器上对应的作品数据，删除成功之后，再删除本地数据
                    long userId = AccountManager.getInstance().getUserId();
                    // 把该作品的作品删除状态设置为1
                    bookDao.deleteBook(book.getId(), false);

                    // A false result skips the purge and still reaches return true, leaving only
                    // the soft-delete mark.
                    if (BookApiClient.getInstance().deleteBook(book.getId(), book.getBook_id())) {
                        queueDao.deleteByTargetId(userId, "book", book.getId());
                        queueDao.deleteByParentTargetId(userId, "chapter", book.getId());
                        chapterDao.deleteByLocalBookId(book.getId());

                        // 彻底删除该作品及其章节内容
                        bookDao.deleteBook(book.getId(), true);
                        EventBus.getDefault().post(new WriteBookDeleteMessage(book.getId()));
                    }
                } else {
                    //直接删除本地数据
                    long userId = AccountManager.getInstance().getUserId();
                    // A local-only book is purged at once: its sync queue entries, its chapters,
                    // then the book row itself.
                    queueDao.deleteByTargetId(userId, "book", book.getId());
                    queueDao.deleteByParentTargetId(userId, "chapter", book.getId());
                    chapterDao.deleteByLocalBookId(book.getId());
                    // 彻底删除该作品及其章节内容
                    bookDao.deleteBook(book.getId(), true);
                    EventBus.getDefault().post(new WriteBookDeleteMessage(book.getId()));
                }
                return true;
            } catch (Exception ex) {
                // Any exception becomes the failure message shown by onFailure.
                errorMessage = ex.getLocalizedMessage();
                return false;
            }
        }
    }

    @Override
    public void onBeanLoaded(BaseBean bean) {
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_setting_book_info;
    }

    @Override
    protected void initViews() {
        // The intent extra key is "lcoal_book_id" as spelled here, and the default is 0. Callers
        // must use the same key.
        long localBookId = getIntent().getLongExtra("lcoal_book_id", 0);
        bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        book = bookDao.findByLocalBookId(localBookId);
        // A missing book shows a toast and calls finish, but the DAOs and queue manager below are
        // still created.
        if (book == null) {
            ToastUtil.show(WriteBookInfoSettingActivity.this, "作品不存在!");
            finish();
        }
        chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        queueDao = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao();
        // The current representative work, used by the toggle logic in initData.
        magnumOpusBook = bookDao.getMagnumOpus();
        queueManager = new WriteQueueManager();
    }

    @Override
    protected void initToolbar() {
        toolbarTitleView.setText("作品设置");
    }

    // Hides the keyboard for the name field only when the window's soft-input state is
    // unspecified.
    public void hideKeyboardIfNeeded(){
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        int softInputMode = getWindow().getAttributes().softInputMode;
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
            manager.hideSoftInputFromWindow(etBookName.getWindowToken(), 0);
        }
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    // Writes the flag to the sync queue, the DB and memory. When setting it, an update is posted
    // for the previous representative work so its views refresh, and this book takes its place;
    // clearing it leaves none recorded.
    private void setMagnumOpus(boolean isChecked) {
        UmengEventTracker.onEvent(WriteBookInfoSettingActivity.this, "write_book_info_magnum");
        queueManager.pushUpdateBook(book.getId(), "magnum_opus_flag", Integer.valueOf(isChecked ? 1 : 0));
        bookDao.setMagnumOpus(book.getId(), isChecked);
        book.setMagnum_opus_flag(isChecked);
        if (isChecked) {
            if (magnumOpusBook != null) {
                EventBus.getDefault().post(new WriteBookUpdateMessage(magnumOpusBook.getId()));
            }
            magnumOpusBook = book;
        } else {
            magnumOpusBook = null;
        }
    }

    // Info-only sheet: a single grey line and a "知道了" cancel text, with no click listener.
    private void showMessageDialog(String msg) {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem(0, msg, "#999999"));

        final ActionMenuPopup sheet = new ActionMenuPopup(this, items);
        sheet.setCancelText("知道了");
        View root = this.findViewById(R.id.root_write_setting_book);
        sheet.showAtBottom(root);
    }

    // Shows at most the first official tag followed by all other tags. Official ["a","b"] and
    // other ["c"] show "a,c".
    private void showTags(List<String> puretag, List<String> selftag) {
        showTagNotSetFlag();
        if (puretag.size() > 0 || selftag.size() > 0) {
            tagNotSettingFlag.setVisibility(View.GONE);
        }
        List<String> tags = new ArrayList<String>();
        if (puretag.size() > 0) {
            tags.add(puretag.get(0));
        }
        if (selftag != null) {
            tags.addAll(selftag);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tags.size(); i++) {
            if (i == 0) {
                buffer.append(tags.get(i));
            } else {
                buffer.append("," + tags.get(i));
            }
        }
        if (tags.size() > 0) {
            echoBookSetedTagOne.setVisibility(View.VISIBLE);
            echoBookSetedTagOne.setText(buffer.toString());
        }

    }

    // Displays the tags just returned from the tag editor. Official "x" with other "y" shows
    // "x,y"; empty official with "y" shows "y"; both empty keep the "not set" flag.
    private void showOfficialAndOtherTags(String official, String other) {
        showTagNotSetFlag();

        if (StringUtil.isNotBlank(official) || StringUtil.isNotBlank(other)) {
            tagNotSettingFlag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(official)
                || !TextUtils.isEmpty(other)) {
            echoBookSetedTagOne.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(official)) {
                echoBookSetedTagOne.setText(TextUtils.isEmpty(other) ? "" : other);
            } else {
                echoBookSetedTagOne.setText(official
                        + (TextUtils.isEmpty(other) ? "" : ("," + other)));
            }
        }
    }

    // Resolves the URI to a file path and starts the cropper with request code 2. The output is a
    // fixed 8:5 crop scaled to 640x400, written to the book's local cover path, which the code 2
    // handler then checks for.
    @SuppressLint("NewApi")
    private void cropCover(Uri uri) {
        // A URI that cannot be resolved to a file path stops here with a toast, and the cropper is
        // not opened.
        String cropPath = AndroidUtil.getPhotoPath(this, uri);
        if (cropPath == null) {
            ToastUtil.show(this, "获取图片失败");
            return;
        }
        Intent shear = new Intent(this, ImageCropperActivity.class);
        shear.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shear.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shear.putExtra("sourceImage", cropPath);
        shear.putExtra("aspectRatioX", 8);
        shear.putExtra("aspectRatioY", 5);
        shear.putExtra("outputX", 640);
        shear.putExtra("outputY", 400);
        shear.putExtra("outputFilePath", book.getLocalCoverPath());
        try {
            // From N, coverFile is also passed as EXTRA_OUTPUT. Below N, the per-book directory is
            // created so the output path can be written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shear.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile));
            } else {
                FileUtil.creatDirs(StoragePaths.WRITE_BOOK_DIR + "/" + book.getId() + "/");
            }
            startActivityForResult(shear, 2);
        } catch (Exception ex) {
            ToastUtil.show(this, "裁图接口系统异常");
        }
    }
}
