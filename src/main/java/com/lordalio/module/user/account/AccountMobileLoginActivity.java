/*
 * Phone-number-and-password login screen. onCreate reads the phone and callback-id extras before
 * initViews, which pre-fills the phone field and keeps the clear icon visible only while the field
 * has text and focus. onclick dispatches by view id: login starts a LoginTask with phone, password
 * and callback id and disables the button, while the forgot-password and new-account links open
 * the register screen in mode 2 or 3 and close this one.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.module.common.task.LoginTask;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class AccountMobileLoginActivity extends AnalyticsSupportActivity {

    EditText phoneEdit = null;
    EditText passwordEdit = null;
    Button loginButton = null;

    String initialPhone = null;
    String callbackId = null;
    /**
     * Intent extra keys that callers use to pass the phone to pre-fill and the callback id handed
     * to LoginTask.
     */
    public static String EXTRA_PHONE = "phone";
    public static String EXTRA_CALLBACK_ID = "callbackid";

    public void initViews(){
        loginButton = (Button)findViewById(R.id.login_btn);
        phoneEdit = (EditText) findViewById(R.id.p_num_account);
        passwordEdit = (EditText) findViewById(R.id.pw);
        TextView forgetTextView = (TextView) findViewById(R.id.forgetpw);

        phoneEdit.setText(initialPhone);
        // Places the cursor at the end of the pre-filled number. A missing EXTRA_PHONE leaves
        // initialPhone null, so length() throws here.
        phoneEdit.setSelection(initialPhone.length());
        //初始化 清除按钮显示
        updateClearButton();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Losing focus always hides the clear icon; gaining focus shows it again only if the field
        // has text.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    updateClearButton();
                }else {
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                }

            }
        });

    }


    /**
     * 更新清除按钮显示状态
     */
    private void updateClearButton() {
        // The icon is hidden for an empty field and shown for any text.
        int length = phoneEdit.getText().toString().length();
        findViewById(R.id.iv_delete).setVisibility((length == 0) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_mobile_login);
        titleBar.setTitle("手机号登录");

        // Must run before initViews, which reads initialPhone.
        initialPhone = getIntent().getStringExtra(EXTRA_PHONE);
        callbackId = getIntent().getStringExtra(EXTRA_CALLBACK_ID);

        initViews();
    }

    public void onclick(View v){
        if (v.getId() == R.id.login_btn) {

            String phoneNumber = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            // The button is handed to LoginTask as well, and disabled right away so a second tap
            // cannot start a second login.
            new LoginTask(this, loginButton).execute(phoneNumber,
                    password, callbackId);

            loginButton.setEnabled(false);
        } else if (v.getId() == R.id.forgetpw || v.getId() == R.id.new_account) {
            Intent i = new Intent(this, AccountMobileRegisterActivity.class);
            i.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE,
                    v.getId() == R.id.forgetpw ? 2 : 3);

            startActivity(i);
            finish();
        }else if (v.getId() == R.id.btnBack){
            finish();
        }else if (v.getId() == R.id.iv_delete) {
            //清除输入栏内容
            phoneEdit.setText("");
        }
    }
}
