/*
 * Runs in one of two modes chosen by the KEY_PARAM_TYPE extra, with CHECK as the default when the
 * extra is missing. In set mode, OK stores the trimmed input as the password and closes the
 * screen. In check mode, OK opens MyActivity only when the input is non-empty and equals the
 * stored password, then finishes so Back does not return here.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

/**
 * 密码: CHECK 模式校验密码后进入主界面, SET 模式保存输入的密码 (空则清除).
 */
public class PwdActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the CHECK value selects check mode; any other value means set mode.
        final boolean check = getIntent().getIntExtra(Constant.KEY_PARAM_TYPE, EnumData.PwdEnum.CHECK.getValue()) == EnumData.PwdEnum.CHECK.getValue();
        getSupportActionBar().setTitle(check ? "请输入密码" : "设置密码");
        final EditText etPwd = (EditText) findViewById(R.id.etPwd);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = etPwd.getText().toString().trim();
                if (!check) {
                    // An empty entry is stored as "", which MySp treats as no lock, so saving a
                    // blank field removes the password.
                    MySp.setPwd(pwd);
                    finish();
                } else if (!XUtil.notEmptyOrNull(pwd)) {
                    XUtil.tShort("请输入密码");
                } else if (!pwd.equals(MySp.getPwd())) {
                    XUtil.tShort("密码错误");
                } else {
                    startActivity(new Intent(ctx, MyActivity.class));
                    finish();
                }
            }
        });
    }
}
