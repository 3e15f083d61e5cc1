package tw.com.belsanex.dadiuav.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;
import tw.com.belsanex.dadiuav.setting.login.ForgetPasswordActivity;
import tw.com.belsanex.dadiuav.setting.login.ForgetPasswordReSendActivity;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;
import tw.com.belsanex.dadiuav.setting.register.RegisterActivity;
import tw.com.belsanex.dadiuav.setting.register.RegisterAgreementActivity;
import tw.com.belsanex.dadiuav.setting.reply.ReplyActivity;

/** The setting tab and the screens it opens: login, forgot password, register, reply. */
public class SettingTest extends AppTest {

    /** MainActivity switched to the setting tab by a tap on the bar, once the home tab has loaded. */
    private static MainActivity settingTab() {
        return settingTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static MainActivity settingTab(ActivityController<MainActivity> app) {
        MainActivity main = app.get();
        waitFor(() -> main.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        tap(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(4), main);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 4);
        return main;
    }

    /** Taps the setting row at the position and returns the screen it opened. */
    private static <T extends Activity> T row(MainActivity main, int position, Class<T> type) {
        tap(((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(position), main);
        return next(main, type);
    }

    /** Taps the view, then runs the looper until the screen's loading overlay is gone. */
    private static void tap(View view, Activity activity) {
        view.performClick();
        waitFor(() -> activity.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id), activity);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the tips or yes/no dialog showing last. */
    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString();
    }

    private static void dialogButton(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.notificationChannelId), Context.MODE_PRIVATE);
    }

    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String pref(int key) {
        return prefs().getString(context().getString(key), null);
    }

    /** Empty account, then empty password toast; A0 sends the saved device token; success saves the login and closes. */
    @Test
    public void login() throws Exception {
        // Stored as MyFirebaseMessagingService.onNewToken stores it.
        prefs().edit().putString(context().getString(R.string.token), "token-of-this-device").commit();
        LoginActivity login = row(settingTab(), 3, LoginActivity.class);
        screenshot(login, "login");

        tap(login, R.id.login);
        assertEquals(login.getString(R.string.phoneHint), toast());
        type(login, R.id.editTextAccount, "0912345678");
        tap(login, R.id.login);
        assertEquals(login.getString(R.string.passwordHint), toast());
        type(login, R.id.editTextPassword, "abc123");
        tap(login, R.id.login);

        assertEquals("登入成功", toast());
        assertTrue(login.isFinishing());
        assertEquals("0912345678", pref(R.string.account));
        assertEquals("abc123", pref(R.string.password));
        assertEquals("1", pref(R.string.pilotId));
        assertEquals("token-of-this-device", server.pilotByPhone("0912345678").token);
    }

    /** A0 refusals: a wrong password toasts the server's message (1007), a pilot not yet approved sees it in a dialog (1009). */
    @Test
    public void loginRefused() {
        LoginActivity login = row(settingTab(), 3, LoginActivity.class);
        type(login, R.id.editTextAccount, "0912345678");
        type(login, R.id.editTextPassword, "abc124");
        tap(login, R.id.login);
        assertEquals("帳號或密碼錯誤", toast());

        type(login, R.id.editTextAccount, "0987654321");
        type(login, R.id.editTextPassword, "xyz789");
        tap(login, R.id.login);
        assertEquals("您的帳號尚在審核中，審核通過後即可登入", dialogText());
        dialogButton(R.id.buttonDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals(null, pref(R.string.pilotId));
    }

    /** The login's "forgot password" screen checks the phone's length, shows the server's refusal, and closes after the success dialog. */
    @Test
    public void forgetPassword() throws Exception {
        LoginActivity login = row(settingTab(), 3, LoginActivity.class);
        tap(login, R.id.forgetPassword);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        screenshot(forget, "forget_password");

        tap(forget, R.id.send);
        assertEquals(forget.getString(R.string.forgetPasswordPhoneTooShort), toast());
        type(forget, R.id.editTextAccount, "09123456789");
        tap(forget, R.id.send);
        assertEquals(forget.getString(R.string.forgetPasswordPhoneTooLong), toast());
        type(forget, R.id.editTextAccount, "0900000000");
        tap(forget, R.id.send);
        assertEquals("查無此手機號碼", toast());

        type(forget, R.id.editTextAccount, "0912345678");
        tap(forget, R.id.send);
        assertEquals("新密碼已發送至您的手機", dialogText());
        assertNotEquals("abc123", server.pilotByPhone("0912345678").password);
        dialogButton(R.id.buttonDialog);
        assertTrue(forget.isFinishing());
    }

    /** The re-send screen checks the phone, shows the server's refusal, reopens itself on success; its back button closes it. */
    @Test
    public void forgetPasswordReSend() throws Exception {
        ForgetPasswordReSendActivity reSend = Robolectric.buildActivity(ForgetPasswordReSendActivity.class).setup().get();
        screenshot(reSend, "forget_password_re_send");
        type(reSend, R.id.editTextAccount, "091234567");
        tap(reSend, R.id.reSend);
        assertEquals(reSend.getString(R.string.forgetPasswordPhoneTooShort), toast());
        type(reSend, R.id.editTextAccount, "0900000000");
        tap(reSend, R.id.reSend);
        assertEquals("查無此手機號碼", toast());

        type(reSend, R.id.editTextAccount, "0987654321");
        tap(reSend, R.id.reSend);
        assertNotEquals("xyz789", server.pilotByPhone("0987654321").password);
        assertTrue(reSend.isFinishing());
        ForgetPasswordReSendActivity again = next(reSend, ForgetPasswordReSendActivity.class);
        tap(again, R.id.login);
        assertTrue(again.isFinishing());
    }

    /**
     * The four rows; apply and reply rows open their screens; the LINE row shows the QR
     * code from line_url with a close button; when logged in the last row asks, "no" keeps the
     * login, "yes" logs out (pilot id "-1", launcher badge 0, toast); then it opens the login,
     * which is filled with the saved account.
     */
    @Test
    public void settingRows() throws Exception {
        loggedIn("0912345678", "abc123", "1");
        MainActivity main = settingTab();
        screenshot(main, "setting");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(new int[]{R.string.settingFly, R.string.settingLine, R.string.settingReply, R.string.settingLogin}[i]),
                    ((TextView) list.getChildAt(i).findViewById(R.id.upload)).getText().toString());
        }
        row(main, 0, RegisterAgreementActivity.class);
        row(main, 2, ReplyActivity.class);

        tap(list.getChildAt(1), main);
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ImageView qrCode = line.findViewById(R.id.qrCode);
        int served = BitmapFactory.decodeByteArray(server.file("line_qr.png"), 0, server.file("line_qr.png").length).getPixel(32, 32);
        waitFor(() -> qrCode.getDrawable() instanceof BitmapDrawable && center(((BitmapDrawable) qrCode.getDrawable()).getBitmap()) == served);
        line.findViewById(R.id.close).performClick();
        assertFalse(line.isShowing());

        launcher();
        tap(list.getChildAt(3), main);
        assertEquals(main.getString(R.string.logoutTips), dialogText());
        dialogButton(R.id.buttonNo);
        assertEquals("1", pref(R.string.pilotId));
        tap(list.getChildAt(3), main);
        dialogButton(R.id.buttonYes);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("-1", pref(R.string.pilotId));
        assertEquals(main.getString(R.string.logoutSuccessful), toast());
        assertEquals("0", launcherBadges());

        LoginActivity login = row(main, 3, LoginActivity.class);
        assertEquals("0912345678", ((EditText) login.findViewById(R.id.editTextAccount)).getText().toString());
        assertEquals("abc123", ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());
    }

    /** The box and send unlock only at the end of the agreement; scrolling up locks them again; ticking enables send, which opens the register form. */
    @Test
    public void registerAgreement() throws Exception {
        RegisterAgreementActivity agreement = row(settingTab(), 0, RegisterAgreementActivity.class);
        NestedScrollView scroll = agreement.findViewById(R.id.nestedScrollView);
        View box = agreement.findViewById(R.id.checkBox);
        View send = agreement.findViewById(R.id.send);
        int end = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue(end > 0);
        assertFalse(box.isEnabled());

        scroll.scrollTo(0, end / 2);
        assertFalse(box.isEnabled());
        scroll.scrollTo(0, end);
        assertTrue(box.isEnabled());
        assertFalse(send.isEnabled());
        tap(agreement, R.id.checkBox);
        assertTrue(send.isEnabled());
        screenshot(agreement, "register_agreement");
        tap(agreement, R.id.checkBox);
        assertFalse(send.isEnabled());
        tap(agreement, R.id.checkBox);
        scroll.scrollTo(0, end / 2);
        assertFalse(box.isEnabled());
        assertFalse(send.isEnabled());

        scroll.scrollTo(0, end);
        tap(agreement, R.id.checkBox);
        tap(agreement, R.id.send);
        assertTrue(agreement.isFinishing());
        next(agreement, RegisterActivity.class);
    }

    /** The register form, opened as a user does: the agreement read to its end and accepted. */
    private static RegisterActivity openRegister() {
        RegisterAgreementActivity agreement = row(settingTab(), 0, RegisterAgreementActivity.class);
        NestedScrollView scroll = agreement.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        tap(agreement, R.id.checkBox);
        tap(agreement, R.id.send);
        return next(agreement, RegisterActivity.class);
    }

    /** Types name, ID number, phone, password, e-mail, address, spray area and drone model. */
    private static void fill(RegisterActivity form, String... values) {
        int[] ids = {R.id.name, R.id.textId, R.id.phone, R.id.password, R.id.mail, R.id.address, R.id.textArea, R.id.plantId};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }

    /** Picks the first picture as the shot and the second as the machine photo, and waits until both show. */
    private static void pickPhotos(RegisterActivity form) {
        tap(form, R.id.uploadShot);
        pickImages(form, 0);
        tap(form, R.id.machineCheck);
        pickImages(form, 1);
        waitFor(() -> ((ImageView) form.findViewById(R.id.uploadShot)).getDrawable() != null
                && ((ImageView) form.findViewById(R.id.machineCheck)).getDrawable() != null);
    }

    /** The form filled, birthday and photos picked; A1 and the photo upload; the new pilot can log in. */
    @Test
    public void register() throws Exception {
        images("shot.jpg", "machine.jpg");
        RegisterActivity form = openRegister();
        fill(form, "林志明", "A123456789", "0911222333", "fly2025", "fly@example.com", "雲林縣斗六市大學路1號", "雲林縣", "T20");
        tap(form, R.id.birthday);
        pickDate(1990, 5, 3);
        assertEquals("1990-05-03", ((TextView) form.findViewById(R.id.birthday)).getText().toString());
        pickPhotos(form);
        ((View) form.findViewById(R.id.send).getParent().getParent()).scrollTo(0, 10000); // the photos in view
        screenshot(form, "register");

        tap(form, R.id.send);
        assertEquals("註冊完成，感謝您的申請", dialogText());
        dialogButton(R.id.buttonDialog);
        assertTrue(form.isFinishing());
        Data.Pilot pilot = server.pilotByPhone("0911222333");
        assertEquals("A123456789", pilot.identity_card);
        assertEquals("1990-05-03", pilot.birthday);
        assertEquals("fly@example.com", pilot.email);
        // The pictures are 0x404040 and 0x808080 grey: the shot is held as the first photo, the machine as the second.
        byte[] first = server.file(pilot.pesticide);
        byte[] second = server.file(pilot.operation);
        assertEquals(0x40, center(BitmapFactory.decodeByteArray(first, 0, first.length)) & 0xFF, 4);
        assertEquals(0x80, center(BitmapFactory.decodeByteArray(second, 0, second.length)) & 0xFF, 4);

        LoginActivity login = row(settingTab(), 3, LoginActivity.class);
        type(login, R.id.editTextAccount, "0911222333");
        type(login, R.id.editTextPassword, "fly2025");
        tap(login, R.id.login);
        assertEquals(pilot.id, pref(R.string.pilotId));
    }

    /** checkInput's checks in their order, then the server's refusal of a phone already registered (1008). */
    @Test
    public void registerChecks() throws Exception {
        images("shot.jpg", "machine.jpg");
        RegisterActivity form = openRegister();
        String[][] steps = {
                {"", "", "", "", "", "", "", "", form.getString(R.string.registerImageInputHint)},
                {"王大明", "A123456789", "0912345678", "abc123", "a@b.tw", "地址", "雲林縣", "T16", form.getString(R.string.registerImageInputHint)},
                {"王大明", "A123456788", "0912345678", "abc123", "a@b.tw", "地址", "雲林縣", "T16", form.getString(R.string.registerImageInputIdHint)},
                {"王大明", "A123456789", "091234567", "abc123", "a@b.tw", "地址", "雲林縣", "T16", form.getString(R.string.forgetPasswordPhoneTooShort)},
                {"王大明", "A123456789", "09123456789", "abc123", "a@b.tw", "地址", "雲林縣", "T16", form.getString(R.string.forgetPasswordPhoneTooLong)},
                {"王大明", "A123456789", "0912345678", "abc12", "a@b.tw", "地址", "雲林縣", "T16", form.getString(R.string.forgetPasswordPasswordTooShort)},
                {"王大明", "A123456789", "0912345678", "abc123abc123a", "a@b.tw", "地址", "雲林縣", "T16", form.getString(R.string.forgetPasswordPasswordTooLong)},
                {"王大明", "A123456789", "0912345678", "abc123", "a@b", "地址", "雲林縣", "T16", form.getString(R.string.registerImageInputMailHint)},
                {"王大明", "A123456789", "0912345678", "abc123abc123", "a@b.tw", "地址", "雲林縣", "T16", "此手機號碼已註冊"},
        };
        for (int i = 0; i < steps.length; i++) {
            if (i == 2) {
                pickPhotos(form);
            }
            fill(form, steps[i]);
            tap(form, R.id.send);
            assertEquals("step " + i, steps[i][8], toast());
        }
    }

    /** The types from A9 fill the picker; empty name, phone, text and type toast in order; A4 sends the picked type's seq; the success dialog closes the form. */
    @Test
    public void reply() throws Exception {
        ReplyActivity reply = row(settingTab(), 2, ReplyActivity.class);
        waitFor(() -> reply.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        screenshot(reply, "reply");
        int[] tips = {R.string.replyNameTip, R.string.replyPhoneTip, R.string.replyReplyTip, R.string.replyTypeTip};
        int[] fields = {R.id.name, R.id.phone, R.id.reply};
        String[] values = {"陳小姐", "0933111222", "希望能增加夜間派工"};
        for (int i = 0; i < 4; i++) {
            tap(reply, R.id.send);
            assertEquals(reply.getString(tips[i]), toast());
            if (i < 3) {
                type(reply, fields[i], values[i]);
            }
        }

        tap(reply, R.id.type);
        NumberPicker types = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options1");
        assertArrayEquals(new String[]{"系統問題", "派工建議", "其他"}, types.getDisplayedValues());
        pickOption(1);
        assertEquals("派工建議", ((TextView) reply.findViewById(R.id.type)).getText().toString());
        tap(reply, R.id.send);
        assertEquals("感謝您的意見，我們已收到您的回饋", dialogText());
        Data.Reply sent = server.replies().get(0);
        assertEquals("2", sent.suggest_type);
        assertEquals("陳小姐 0933111222 希望能增加夜間派工", sent.pilot_name + " " + sent.pilot_phone + " " + sent.suggest_content);
        dialogButton(R.id.buttonDialog);
        assertTrue(reply.isFinishing());
    }

    /**
     * A3, A0, A5 (on both screens), A9, A4, A1 and the photo upload failing with an HTTP error:
     * each screen ends its loading and stays; nothing is changed on the server.
     */
    @Test
    public void failedRequestsEndLoading() throws Exception {
        server.failing.addAll(java.util.List.of("A0", "A1", "A3", "A4", "A5", "A9"));
        MainActivity main = settingTab();
        tap(((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(1), main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        LoginActivity login = row(main, 3, LoginActivity.class);
        type(login, R.id.editTextAccount, "0912345678");
        type(login, R.id.editTextPassword, "abc123");
        tap(login, R.id.login);
        assertFalse(login.isFinishing());
        assertNull(pref(R.string.pilotId));
        tap(login, R.id.forgetPassword);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.editTextAccount, "0912345678");
        tap(forget, R.id.send);
        assertFalse(forget.isFinishing());
        ForgetPasswordReSendActivity reSend = Robolectric.buildActivity(ForgetPasswordReSendActivity.class).setup().get();
        type(reSend, R.id.editTextAccount, "0912345678");
        tap(reSend, R.id.reSend);
        assertFalse(reSend.isFinishing());
        assertEquals("abc123", server.pilotByPhone("0912345678").password);

        ReplyActivity noTypes = row(main, 2, ReplyActivity.class);
        waitFor(() -> noTypes.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        server.failing.remove("A9");
        ReplyActivity reply = row(main, 2, ReplyActivity.class);
        waitFor(() -> reply.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        type(reply, R.id.name, "陳小姐");
        type(reply, R.id.phone, "0933111222");
        type(reply, R.id.reply, "希望能增加夜間派工");
        tap(reply, R.id.type);
        pickOption(0);
        tap(reply, R.id.send);
        assertFalse(reply.isFinishing());
        assertTrue(server.replies().isEmpty());

        images("shot.jpg", "machine.jpg");
        RegisterActivity form = openRegister();
        fill(form, "林志明", "A123456789", "0911222333", "fly2025", "fly@example.com", "雲林縣斗六市大學路1號", "雲林縣", "T20");
        pickPhotos(form);
        tap(form, R.id.send);
        assertNull(server.pilotByPhone("0911222333"));
        server.failing.remove("A1");
        server.failing.add("/Upload_Pilot_Img.php");
        tap(form, R.id.send);
        assertNotNull(server.pilotByPhone("0911222333"));
        assertFalse(form.isFinishing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** An A3 reply that comes after the user has left the app is dropped. */
    @Test
    public void lineReplyAfterLeavingIsDropped() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = settingTab(app);
        synchronized (server) {
            ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
            app.pause().stop().destroy();
        }
        runFor1s();
    }
}
