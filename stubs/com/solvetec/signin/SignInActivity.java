/*
 * Stand-in for the bank's sign-in screen, which can't be had here: an account field and a sign-in
 * button. A non-empty account signs in (account, user name and a fresh random token go into
 * AppConfig) and the screen finishes with no result data; an empty account toasts and stays.
 */
package com.solvetec.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvetec.froadsqbk.util.AppConfig;

import java.util.UUID;

public class SignInActivity extends Activity implements View.OnClickListener {
    EditText accountField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountField = new EditText(this);
        accountField.setHint("账号");
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(this);
        layout.addView(accountField);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String account = accountField.getText().toString().trim();
        if (account.length() == 0) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        AppConfig.userAccount = account;
        AppConfig.userName = account;
        AppConfig.userToken = UUID.randomUUID().toString();
        finish();
    }
}
