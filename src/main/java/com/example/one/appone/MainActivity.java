/*
 * Main screen that computes pi to a chosen number of digits, shows the device model, Android
 * version and memory, switches between light and dark themes with a color animation, and posts an
 * ongoing notification whose text is edited in a dialog. onCreate only sets the layout and window
 * flags. initViews runs once when the main thread first goes idle; it finds the views, restores
 * the saved theme and publishes the activity through the static appContext and notifier. The
 * compute button starts a PiTask, which runs two threads that each sum one arctangent series of
 * Machin's formula, merges them into decimal digits and stores the spaced result in piResult; the
 * second button passes piResult to Main2Activity. The calculating flag blocks both buttons while a
 * task runs. Tapping the notification reaches NotificationBroadcastReceiver, which brings the task
 * forward and reopens the settings dialog through the static state.
 */
package com.example.one.appone;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

public class MainActivity extends Activity {
    public TextView modelNameView;
    public TextView androidVersionView;
    public TextView ramView;
    /**
     * Holds the digit count typed by the user or written by the seek bar; btn1_click reads it.
     */
    public EditText numberInput;
    public EditText predictInput;
    @Bind(R.id.RL)
    RelativeLayout relativeLayout;
    SeekBar seekBar;
    ProgressBar progressBar;
    static Context appContext;
    /**
     * True while the settings dialog is on screen, so a notification tap does not stack a second
     * dialog; each of the dialog's buttons clears it.
     */
    static boolean settingsDialogOpen;
    /**
     * Last text posted in the notification; the dialog prefills it and reposts it when the field
     * is left empty.
     */
    static String notificationText = "内容";
    public static Notifier notifier;
    /**
     * Time of the last back press that only showed the exit hint; starting at 0 makes the first
     * press always take that path.
     */
    public long lastBackPressTime = 0;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    String seekValue;
    /**
     * Loaded in initViews. whiteBgColor and greyBgColor hold the current and target backgrounds of
     * the theme animation and are swapped when it ends; blackBgColor and lightTextColor are the
     * text colors of the light and dark themes.
     */
    int blackBgColor;
    int whiteBgColor;
    int goldBgColor;
    int lightTextColor;
    int greyBgColor;
    /**
     * True while the dark theme is shown; it is flipped only when the theme animation reaches its
     * last frame.
     */
    boolean darkMode;
    private PiTask calcTask;
    public int digitCount = 0;
    /**
     * Stays "3" until a computation succeeds; btn1_click2 reads that value as nothing computed
     * yet.
     */
    String piResult = "3";
    /**
     * Set to true when the compute button starts a task and set back to false after the result has
     * been formatted or the computation has failed. Both buttons refuse to act while it is true.
     */
    boolean calculating = false;
    public long startTime = 0;
    public long endTime = 0;
    /**
     * Read by the worker threads in computePi to size their arrays; PiTask's constructor sets it
     * to the requested count, so it equals the N passed to computePi.
     */
    int precision = 100;
    private NotificationManager notificationManager;

    /**
     * 应用背景颜色过渡效果
     * @param animation 属性动画对象，使用 whiteBgColor 到 greyBgColor 过渡
     */
    private void animateTheme(ValueAnimator animation) {
        // p.s.以下提取RGB三色分量的表达式不太规范
        int whiteBgR = (whiteBgColor & 0xff0000) >> 16;
        int whiteBgG = (whiteBgColor & 0xff00) >> 8;
        int whiteBgB = (whiteBgColor & 0xff);

        int greyBgR = (greyBgColor & 0xff0000) >> 16;
        int greyBgG = (greyBgColor & 0xff00) >> 8;
        int greyBgB = (greyBgColor & 0xff);
        // animValue runs from 0 to 100, so each channel is start + (end - start) * v / 100 with
        // integer division; a channel going from 240 to 40 is 240 + (-200 * 50) / 100 = 140 at v =
        // 50.
        int animValue = (int) animation.getAnimatedValue();
        int newColorR = whiteBgR + (greyBgR - whiteBgR) * animValue / 100;
        int newColorG = whiteBgG + (greyBgG - whiteBgG) * animValue / 100;
        int newColorB = whiteBgB + (greyBgB - whiteBgB) * animValue / 100;
        relativeLayout.setBackgroundColor(Color.rgb(newColorR, newColorG, newColorB));
        // darkMode still names the theme being left, since it flips only at 100: leaving light
        // fades the text from blackBgColor to lightTextColor, and leaving dark fades it back.
        if (!darkMode) {
            // 过渡到深色模式
            int blackBgR = (blackBgColor & 0xff0000) >> 16;
            int blackBgG = (blackBgColor & 0xff00) >> 8;
            int blackBgB = (blackBgColor & 0xff);
            int goldBgR = (lightTextColor & 0xff0000) >> 16;
            int goldBgG = (lightTextColor & 0xff00) >> 8;
            int goldBgB = (lightTextColor & 0xff);
            int newColorR2 = blackBgR + (goldBgR - blackBgR) * animValue / 100;
            int newColorG2 = blackBgG + (goldBgG - blackBgG) * animValue / 100;
            int newColorB2 = blackBgB + (goldBgB - blackBgB) * animValue / 100;
            applyTextColor(Color.rgb(newColorR2, newColorG2, newColorB2));
        } else {
            // 深色模式至浅色模式过渡
            int goldBgR = (lightTextColor & 0xff0000) >> 16;
            int goldBgG = (lightTextColor & 0xff00) >> 8;
            int goldBgB = (lightTextColor & 0xff);
            int blackBgR = (blackBgColor & 0xff0000) >> 16;
            int blackBgG = (blackBgColor & 0xff00) >> 8;
            int blackBgB = (blackBgColor & 0xff);
            int newColorR2 = goldBgR + (blackBgR - goldBgR) * animValue / 100;
            int newColorG2 = goldBgG + (blackBgG - goldBgG) * animValue / 100;
            int newColorB2 = goldBgB + (blackBgB - goldBgB) * animValue / 100;
            applyTextColor(Color.rgb(newColorR2, newColorG2, newColorB2));
        }
        // On the last frame the background pair is swapped so the next run animates the other way,
        // and the new theme is saved before darkMode flips.
        if (animValue == 100) {
            // 动画结束
            int tempValue = greyBgColor;
            greyBgColor = whiteBgColor;
            whiteBgColor = tempValue;
            if (darkMode) {
                // clear() makes apply drop every other key in the themeInfo file before the theme
                // is written.
                prefsEditor.clear();
                prefsEditor.putString("theme", "light");
                prefsEditor.apply();
            } else {
                prefsEditor.clear();
                prefsEditor.putString("theme", "dark");
                prefsEditor.apply();
            }
            darkMode = !darkMode;
        }
    }

    /**
     * 设置系统栏显示标志，浅色主题时使用深色状态栏文字(Android6.0起支持)
     * @param withDarkMode 是否为深色主题
     */
    private void setStatusBarLight(Boolean withDarkMode) {
        // Both branches keep the stable and full-screen layout flags; only the light branch adds
        // the light status bar flag, which needs API 23, while the dark branch needs API 21. Below
        // those levels the flags are left unchanged.
        if (withDarkMode) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Returns the activity itself (initViews assigns it). It is null until initViews has run and
     * again after the activity is destroyed.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Does nothing when the app process is already in the foreground; otherwise it moves to the
     * front the first of up to 100 running tasks whose top activity belongs to this package.
     */
    public static void bringAppToFront(Context context) {
        if (! isAppInForeground(context)) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    mActivityManager.moveTaskToFront(task.id, 0);
                    return;
                }
            }
        }
    }

    /**
     * Needs getAppContext() to be non-null, so it works only after initViews and before onDestroy,
     * and it builds the dialog on that activity. The dialog cannot be cancelled, so it closes only
     * through one of its three buttons, each of which clears settingsDialogOpen.
     */
    public static void showSettingsDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.getAppContext()).setCancelable(false);
        View extraView = LayoutInflater.from(MainActivity.getAppContext()).inflate(R.layout.dialog_customize, null);
        alertDialog.setTitle("通知设置");
        alertDialog.setView(extraView);
        alertDialog.setIcon(R.drawable.icc2);
        final EditText editText = extraView.findViewById(R.id.edit_text);
        editText.setText(notificationText);
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // Cancel removes the notification posted under the same id that Notifier uses.
                NotificationManager mNotificationManager = (NotificationManager) MainActivity.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(12321);
                settingsDialogOpen = false;
            }
        });
        // Skip leaves both the notification and the stored text unchanged.
        alertDialog.setNeutralButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                settingsDialogOpen = false;
            }
        });
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                String newNotificationText = editText.getText().toString();
                // An empty field reposts the current text instead of posting an empty
                // notification; only non-empty input replaces notificationText.
                if (newNotificationText.isEmpty()) {
                    notifier.showNotification(notificationText);
                } else {
                    notifier.showNotification(newNotificationText);
                    notificationText = newNotificationText;
                }
                settingsDialogOpen = false;
            }
        });
        alertDialog.show();
    }

    /**
     * Scans the running processes for one at foreground importance whose name matches this app's
     * process name.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    runningAppProcessInfo.processName.equals(context.getApplicationInfo().processName))
                return true;
        }
        return false;
    }

    /**
     * 将非重要视图的初始化，转移到主线程空闲时执行
     */
    private boolean initViewsOnIdle() {
        // Returning false removes this idle handler after its first call, so initViews runs once
        // per onCreate.
        initViews();
        return false;
    }

    /**
     * 有关视图的初始化
     */
    protected void initViews() {
        // Every view field stays null until this runs, so applyTextColor, the buttons' handlers
        // and the seek bar all depend on it having finished.
        modelNameView = findViewById(R.id.textView_model_name);
        androidVersionView = findViewById(R.id.textView_android_ver_name);
        ramView = findViewById(R.id.textView_Ram_Inf);
        numberInput = findViewById(R.id.edit_num);
        predictInput = findViewById(R.id.edit_predict);
        seekBar = findViewById(R.id.seekBar);
        progressBar = findViewById(R.id.PB);
        relativeLayout = findViewById(R.id.RL);
        whiteBgColor = getResources().getColor(R.color.whiteBg);
        blackBgColor = getResources().getColor(R.color.blackBg);
        goldBgColor = getResources().getColor(R.color.goldBg);
        // lightTextColor is read from the whiteBg resource, the same one as whiteBgColor.
        lightTextColor = getResources().getColor(R.color.whiteBg);
        greyBgColor = getResources().getColor(R.color.greyBg);
        prefs = getSharedPreferences("themeInfo", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        darkMode = false;
        // Any stored value other than dark, including the fail default for a missing key, selects
        // the light theme.
        String currentTheme = prefs.getString("theme", "fail");
        boolean isDarkTheme = (currentTheme == null ? "fail" : currentTheme).equals("dark");
        if (isDarkTheme) {
            relativeLayout.setBackgroundColor(greyBgColor);
            applyTextColor(lightTextColor);
            darkMode = true;
        } else {
            relativeLayout.setBackgroundColor(whiteBgColor);
            applyTextColor(blackBgColor);
            darkMode = false;
        }
        // In dark mode the pair is shifted so whiteBgColor holds the grey background now shown and
        // greyBgColor the next target, which animateTheme expects as its start and end.
        if (darkMode) {
            whiteBgColor = greyBgColor;
            greyBgColor = lightTextColor;
        }
        setStatusBarLight(darkMode);
        int delay = 100;
        // Starts at child 1, so the first child gets no entry animation; each later child starts
        // 100 ms after the one before, at 100, 200, 300 ms and so on.
        for (int i = 1; i < relativeLayout.getChildCount(); i++) {
            View view = relativeLayout.getChildAt(i);
            // 按钮与其他视图使用不同的入场动画，依次延迟播放
            (!(view instanceof Button) ? view.animate()
                    .translationYBy(130.0F)
                    .alpha(1.0F)
                    : view.animate().scaleX(1.0F).scaleY(1.0F)).setStartDelay(delay)
                    .setDuration(300L)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            delay += 100;
        }
        progressBar.setVisibility(View.GONE);
        // Must come after the view lookups above, since it writes into those views.
        showDeviceInfo(MainActivity.this.getApplicationContext()); //显示手机型号等
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Publishes this activity for the static helpers and the receiver; onDestroy clears it
        // again.
        appContext = this;
        notifier = new Notifier();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
                // Every seek bar move overwrites the digit field with the bar's value.
                seekValue = Integer.toString(p2);
                numberInput.setText(seekValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }
        });
        // Shows endTime minus startTime. startTime is set in attachBaseContext; the main thread
        // goes idle before the window gains focus, so start-up ends here, not in
        // onWindowFocusChanged, where endTime would still be 0.
        endTime = System.currentTimeMillis();
        Toast.makeText(MainActivity.this, "启动花了" + String.valueOf(endTime - startTime) + "ms", Toast.LENGTH_SHORT).show();
    }

    /**
     * 用于重新设置应用各视图颜色,在更改主题时使用
     * @param textColor 将被应用到各视图的颜色
     */
    public void applyTextColor(int textColor) {
        // Builds a one-entry color list and applies it to each value view, both buttons and the
        // labels, and tints the seek bar thumb and layer 2 of its progress drawable with a color
        // filter. It fails if called before initViews has found the views.
        int[] colors = new int[]{textColor};
        int[][] states = new int[][]{{textColor}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        /* 动态设置多个控件的颜色属性 */
        modelNameView.setTextColor(colorStateList);
        ramView.setTextColor(colorStateList);
        androidVersionView.setTextColor(colorStateList);
        predictInput.setTextColor(colorStateList);
        numberInput.setTextColor(colorStateList);
        seekBar.getThumb().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(2).setColorFilter(textColor, PorterDuff.Mode.SRC);
        Button btn = findViewById(R.id.button);
        btn.setTextColor(colorStateList);
        btn = findViewById(R.id.button2);
        btn.setTextColor(colorStateList);
        TextView TV = findViewById(R.id.tv_system_mes);
        TV.setTextColor(colorStateList);
        TV = findViewById(R.id.textView_model);
        TV.setTextColor(colorStateList);
        TV = findViewById(R.id.textView_android_ver);
        TV.setTextColor(colorStateList);
        TV = findViewById(R.id.textView_RAM);
        TV.setTextColor(colorStateList);
        TV = findViewById(R.id.calPi);
        TV.setTextColor(colorStateList);
        TV = findViewById(R.id.seekText);
        TV.setTextColor(colorStateList);
    }

    /**
     * 显示设备信息
     * @param context Application上下文
     */
    public void showDeviceInfo(Context context) {
        // Shows available and total memory as formatted sizes, brand plus model, and the Android
        // release string.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//获取Activity服务
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();//创建内存信息对象
        am.getMemoryInfo(mi);//获取内存信息
        long size = mi.totalMem ;//获取总内存
        String availInf = "可用/总共   " + Formatter.formatFileSize(context, mi.availMem) + "/" + Formatter.formatFileSize(context, size);
        ramView.setText(availInf);
        String infModel = Build.BRAND + " " + Build.MODEL;  //手机型号
        modelNameView.setText(infModel);
        String androidVer = Build.VERSION.RELEASE;  //android系统版本号
        androidVersionView.setText(androidVer);
    }

    /**
     * Runs computePi off the main thread. doInBackground computes and formats the digits, and
     * onProgressUpdate toggles the progress bar and status text on the UI thread. The constructor
     * also writes the outer precision field that computePi's threads read.
     */
    public class PiTask extends AsyncTask<String, Integer, String> {
        /**
         * Shadows the activity's digitCount with the count this task computes.
         */
        private Integer digitCount;
        private Context context;
        /**
         * Message shown by onProgressUpdate; it is set before each publishProgress call that
         * displays it.
         */
        private String statusText = "";

        PiTask(Context theContext, Integer calculateDigit) {
            context = theContext;
            digitCount = calculateDigit;
            precision = calculateDigit;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         *  Machin公式计算Pi的N+2位
         * @param N 需计算的位数
         * @return 返回Pi,长度N+2
         */
        private String computePi(int N) {
            StringBuffer returnValue = new StringBuffer();
            /* 使用Machin公式: pi = 16*arctan(1/5) - 4*arctan(1/239)，以万进制存储 */
            long b[] = {956, 80};
            long c[] = {57121, 25};
            // Limb count in base 10000. (N + 4) / 4 + 3 equals the precision / 4 + 4 used as Q by
            // each thread when precision == N; for N = 5 both give 5.
            int mod = (N + 4) / 4 + 3;
            final long[] dd = new long[mod];
            final long[] dd2 = new long[mod];
            final long[] n = new long[mod];
            for (int i = 0; i < mod; i++) {
                dd[i] = 0;
                dd2[i] = 0;
            }
            // Completion flags written by the two threads; an array is used because a local
            // captured by inner classes must be effectively final.
            final boolean[] finished = new boolean[]{false, false};
            // Sums one arctangent series into a limb array. Its mod field picks the series: 1 uses
            // 80 and 25, for 16/5 with ratio 1/25, and 0 uses 956 and 57121, for 4/239 with ratio
            // 1/239 squared.
            class Task extends Thread {
                /**
                 * Shadows computePi's local mod; here it selects the series, not the limb count.
                 */
                int mod = 1;
                int Q = precision / 4 + 4;
                long b[] = new long[]{956, 80};
                long c[] = new long[]{57121, 25};
                int o;
                int i, k;
                int multiplier;
                long t, r, divider, quotient, rest;
                @Override
                public void run() {
                    // o starts equal to mod, so the 1/5 series adds its first term and the 1/239
                    // series subtracts it; the sign then alternates on each pass, as the
                    // arctangent terms do.
                    this.o = this.mod;
                    long[] a = new long[Q];
                    a[0] = b[o];
                    // Zeroes a[1..Q-1] and leaves k at 0, with a[0] holding the first numerator; i
                    // = k - 1 = -1 makes the first pass start at limb 0.
                    k = Q;
                    while (--k != 0) {
                        a[k] = 0;
                    }
                    i = k - 1;
                    multiplier = 1;
                    // 逐项累加arctan级数，k为当前首个非零位
                    while (true) {
                        rest = 0;
                        r = 0;
                        // Each pass divides the running power in a by c in place, in base 10000
                        // with remainder r carried down, then divides that power by the odd
                        // divisor 1, 3, 5 and so on with remainder rest, and adds or subtracts
                        // each quotient limb into dd. For the 1/5 series, 80 / 25 gives limb 3
                        // remainder 5, so the next limb is 50000 / 25 = 2000.
                        while (++i < Q) {
                            t = r * 10000 + a[i];
                            a[i] = t / c[mod];
                            divider = rest * 10000 + a[i];
                            quotient = divider / multiplier;
                            r = t % c[mod];
                            rest = divider % multiplier;
                            dd[i] += o != 0 ? quotient : -quotient;
                        }
                        i = k - 1;
                        // Ends once k reaches Q, that is, once every limb of the power has become
                        // zero.
                        if (k >= Q) {
                            finished[0] = true;
                            return;
                        }
                        // Leading limbs that have become zero are skipped in later passes, at most
                        // one per pass.
                        if (a[k] == 0) {
                            k++;
                        }
                        multiplier += 2;
                        o = o == 0 ? 1 : 0;
                    }
                }
            }

            /* 开启一个线程，计算dd[]=16*arctan(1/5) */
            new Task().start();

            /* 开启一个线程，计算dd2[]=-4*arctan(1/239) */
            new Thread(new Task() {
                // Anonymous subclass whose fields shadow Task's, so mod = 0 selects the 1/239
                // series; its run repeats the same loop but writes into dd2 and finished[1].
                int mod = 0;
                int Q = precision / 4 + 4;
                long b[] = new long[]{956, 80};
                long c[] = new long[]{57121, 25};
                int o;
                int i, k;
                int multiplier;
                long t, r, divider, quotient, rest;
                @Override
                public void run() {
                    this.o = this.mod;
                    long[] a = new long[Q];
                    a[0] = b[o];
                    k = Q;
                    while (--k != 0) {
                        a[k] = 0;
                    }
                    i = k - 1;
                    multiplier = 1;
                    while (true) {
                        rest = 0;
                        r = 0;
                        while (++i < Q) {
                            t = r * 10000 + a[i];
                            a[i] = t / c[mod];
                            divider = rest * 10000 + a[i];
                            quotient = divider / multiplier;
                            r = t % c[mod];
                            rest = divider % multiplier;
                            dd2[i] += o != 0 ? quotient : -quotient;
                        }
                        i = k - 1;
                        if (k >= Q) {
                            finished[1] = true;
                            return;
                        }
                        if (a[k] == 0) {
                            k++;
                        }
                        multiplier += 2;
                        o = o == 0 ? 1 : 0;
                    }
                }
            }).start();
            // The background thread polls every 10 ms until both series are done.
            while (!finished[0] || !finished[1]) {
                SystemClock.sleep(10); // 若所有任务结束，则跳出本循环
            }
            int i;
            // Adds the two series limb by limb; afterwards i equals mod, so the next loop starts
            // at the last limb.
            for (i = 0; i < mod; i++) {
                dd[i] += dd2[i];
            }
            // Normalizes limbs from the last one down to limb 1 with a floor carry: a negative
            // remainder gets 10000 added and borrows one more, so -3 becomes 9997 with carry -1. q
            // starts at -1, taking one unit off the last limb. Limb 0 is left as is; the integer
            // part is written as the literal 3.
            long q = -1;
            int h;
            for (h = i - 1; h != 0; h--) {
                n[h] = dd[h] + q;
                dd[h] = n[h] % 10000;
                if (dd[h] < 0) {
                    dd[h] += 10000;
                    q = n[h] / 10000 - 1;
                } else {
                    q = n[h] / 10000;
                }
            }
            returnValue.append("3.");
            // Adding 10000 and keeping characters 1 to 4 pads each limb to four digits, so 141
            // prints as 0141. Limbs 1 to mod - 3 give at least N + 1 digits, and the result is cut
            // to "3." plus N digits; for N = 5 it is 3.14159.
            for (int k = h + 1; k < mod - 2; k++) {
                dd[k] += 10000;
                returnValue.append(String.valueOf(dd[k]).substring(1, 5));
            }
            return returnValue.toString().substring(0, N + 2);
        }

        /**
         * Runs on the UI thread: 0 hides the progress bar and shows statusText in the result
         * field, 1 shows the bar, 3 shows statusText as a toast, and any other value does nothing.
         */
        protected void onProgressUpdate(Integer... progress) {
            switch (progress[0]) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    predictInput.setText(statusText);
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    Toast.makeText(context, statusText, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        protected String doInBackground(String... input) {
            long mStartTime;
            long mEndTime;
            try {
                // Also set by btn1_click before execute; it stays true until the formatting below
                // completes.
                calculating = true;
                publishProgress(1);
                mStartTime = System.currentTimeMillis();
                /*
                 * 调用Machin公式计算结果
                 */
                piResult = computePi(digitCount);
                mEndTime = System.currentTimeMillis();
                /*
                 * 以上是计算部分
                 */
            } catch (Exception e) {
                // A failure during computation reports an error in the result field and releases
                // the buttons, while piResult keeps its earlier value.
                statusText = "计算出错";
                this.publishProgress(0);
                calculating = false;
                return null;
            }
            // Elapsed milliseconds become seconds shown as a float; 1234 ms shows as 1.234.
            double calcTime = mEndTime - mStartTime;
            calcTime = calcTime / 1000.0;
            try {
                statusText = "计算" + String.valueOf(digitCount) + "位用时" + String.valueOf((float) calcTime) + "秒";
                // The timing is shown before the spaces are added, but calculating stays true
                // until then, so btn1_click2 only passes the spaced string on.
                this.publishProgress(0);

                StringBuilder inStr = new StringBuilder(piResult);
                int strLength = piResult.length();
                // Inserts a space after each full block of ten digits. Each inserted space shifts
                // later positions by one, hence 2 + l * 10 + (l - 1): for N = 25 the spaces go at
                // 12 and 23, giving 3.1415926535 8979323846 26433.
                strLength = (strLength - 2) / 10; //取整
                // 每10位插入一个空格，位置需计入已插入的空格
                for (int l = 1; l < strLength + 1; l++) {
                    inStr.insert(2 + l * 10 + (l - 1), " ");
                }
                piResult = inStr.toString();
                calculating = false;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * doInBackground returns null on both of its paths, and onResult has an empty body.
         */
        protected void onPostExecute(String result) {
            onResult(result);
        }

        protected void onResult(String result) {
        }
    }

    /**
     * Posts or replaces the notification under id 12321 with the given text. Tapping it sends a
     * notification_clicked broadcast to NotificationBroadcastReceiver; FLAG_UPDATE_CURRENT reuses
     * one pending intent and refreshes its extras.
     */
    private class Notifier {
        private void showNotification(String cont){
            Intent mIntent = new Intent(getAppContext(), NotificationBroadcastReceiver.class);
            mIntent.setAction("notification_clicked");
            mIntent.putExtra("type", 12321);
            PendingIntent notificationIntent = PendingIntent.getBroadcast(
                    MainActivity.this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Below API 16 nothing is posted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            Notification notification = null;
            // API 22 matches this branch first, so the next branch only handles 16 to 21.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Notification.Builder builder = new Notification.Builder(MainActivity.this)
                        .setContentTitle("标题1")
                        .setContentText(cont)
                        .setSmallIcon(R.drawable.icc2)
                        .setContentIntent(notificationIntent);
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Notification.Builder builder = new Notification.Builder(MainActivity.this)
                        .setAutoCancel(false)
                        .setContentText(cont)
                        .setContentIntent(notificationIntent)
                        .setSmallIcon(R.drawable.icc2)
                        .setWhen(System.currentTimeMillis());
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the channel is created before the builder that names it.
                NotificationChannel notificationChannel = new NotificationChannel("MC_1",
                        "稽知", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{0, 200});
                notificationChannel.setShowBadge(false);
                //通知管理器不能为空值
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder notificationBuilder = new Notification.Builder(MainActivity.this, "MC_1")
                        .setSmallIcon(R.drawable.icc2)
                        .setContentTitle("通知")
                        .setContentIntent(notificationIntent)
                        .setContentText(cont);
                // Text longer than 23 characters also gets a big text style so it can be expanded.
                if (cont.length() > 23) {
                    Notification.BigTextStyle bigText = new Notification.BigTextStyle();
                    bigText.setBigContentTitle("通知")
                            .bigText(cont);
                    notificationBuilder.setStyle(bigText);
                }
                notification = notificationBuilder.build();
            }
            if (notification != null) {
                // FLAG_NO_CLEAR keeps the notification through a clear-all; the dialog's cancel
                // button or onDestroy removes it.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notificationManager.notify(12321, notification);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so startTime covers start-up up to the end of initViews.
        super.attachBaseContext(newBase);
        // 记录启动开始时间
        startTime = System.currentTimeMillis();
    }

    /* “计算”按钮动作,从编辑器取得计算位数，并调用计算线程计算PI */
    public void btn1_click(View view) {
        // The bar is shown first and hidden again on each rejection below; an accepted run keeps
        // it visible until onProgressUpdate hides it.
        progressBar.setVisibility(View.VISIBLE);
        String digits = numberInput.getText().toString().trim();
        if (digits.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "输入不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // More than seven characters is rejected before parsing, which keeps the value within int
        // range; the field is reset to the 100000 limit.
        if (digits.length() > 7) {
            Toast.makeText(MainActivity.this, "拒绝计算!", Toast.LENGTH_SHORT).show();
            numberInput.setText("100000");
            progressBar.setVisibility(View.GONE);
            return;
        }
        digitCount = Integer.parseInt(digits);
        if (digits.equals("0")) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, "输入为0算个啥", Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts above 100000 are refused and the field is reset to that limit.
        if (digitCount > 100000) {
            Toast.makeText(this, "输入悠着点!", Toast.LENGTH_LONG).show();
            numberInput.setText("100000");
            progressBar.setVisibility(View.GONE);
            return;
        }
        // 计算之前判断计算线程是否已在运行
        if (calculating) {
            Toast.makeText(this, "计算中，稍安勿躁", Toast.LENGTH_SHORT).show();
            return;
        }
        numberInput.setText(digits);
        predictInput.setText("计算中...");    //文本编辑框显示计算状态
        // Set here as well as in doInBackground, so a second click before the task starts is
        // refused.
        calculating = true;
        // Each run needs a new task, since an AsyncTask instance can execute only once.
        calcTask = new PiTask(this, digitCount);      //创建新的计算线程
        calcTask.execute();                 //执行计算线程，计算pi
    }

    /**
     * Opens Main2Activity with the formatted digits under the extra data, but only when no
     * computation is running and one has succeeded.
     */
    public void btn1_click2(View view) {
        // 计算之前判断计算线程是否已在运行
        if (calculating) {
            Toast.makeText(this, "计算中，稍安勿躁", Toast.LENGTH_SHORT).show();
            return;
        }
        if (piResult.equals("3")) {
            Toast.makeText(this, "先计算吧", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent show = new Intent(this, Main2Activity.class);
        show.putExtra("data", piResult);
        startActivity(show);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binds relativeLayout through the generated binder; initViews looks it up again.
        ButterKnife.bind(this);
        // 在Activity或View初始化时，将ButterKnife.bind绑定
        // 设置导航栏颜色（Android6.0起支持）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Transparent bars on API 23 and above, together with the full-screen layout flags,
            // let the layout draw behind them.
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
        }
        // View setup waits for the main thread's first idle moment, so view fields stay null until
        // then.
        Looper.myQueue().addIdleHandler(this::initViewsOnIdle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Removes every notification of this app, including the one that cannot be cleared. The
        // static fields are cleared only while they still point at this instance, so a newer
        // activity that has already set them keeps them.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (appContext == this) {
            appContext = null;
            notifier = null;
        }
        super.onDestroy();
    }

    /* 返回键处理 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last hinted one only shows the hint and is
        // consumed; a second press within 2000 ms finishes the activity and also goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowTime = System.currentTimeMillis();
            if ((nowTime - lastBackPressTime) > (2000)) { //设置连续按两次退出的时间差
                Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
                lastBackPressTime = nowTime;
                return true;
            } else { //两次按键小于2秒时，退出应用
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 扩展菜单actions */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_grayBg:
                // Drives animateTheme from 0 to 100 over one second. darkMode flips only on the
                // last frame, so !darkMode here names the theme being entered, and
                // setStatusBarLight gets it at once.
                ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                animator.addUpdateListener(this::animateTheme);
                animator.setDuration(1000);
                animator.start();
                setStatusBarLight(!darkMode);
                return true;
            case R.id.action_opt1: {
                // Shows the text that Verse.convert returns for a fixed line.
                Toast.makeText(this, new Verse().convert("地狱再无你名笺 亦成仙"), Toast.LENGTH_LONG).show();
                return true;
            }
            case R.id.action_opt3:
                // Marked open before the dialog is shown, so a notification tap in the meantime
                // does not open another.
                settingsDialogOpen = true;
                showSettingsDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Each focus gain overwrites endTime; the start-up toast has already been shown from
            // initViews.
            endTime = System.currentTimeMillis();
        }
    }

    /**
     * A static nested class, so it can be created without an activity; it reaches the activity
     * only through getAppContext and settingsDialogOpen.
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int type = intent.getIntExtra("type", -1);
            if (type == -1) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(type);
            }
            // A broadcast without an action is ignored once the type check has run.
            if (action == null) {
                return;
            }
            // Clicking the notification brings the task forward and opens the settings dialog,
            // unless one is already showing or no activity is alive to show it.
            if (action.equals("notification_clicked")) {
                // 将应用置于前台,显示对话框
                bringAppToFront(context);
                if (!settingsDialogOpen && getAppContext() != null) {
                    MainActivity.showSettingsDialog();
                    settingsDialogOpen = true;
                }
            }
        }
    }

}
