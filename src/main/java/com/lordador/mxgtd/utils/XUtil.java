/*
 * Groups stateless helpers used across the screens: date formatting and day arithmetic in the
 * device's time zone, icon and view setup, random list and pager animations, toasts, share and
 * feedback intents, info dialogs, a file copy and emptiness checks. Helpers that have no activity
 * parameter take the application context from MyApplication. Date helpers take epoch millis and
 * build a new formatter on each call.
 */
package com.lordador.mxgtd.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ui.MyApplication;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** Static helpers: dates, views, dialogs, intents and files. */
public class XUtil {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static Context app() {
        return MyApplication.getInstance().ctx;
    }

    // ---- dates ----

    private static String fmt(String pattern, long time) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class. Locale.CHINA
        // fixes the formatting conventions whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String week(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Subtracting 1 maps DAY_OF_WEEK to the array; for example Monday gives 2, which becomes
        // index 1.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Clears the time fields in the default time zone, giving local midnight of the same calendar
     * day.
     */
    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today 00:00:00.000 in millis. */
    public static long getDayStart() { return dayStart(System.currentTimeMillis()); }
    public static long getLongTime() { return System.currentTimeMillis(); }
    public static String getDateY_M_D() { return fmt("yyyy-MM-dd", System.currentTimeMillis()); }
    public static String getDateYMD(Date date) { return fmt("yyyy年MM月dd日", date.getTime()); }
    /**
     * The Long parameters here unbox on use, so passing null throws NullPointerException.
     */
    public static String getDateMD(Long time) { return fmt("MM-dd", time); }
    public static String getDateHM(Long time) { return fmt("HH:mm", time); }
    public static String getDateEHM(Long time) { return week(time) + " " + fmt("HH:mm", time); }
    public static String getDateDHM(Long time) { return fmt("dd日 HH:mm", time); }
    public static String getDateMDEHM(Long time) { return fmt("MM-dd", time) + " " + getDateEHM(time); }
    public static String getDateYMDEHM(Long time) { return fmt("yyyy-MM-dd", time) + " " + getDateEHM(time); }
    public static String getTimeYMDHM(Long time) { return fmt("yyyy-MM-dd HH:mm", time); }
    public static String getDateShow(Long time) { return fmt("yyyy年MM月dd日 HH:mm", time) + " " + week(time); }

    /** Calendar days from today to the day of time: 0 today, 1 tomorrow, -1 yesterday. */
    public static int diffNowDays(Long time) {
        // Both ends are local midnights, and rounding absorbs daylight-saving days. A 23-hour gap
        // gives 0.958, which rounds to 1; two days ahead gives 172800000 / DAY = 2.
        return (int) Math.round((dayStart(time) - getDayStart()) / (double) DAY);
    }

    /** Distance between now and time, e.g. "2天", "3小时", "5分钟" (the caller adds 后/前). */
    public static String diffTime(Long time) {
        // abs makes past and future read alike, and the largest fitting unit wins, truncated. 25
        // hours gives "1天", 90 minutes gives "1小时", and 30 seconds gives max(1, 0), which is
        // "1分钟".
        long d = Math.abs(time - System.currentTimeMillis());
        if (d >= DAY) return d / DAY + "天";
        if (d >= 3600000L) return d / 3600000L + "小时";
        return Math.max(1, d / 60000L) + "分钟";
    }

    /** Whole days from time until now. */
    public static int diffDays(long time) {
        // Integer division truncates toward zero: 47 hours ago gives 1, and a time less than a day
        // ahead gives 0.
        return (int) ((System.currentTimeMillis() - time) / DAY);
    }

    // ---- views ----

    public static void setTextView(Activity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf accepts any object, so numbers can be passed directly and null shows as
     * "null".
     */
    public static void setTextView(View view, int id, Object text) {
        ((TextView) view.findViewById(id)).setText(String.valueOf(text));
    }

    public static Drawable initIconWhite(Iconify.IconValue icon) {
        // White at action-bar size, for menu icons drawn on the coloured bar.
        return new IconDrawable(app(), icon).colorRes(R.color.white).actionBarSize();
    }

    public static Drawable initIconDark(Iconify.IconValue icon) {
        // Grey at a fixed 24 dp, for icons on light backgrounds.
        return new IconDrawable(app(), icon).colorRes(R.color.text_grey).sizeDp(24);
    }

    /** Styles a tab strip that sits on the action bar colour: white text and indicator. */
    public static void initIndicator(PagerSlidingTabStrip indicator) {
        indicator.setShouldExpand(true);
        indicator.setTextColor(Color.WHITE);
        indicator.setIndicatorColor(Color.WHITE);
        indicator.setUnderlineColor(Color.TRANSPARENT);
        indicator.setDividerColor(Color.TRANSPARENT);
        DisplayMetrics dm = indicator.getResources().getDisplayMetrics();
        // Converts 3 dp to pixels for this screen's density; for example a density of 2 gives 6
        // px.
        indicator.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // Converts 15 sp to pixels, scaled by the font setting; the int cast drops any fraction.
        indicator.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // rebuilds the tabs, which setViewPager added before shouldExpand was set
        indicator.notifyDataSetChanged();
    }

    /** Gives the pager a page transformer picked at random: fade or zoom. */
    public static void viewPagerRandomAnimation(ViewPager pager) {
        // The effect is chosen once per call and captured by the transformer, so every page of the
        // pager uses the same one.
        final boolean fade = new Random().nextBoolean();
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the centred page and ±1 one page away, so f falls from 1 to 0
                // and stays 0 beyond that. At 0.5, f is 0.5, giving alpha 0.5 or scale 0.925.
                float f = Math.max(0f, 1f - Math.abs(position));
                if (fade) {
                    page.setAlpha(f);
                } else {
                    page.setScaleX(0.85f + 0.15f * f);
                    page.setScaleY(0.85f + 0.15f * f);
                }
            }
        });
    }

    /** Attaches the adapter with a layout animation picked at random: rows grow in or rise in. */
    public static void listViewRandomAnimation(ListView listView, BaseAdapter adapter) {
        // Rows either grow from 95% about their centre or slide up from 20% of their own height.
        Animation a = new Random().nextBoolean()
                ? new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(250);
        // A delay of 0.1 times the 250 ms duration starts each row 25 ms after the one before.
        listView.setLayoutAnimation(new LayoutAnimationController(a, 0.1f));
        // The adapter is attached here, so callers do not call setAdapter themselves.
        listView.setAdapter(adapter);
    }

    /** Closes the dialog when close is true; otherwise it stays open (the callers build it with autoDismiss(false)). */
    public static void dismissShowDialog(MaterialDialog dialog, boolean close) {
        if (close) {
            dialog.dismiss();
        }
    }

    public static void tShort(String msg) {
        // Using the application context lets the toast be shown from code that holds no activity.
        Toast.makeText(app(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void debug(String msg) {
        Log.d("mxgtd", msg);
    }

    // ---- intents and dialogs ----

    public static void copyText(Activity act, String text) {
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new plain-text clip replaces whatever was on the clipboard before.
        cm.setPrimaryClip(ClipData.newPlainText("MxGTD", text));
        tShort("已复制到剪贴板");
    }

    public static void sendTo(Activity act, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick a target app each time, instead of reusing a remembered
        // default.
        act.startActivity(Intent.createChooser(intent, "分享到"));
    }

    private static PackageInfo pkg(Activity act) {
        try {
            return act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this checked exception is only wrapped
            // as unchecked.
            throw new RuntimeException(e);
        }
    }

    public static String getVersionName(Activity act) { return pkg(act).versionName; }
    public static int getVersionCode(Activity act) { return pkg(act).versionCode; }

    public static void changeLog(Activity act) {
        new de.cketti.library.changelog.ChangeLog(act).getFullLogDialog().show();
    }

    public static void function(Activity act) {
        new MaterialDialog.Builder(act).title("功能介绍")
                .content("MxGTD 是一个简单的任务管理工具：\n项目：把任务归到项目下\n任务：记下要做的事，完成或重启\n"
                        + "清单：任务里的待办条目\n进展：随手记下任务的进展\n提醒：按时或循环提醒\n相册：给任务配上照片\n"
                        + "搜索：查找所有内容，按日回顾\n小部件：桌面查看任务和提醒")
                .positiveText("知道了").show();
    }

    public static void rateUs(Activity act) {
        try {
            // Opens the store page for this package through a store-details URI built from the
            // package name.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
        } catch (ActivityNotFoundException e) {
            tShort("没有找到应用市场");
        }
    }

    public static void donateDlg(Activity act) {
        new MaterialDialog.Builder(act).title("捐助")
                .content("感谢使用 MxGTD！如果它对你有帮助，给个五星好评或推荐给朋友，就是最好的支持。")
                .positiveText("好的").show();
    }

    public static void feedback(Activity act) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "MxGTD 建议反馈");
        // The body starts with the version name so each message shows which build it came from.
        intent.putExtra(Intent.EXTRA_TEXT, "版本 V" + getVersionName(act) + "\n建议：");
        act.startActivity(Intent.createChooser(intent, "发送建议"));
    }

    // ---- misc ----

    public static boolean copyFileTo(File src, File dst) {
        // try-with-resources closes both streams, even on failure; dst is created or truncated
        // before copying begins.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; with an 8192-byte buffer it
            // never returns 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // After an IOException the method returns false, and dst may be left holding only part
            // of the data.
            return false;
        }
    }

    public static boolean notEmptyOrNull(String s) {
        // Only null and "" fail the check; a blank string like "  " passes, which is why callers
        // trim first.
        return s != null && s.length() > 0;
    }

    public static boolean listNotNull(Collection<?> list) {
        // Both null and an empty collection return false.
        return list != null && !list.isEmpty();
    }
}
