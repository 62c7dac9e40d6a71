/*
 * Runs the author's application to sign a book: it reads the book id, loads the local book row,
 * fetches the book's Sign, then fills the form with the account's QQ and phone, the sign's tag
 * and, if one exists, the downloaded outline. Tapping a row opens an editor under request code 1
 * (QQ), 2 (phone), 3 (outline) or 4 (word count), and onActivityResult saves QQ and phone to the
 * account, uploads the outline, or keeps the word count. The on-screen labels are the form's
 * state: submit validates them and ApplySigningTask posts the application. No tap acts until the
 * Sign has loaded.
 */
package com.lordalio.module.write.sign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.user.account.UserProfileFieldEditActivity;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.module.write.sign.contract.SignVerifyView;
import com.lordalio.module.write.sign.presenter.SignVerifyPresenterImpl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 作者签约
 */
public class WriteBookSigningActivity extends BaseActivity<SignVerifyPresenterImpl> implements SignVerifyView,View.OnClickListener {

    private TextView tvBookName;
    /**
     * Taken from the "bookid" extra; 0 means none was passed.
     */
    private long bookId;
    private TextView tvTag;
    private View qqLayout;
    private TextView tvQq;
    private View phoneLayout;
    private TextView tvPhone;
    private View summaryLayout;
    private TextView tvSummary;
    private View wordCountLayout;
    private TextView tvWordCount;
    private Button btnSigning;
    /**
     * Local row for bookId, read once in initData; bindData skips the book name when it is null.
     */
    private WriteBook book;
    /**
     * Null until FetchSignTask succeeds; every onClick branch requires it, and the outline and
     * apply tasks read its id.
     */
    private Sign sign;

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    /**
     * Saves the QQ number to the account off the UI thread, then refreshes the label. An empty
     * value skips the call but is still written to the label; a failed save leaves the label as it
     * was.
     */
    class UpdateQqTask extends AsyncTask<String, Integer, Boolean> {
        String qq;

        public UpdateQqTask(String qq) {
            this.qq = qq;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if(!TextUtils.isEmpty(qq)){
                    AccountManager.getInstance().setQqNumber(qq);
                    AccountManager.getInstance().fetchAccount();
                }
            } catch (ErrorMsgException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                tvQq.setText(qq);
            }
        }
    }


    /**
     * Same flow as UpdateQqTask, for the contact phone.
     */
    class UpdatePhoneTask extends AsyncTask<String, Integer, Boolean> {
        String phone;

        public UpdatePhoneTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if(!TextUtils.isEmpty(phone)){
                    AccountManager.getInstance().setTelphone(phone);
                    AccountManager.getInstance().fetchAccount();
                }
            } catch (ErrorMsgException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                tvPhone.setText(phone);

            }
        }
    }

    /**
     * Saves the edited outline to the book's outline file, then uploads that file against the
     * sign's id; an empty outline skips both steps and still counts as success.
     */
    public class UploadOutlineTask extends ContextAsyncTask<String, String, Boolean> {
        String errorMsg;
        private String outlineText;
        public UploadOutlineTask(Context context,String outline) {
            super(context, "正在提交大纲...");
            this.outlineText = outline;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSuccess = false;
            try {
                if(!TextUtils.isEmpty(outlineText)){
                    // The book directory is created first so the outline file can be written into
                    // it; the upload reads that file, so the write must come before it.
                    FileUtil.creatDirs(book.getLocalBookPath());
                    FileUtil.Write(book.getOutlinePath(),outlineText);
                    BookApiClient.getInstance().uploadOutline(sign.getId(),book.getOutlinePath());
                }
                isSuccess=true;
            }catch (ErrorMsgException e1) {
                errorMsg = e1.getMessage();
                isSuccess=false;
            }
            return isSuccess;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // errorMsg is set only alongside a false result, so a toast shows exactly when saving
            // or uploading failed; success is silent.
            if (!StringUtil.isEmpty(errorMsg) || !result) {
                ToastUtil.show(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }


    /**
     * Downloads the sign's outline into the book's local directory as outline.txt, then shows the
     * file's text in the outline label. Failure is signalled only through errorMsg, since
     * doInBackground always returns null.
     */
    public class DownloadOutlineTask extends AsyncTask<String, String, Void> {
        String outlineUrl;
        String errorMsg;
        public DownloadOutlineTask(String outlineUrl) {
            this.outlineUrl = outlineUrl;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                BookApiClient.getInstance().downloadFile(outlineUrl, book.getLocalBookPath(), "outline.txt");
            }catch (ErrorMsgException e1) {
                errorMsg = e1.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(StringUtil.isEmpty(errorMsg)){
                // The text is read back through getOutlinePath() rather than the name passed to
                // downloadFile; a null read leaves the label unchanged.
                String outline = FileUtil.readFiletoBuffer(book.getOutlinePath(),"utf-8");
                if(outline!=null){
                    tvSummary.setText(outline);
                }
            }else{
                ToastUtil.show(WriteBookSigningActivity.this, errorMsg);
            }

        }
    }

    /**
     * Posts the signing application for the sign's id with the word count as entered; like the
     * download task it reports failure only through errorMsg.
     */
    public class ApplySigningTask extends ContextAsyncTask<String, String, String> {
        String errorMsg;
        String wordCount;
        public ApplySigningTask(Context context,String wordCount) {
            super(context, "正在申请签约...");
            this.wordCount = wordCount;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                BookApiClient.getInstance().applySign(sign.getId(), wordCount);
            }catch (ErrorMsgException e1) {
                errorMsg = e1.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(StringUtil.isEmpty(errorMsg)){
                // On success the local Sign is switched to a pending state (status 1, allow_sign
                // 0, a waiting message) without refetching, and the verify screen is opened with
                // it; this screen then closes through onBackPressed.
                sign.setSign_msg("申请已提交，请等待审核");
                sign.setStatus(1);
                sign.setAllow_sign(0);
                WriteBookSignVerifyActivity.start(WriteBookSigningActivity.this, sign);
                WriteBookSigningActivity.this.onBackPressed();
            }else{
                ToastUtil.show(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }


    @Override
    protected void initViews() {
        // A missing extra reads as 0 and closes the screen.
        bookId = getIntent().getLongExtra("bookid", 0);
        if(bookId==0){
            finish();
        }

    }

    @Override
    protected void initToolbar() {
        toolbarTitleView.setText("申请签约");
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_book_signing_status;
    }

    @Override
    protected void initData() {
        // Views must be found before listeners are attached and before FetchSignTask's bindData
        // writes to them.
        initView();
        bindClickListeners();
        // The book row is read before the fetch starts, so bindData can already use it.
        book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(bookId);

        new FetchSignTask(WriteBookSigningActivity.this).execute();
    }

    /**
     * Loads the Sign for bookId; on failure nothing is shown and sign stays null, so the form
     * stays inert.
     */
    public class FetchSignTask extends ContextAsyncTask<String, String, Sign> {

        public FetchSignTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(Sign result) {
            super.onPostExecute(result);
            if(result!=null){
                sign = result;
                bindData();
            }

        }

        @Override
        protected Sign doInBackground(String... params) {
            try {
                Sign sign = BookApiClient.getInstance().getSignInfo(bookId);
                return sign;
            } catch (ErrorMsgException e1) {
                e1.printStackTrace();
                e1.getErrorMsg();
                return null;
            }
        }
    }

    /**
     * Puts the id under "bookid", the key initViews reads.
     */
    public static void start(Context context,long bookid){
        Intent intent = new Intent(context, WriteBookSigningActivity.class);
        intent.putExtra("bookid", bookid);
        context.startActivity(intent);
    }

    private void initView() {
        tvBookName = (TextView) findViewById(R.id.txt_book_name);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        qqLayout = findViewById(R.id.v_layoyt_qq);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        phoneLayout = findViewById(R.id.v_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        summaryLayout = findViewById(R.id.v_summary);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        wordCountLayout = findViewById(R.id.v_wordcount);
        tvWordCount = (TextView) findViewById(R.id.tv_wordcount);
        btnSigning = (Button) findViewById(R.id.btn_signing);

    }

    /**
     * Fills labels from three sources: the book name, QQ and phone from the current account, and
     * the sign's official tag. Empty account values become empty labels, which the submit checks
     * treat as missing.
     */
    private void bindData(){

        if(book!=null){
            tvBookName.setText(book.getName());
        }

        String qq = AccountManager.getInstance().getCurrentAccount().getQqnumber();
        tvQq.setText(TextUtils.isEmpty(qq) ? "" : qq);

        String phone = AccountManager.getInstance().getCurrentAccount().getTelphone();
        tvPhone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        if(sign!=null){
            tvTag.setText(sign.getOfficial_tag());
            // The outline is fetched only when the sign carries a URL; otherwise the outline label
            // is left untouched.
            if(!TextUtils.isEmpty(sign.getOutlineUrl())){
                new DownloadOutlineTask(sign.getOutlineUrl()).execute();
            }
        }

    }

    private void bindClickListeners() {
        qqLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        summaryLayout.setOnClickListener(this);
        wordCountLayout.setOnClickListener(this);
        btnSigning.setOnClickListener(this);
    }

    /**
     * Each editor's result comes back in onActivityResult under the request code passed here.
     * Before the Sign loads, taps fall through to tracking only.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v==qqLayout && sign!=null){
            Intent editQQIntent = new Intent(WriteBookSigningActivity.this, UserProfileFieldEditActivity.class);
            editQQIntent.putExtra("ExtraEditFieldName", 6);
            // The current label text is passed so the editor opens prefilled.
            editQQIntent.putExtra("ExtraRawFieldValue", tvQq.getText().toString());
            startActivityForResult(editQQIntent, 1);
        }else if(v==phoneLayout && sign!=null){
            Intent phoneIntent = new Intent(WriteBookSigningActivity.this, UserProfileFieldEditActivity.class);
            phoneIntent.putExtra("ExtraEditFieldName", 5);
            phoneIntent.putExtra("ExtraRawFieldValue", tvPhone.getText().toString());
            startActivityForResult(phoneIntent, 2);
        }else if(v==summaryLayout && sign!=null){
            Intent editSummaryIntent = new Intent(WriteBookSigningActivity.this, WriteSetBookSummaryActivity.class);
            // Passes the current outline label with editForOutline set; the edited text returns as
            // "summary_data" under code 3.
            editSummaryIntent.putExtra(WriteSetBookSummaryActivity.summaryData, tvSummary.getText().toString());
            editSummaryIntent.putExtra(WriteSetBookSummaryActivity.editForOutline, true);
            startActivityForResult(editSummaryIntent, 3);
        }else if(v==wordCountLayout && sign!=null){
            Intent editWordIntent = new Intent(WriteBookSigningActivity.this, UserProfileFieldEditActivity.class);
            editWordIntent.putExtra("ExtraEditFieldName", 8);
            // The label holds digits or, after the editor returned a blank count, nothing. Only a
            // positive count is prefilled into the editor.
            if(!TextUtils.isEmpty(tvWordCount.getText()) && Long.parseLong(tvWordCount.getText().toString())>0){
                editWordIntent.putExtra("ExtraRawFieldValue", tvWordCount.getText().toString());
            }
            startActivityForResult(editWordIntent, 4);
        }else if(v==btnSigning && sign!=null){
            // Checks run in order QQ, phone, outline; the first empty one toasts and returns. Each
            // early return tracks the click itself, since it skips the tracking call at the end.
            // The word count is checked later in confirmSubmit.
            if(StringUtil.isEmpty(tvQq.getText().toString())){
                ToastUtil.show(this,"QQ必须填写哦");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if(StringUtil.isEmpty(tvPhone.getText().toString())){
                ToastUtil.show(this,"手机号必须填写哦");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if(StringUtil.isEmpty(tvSummary.getText().toString())){
                ToastUtil.show(this,"大纲要求300-2000个字");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            confirmSubmit();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requires a positive word count before asking for confirmation: "0" or an empty label toasts,
     * "120000" opens the dialog. The label must hold digits only, or Long.parseLong throws
     * NumberFormatException.
     */
    public void confirmSubmit() {
        final String wordCount = tvWordCount.getText().toString();
        if(TextUtils.isEmpty(wordCount) || Long.parseLong(wordCount)<=0){
            ToastUtil.show(this, "完本字数必需大于0");
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("提示").setMessage("提交签约申请？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the word count captured when the dialog was built, not the label's
                        // text at tap time.
                        new ApplySigningTask(WriteBookSigningActivity.this, wordCount).execute("");
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled editor leaves every label as it was.
        if (resultCode == RESULT_OK) {
            if(requestCode==1){
                String qq = data.getStringExtra("UserQQ");
                // The label changes only after the account save succeeds, inside UpdateQqTask.
                new UpdateQqTask(qq).execute("");
            }else if(requestCode==2){
                String mobile = data.getStringExtra("UserMobile");
                new UpdatePhoneTask(mobile).execute();

            }else if(requestCode ==4){
                String word = data.getStringExtra("WordCount");
                // The word count only goes into the label; it is sent later by ApplySigningTask
                // through confirmSubmit.
                tvWordCount.setText(word);
            }else if(requestCode==3){
                String summaryString = data.getStringExtra("summary_data");
                if(summaryString!=null) {
                    // The label shows the new outline before the upload runs, so it keeps the text
                    // even if the upload fails.
                    tvSummary.setText(summaryString);
                    new UploadOutlineTask(this,summaryString).execute();
                }
            }
        }
    }
}
