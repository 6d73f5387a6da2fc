/*
 * Drives MainActivity under Robolectric along the paths a user takes: launch, the pi computation,
 * the result screen, the menu items, back presses and the notification settings dialog. Each
 * helper performs one action and then drains the paused main looper, so work the activity posted
 * has run before anything is asserted. The pi computation finishes off the main thread, so compute
 * polls the activity's fields with real sleeps instead. MainActivity keeps dialog and notification
 * state in static fields that outlive each activity instance, so every test starts by restoring
 * their start values.
 */
package com.example.one.appone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Pi to 100 decimals: 49 digits after "3." on the first line and 51 on the second; tests
     * compare it with the result after removing its grouping spaces.
     */
    static final String PI_100 = "3.1415926535897932384626433832795028841971693993751"
            + "058209749445923078164062862089986280348253421170679";
    /**
     * Opaque ARGB colours expected as the light and dark backgrounds; WHITE is also the text
     * colour expected on the dark theme.
     */
    static final int WHITE = 0xFFF0F0F0;
    static final int GREY = 0xFF303030;

    /**
     * Kept so a test can drive later lifecycle steps, such as destroy, on the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Building a new activity does not reset these statics, so without this a dialog flag or
     * notification text left by one test would change the next.
     */
    @Before
    public void resetStatics() {
        MainActivity.settingsDialogOpen = false;
        MainActivity.notificationText = "内容";
        MainActivity.appContext = null;
        MainActivity.notifier = null;
    }

    /** Starts MainActivity as a launch does and lets the idle handler and the entrance animation run. */
    void start() {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Two seconds of simulated time on the paused looper; the entrance test checks that this
        // is enough for every view to reach its end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // idle() runs only what is already due and does not advance the clock, so delayed work
        // still needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void compute(String digits) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edit_num)).setText(digits);
        click(R.id.button);
        // Thirty seconds of wall-clock time, since the computation runs on a real thread and does
        // not follow the looper's clock.
        long deadline = System.currentTimeMillis() + 30000;
        // Waiting also while piResult is still "3" keeps the loop from ending before the result
        // has replaced that start value.
        while (activity.calculating || activity.piResult.equals("3")) {
            assertTrue("pi took too long", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        // Runs the UI updates the finished computation posted, such as hiding PB and filling
        // edit_predict.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int background() {
        // Assumes the background is a plain ColorDrawable; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) activity.findViewById(R.id.RL).getBackground()).getColor();
    }

    AlertDialog openSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_opt3);
        // Returns the most recently shown dialog, which may be an older one if the menu item
        // opened nothing new.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    void press(AlertDialog dialog, String text, int button) {
        // Passing null leaves whatever the dialog field already holds, as the cancel case does.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    NotificationManager manager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Notification posted() {
        // Looks up the single notification posted under id 12321; null once it has been cancelled.
        return shadowOf(manager()).getNotification(12321);
    }

    @Test
    public void startShowsDeviceInfoAndPlaysTheEntrance() {
        start();
        assertEquals(android.os.Build.BRAND + " " + android.os.Build.MODEL,
                ((TextView) activity.findViewById(R.id.textView_model_name)).getText().toString());
        assertEquals(android.os.Build.VERSION.RELEASE,
                ((TextView) activity.findViewById(R.id.textView_android_ver_name)).getText().toString());
        // Only the prefix is fixed; the memory figures depend on the environment.
        assertTrue(((TextView) activity.findViewById(R.id.textView_Ram_Inf)).getText().toString().startsWith("可用/总共"));
        assertEquals(WHITE, background());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("启动花了[0-9]+ms"));
        RelativeLayout layout = activity.findViewById(R.id.RL);
        // Every direct child of RL must sit at alpha 1, no vertical offset and scale 1, the state
        // left after the entrance animation.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            assertEquals(1f, child.getAlpha(), 0f);
            assertEquals(0f, child.getTranslationY(), 0f);
            assertEquals(1f, child.getScaleX(), 0f);
            assertEquals(1f, child.getScaleY(), 0f);
        }
    }

    @Test
    public void startRestoresTheSavedDarkTheme() {
        // commit() writes synchronously, so the stored theme is there when onCreate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("themeInfo", Context.MODE_PRIVATE)
                .edit().putString("theme", "dark").commit();
        start();
        assertEquals(GREY, background());
        assertEquals(WHITE, ((TextView) activity.findViewById(R.id.textView_model_name)).getCurrentTextColor());
    }

    @Test
    public void seekBarAndButtonComputePi() throws InterruptedException {
        start();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
        assertEquals("100", ((EditText) activity.findViewById(R.id.edit_num)).getText().toString());
        compute("100");
        assertEquals(PI_100, activity.piResult.replace(" ", ""));
        String status = ((EditText) activity.findViewById(R.id.edit_predict)).getText().toString();
        // The character class accepts both plain and exponent seconds, for example "0.05" or
        // "5.0E-4".
        assertTrue(status, status.matches("计算100位用时[0-9.E-]+秒"));
        assertEquals(View.GONE, activity.findViewById(R.id.PB).getVisibility());
    }

    @Test
    public void resultButtonOpensTheDigitsInGroupsOfTen() throws InterruptedException {
        start();
        click(R.id.button2);
        // Before any computation the button only shows a hint and starts no activity.
        assertEquals("先计算吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        compute("25");
        click(R.id.button2);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), shown.getComponent().getClassName());
        // Twenty-five decimals split into groups of ten: "1415926535", "8979323846" and "26433".
        assertEquals("3.1415926535 8979323846 26433", shown.getStringExtra("data"));
        Activity result = Robolectric.buildActivity(Main2Activity.class, shown).setup().get();
        assertEquals("3.1415926535 8979323846 26433",
                ((TextView) result.findViewById(R.id.textView_pi)).getText().toString());
    }

    @Test
    public void computeButtonRefusesBadInput() throws InterruptedException {
        start();
        // Each row holds the input, the toast expected and the field text expected afterwards;
        // "12345678" and "100001" both leave "100000" in the field, while "0" and the empty input
        // stay as typed.
        String[][] cases = {
                {"", "输入不可为空", ""},
                {"12345678", "拒绝计算!", "100000"},
                {"0", "输入为0算个啥", "0"},
                {"100001", "输入悠着点!", "100000"},
        };
        EditText input = activity.findViewById(R.id.edit_num);
        for (String[] c : cases) {
            input.setText(c[0]);
            click(R.id.button);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[2], input.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.PB).getVisibility());
            // None of the refusals may leave the busy flag set or the progress bar showing.
            assertFalse(activity.calculating);
        }
        // A negative count fails inside the task; the buttons must work again afterwards.
        input.setText("-5");
        click(R.id.button);
        long deadline = System.currentTimeMillis() + 5000;
        // No assert inside this loop, so a task that never finishes shows up as the assertFalse
        // below.
        while (activity.calculating && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.calculating);
        assertEquals(View.GONE, activity.findViewById(R.id.PB).getVisibility());
        assertEquals("计算出错", ((EditText) activity.findViewById(R.id.edit_predict)).getText().toString());
        // Forcing the flag tests the busy guard on both buttons without waiting for a slow
        // computation.
        activity.calculating = true;
        input.setText("10");
        click(R.id.button);
        assertEquals("计算中，稍安勿躁", ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the next assertion proves button2 raised the busy message
        // itself.
        ShadowToast.reset();
        click(R.id.button2);
        assertEquals("计算中，稍安勿躁", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void themeToggleFadesAndIsSaved() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_grayBg);
        // 1100 ms of simulated time lets the fade end before the colour is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(GREY, background());
        assertEquals("dark", activity.getSharedPreferences("themeInfo", Context.MODE_PRIVATE).getString("theme", null));
        // The dark theme must clear the light-status-bar flag.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        shadowOf(activity).clickMenuItem(R.id.action_grayBg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(WHITE, background());
        assertEquals("light", activity.getSharedPreferences("themeInfo", Context.MODE_PRIVATE).getString("theme", null));
    }

    @Test
    public void verseMenuItemToastsTheVerticalVerse() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_opt1);
        // The last phrase, three characters, fills the left column and the seven-character first
        // phrase the right, so rows 3 to 6 begin with a full-width space.
        assertEquals("亦地\n成狱\n仙再\n　无\n　你\n　名\n　笺", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceFinishes() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only warns.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyRemovesTheNotifications() {
        start();
        press(openSettings(), "内容", AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog posts exactly one notification.
        assertEquals(1, shadowOf(manager()).size());
        controller.destroy();
        assertEquals(0, shadowOf(manager()).size());
    }

    @Test
    public void okPostsTheTypedTextAndEmptyRepostsIt() {
        start();
        AlertDialog dialog = openSettings();
        assertEquals("内容", ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
        press(dialog, "明天交作业", AlertDialog.BUTTON_POSITIVE);
        // The channel is checked exactly, and FLAG_NO_CLEAR must be set.
        assertEquals("MC_1", posted().getChannelId());
        assertEquals("明天交作业", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((posted().flags & Notification.FLAG_NO_CLEAR) != 0);
        assertFalse(MainActivity.settingsDialogOpen);

        // Confirming an empty field reposts the previous text with no style template.
        press(openSettings(), "", AlertDialog.BUTTON_POSITIVE);
        assertEquals("明天交作业", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(posted().extras.getString(Notification.EXTRA_TEMPLATE));

        String longText = "这是一条超过二十三个字的很长很长的通知内容，需要展开才能看全";
        // Text this long must switch to BigTextStyle, which carries the whole text.
        press(openSettings(), longText, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Notification.BigTextStyle.class.getName(), posted().extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(longText, posted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void skipKeepsAndCancelRemovesTheNotification() {
        start();
        press(openSettings(), "内容", AlertDialog.BUTTON_POSITIVE);
        // The neutral button leaves the posted text unchanged even though the field held new text.
        press(openSettings(), "别的", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("内容", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(MainActivity.settingsDialogOpen);
        press(openSettings(), null, AlertDialog.BUTTON_NEGATIVE);
        // The negative button removes every notification.
        assertEquals(0, shadowOf(manager()).size());
        assertFalse(MainActivity.settingsDialogOpen);
    }

    @Test
    public void tappingTheNotificationOpensTheSettingsOnce() throws Exception {
        start();
        AlertDialog first = openSettings();
        press(first, "内容", AlertDialog.BUTTON_POSITIVE);
        // Sending the content intent and idling must open a fresh settings dialog.
        posted().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog opened = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, opened);
        assertTrue(opened.isShowing());
        assertTrue(MainActivity.settingsDialogOpen);

        posted().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap while the dialog is open must create nothing new.
        assertSame(opened, ShadowAlertDialog.getLatestAlertDialog());

        // After a restart of the process alone, the statics are back to their start values.
        MainActivity.appContext = null;
        MainActivity.settingsDialogOpen = false;
        posted().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With appContext cleared, a tap opens no dialog even though the flag allows it.
        assertSame(opened, ShadowAlertDialog.getLatestAlertDialog());
    }
}
