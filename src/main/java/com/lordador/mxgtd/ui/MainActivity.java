/*
 * Splash screen: sets the theme background colour, shows a random line from sayLines and the app
 * name with its version, then moves on. If MySp holds a non-empty password it goes straight to
 * PwdActivity in check mode. Otherwise it waits 1500 ms and opens MyActivity. In both cases it
 * finishes itself, so going back does not return to the splash.
 */
package com.lordador.mxgtd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import java.util.Random;

public class MainActivity extends BaseActivity {
    Activity ctx;
    Intent intent;
    String [] sayLines={"用起来不错 评个分 零星施舍一点 也是棒棒哒","把任务从大脑里面请出来 形成待办理表","整理待办任务 汇总到项目","今天需要完成的任务 等待处理的任务 未来的计划","按日回顾 周回顾 月回顾 总结整理 前事不忘后事之师 ","时间是一切财富中最宝贵的财富","没有人不爱惜他的生命，但很少人珍视他的时间","逝者如斯夫", "感谢使用!", "欢迎回来!", "终于等到你~", "做最好的自己!", "更合理安排时间\n提升工作效率","更加宏观的制定工作计划\n轻松量化工作","方便总结归纳\n帮助形成习惯","离成功更近了一步!","Do it ! 没什么好说的"};

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        ctx = this;
        findViewById(R.id.rlBg).setBackgroundColor(MySp.getTheme());
        // nextInt(length) gives an index from 0 to length - 1, so every line can be picked.
        XUtil.setTextView(ctx,R.id.tvSay, sayLines[new Random().nextInt(sayLines.length)]);
        XUtil.setTextView(ctx, R.id.tvAppInfo, getResources().getString(R.string.app_name)+" "+ XUtil.getVersionName(ctx));
        if(XUtil.notEmptyOrNull(MySp.getPwd())){
            intent=new Intent(ctx,PwdActivity.class);
            intent.putExtra(Constant.KEY_PARAM_TYPE, EnumData.PwdEnum.CHECK.getValue());
            startActivity(intent);
            // Finished right away so the password screen replaces the splash.
            finish();
        }else {
            // The Handler is created on the main thread, so run executes there after 1500 ms;
            // nothing removes the callback, so it fires even if the screen is left earlier.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent = new Intent(ctx, MyActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }
}
