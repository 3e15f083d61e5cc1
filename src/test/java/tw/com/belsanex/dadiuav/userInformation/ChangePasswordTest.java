/*
 * Tests the change-password screen, reached through the profile list. Each test fills the screen's
 * three fields and taps send, then checks the toast, the dialog, the loading overlay and the
 * password the fake server stores. open logs in a pilot whose password is abc123 and opens the
 * screen from profile row 1. fill clears the toast shadow before each click, so a toast read
 * afterwards belongs to that click alone. login builds a fresh login screen and waits until it
 * either finishes or toasts, which tells an accepted login from a rejected one. The server keeps
 * the changed password between the change and the later logins.
 */
package tw.com.belsanex.dadiuav.userInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;

public class ChangePasswordTest extends AppTest {

    private static ChangePasswordActivity open() {
        // The phone and password set here are the same values the tests later compare with the
        // server's record and type into the login screen.
        loggedIn("0912345678", "abc123", "1");
        return UserInformationTest.openRow(UserInformationTest.profileTab(), 1, ChangePasswordActivity.class);
    }

    /**
     * Repeats the new password in the confirm field, so only the four-argument form can make the
     * two new passwords differ.
     */
    private static void fill(ChangePasswordActivity screen, String oldPassword, String newPassword) {
        fill(screen, oldPassword, newPassword, newPassword);
    }

    private static void fill(ChangePasswordActivity screen, String oldPassword, String newPassword, String again) {
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.newPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.newPasswordAgain)).setText(again);
        // Without this reset, a toast left by an earlier fill would satisfy the toast waits and
        // asserts that follow the click.
        ShadowToast.reset();
        screen.findViewById(R.id.send).performClick();
    }

    /** Types the account and password into the login screen and taps login. */
    private static LoginActivity login(String password) {
        // A new login screen for each call, so the second attempt does not reuse the screen the
        // first one finished or left showing a toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextAccount)).setText("0912345678");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        // An accepted login finishes the screen and a rejected one toasts. Waiting on either
        // condition lets the wait end in both cases, and the reset at the toast shadow ensures the
        // toast came from this attempt.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** A6 changes the password; the dialog closes the screen; only the new password logs in. */
    @Test
    public void changePasswordThenNewOneLogsIn() throws Exception {
        ChangePasswordActivity screen = open();
        screenshot(screen, "change_password");
        fill(screen, "abc123", "newpw1");
        // The success dialog appears only after the server replies, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密碼修改成功", ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        dialog.findViewById(R.id.buttonDialog).performClick();
        assertTrue(screen.isFinishing());
        // The server record now holds newpw1, so the logins below check the server side rather
        // than only the screen.
        assertEquals("newpw1", server.pilotByPhone("0912345678").password);

        // The old password is refused: the login screen stays open and shows the server's error
        // toast. The new password then finishes it.
        assertFalse(login("abc123").isFinishing());
        assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertTrue(login("newpw1").isFinishing());
    }

    /** Old empty, new empty, new equal to old, the two new ones differing toast in that order; a wrong old one gets A6's message; a failed A6 ends the loading. */
    @Test
    public void formChecksInOrderThenServerMessage() {
        ChangePasswordActivity screen = open();
        // Each call fixes the field the previous one failed on, so the next check in order is
        // reached. Empty old gives the old tip. Empty new gives the new tip. wrong1 twice, new
        // equal to old, gives the NewAgain tip. newpw1 against newpw2 gives the different tip.
        fill(screen, "", "");
        assertEquals(screen.getString(R.string.changePasswordOldTip), ShadowToast.getTextOfLatestToast());
        fill(screen, "wrong1", "");
        assertEquals(screen.getString(R.string.changePasswordNewTip), ShadowToast.getTextOfLatestToast());
        fill(screen, "wrong1", "wrong1");
        assertEquals(screen.getString(R.string.changePasswordNewAgainTip), ShadowToast.getTextOfLatestToast());
        fill(screen, "abc123", "newpw1", "newpw2");
        assertEquals(screen.getString(R.string.changePasswordDifferentTip), ShadowToast.getTextOfLatestToast());
        // None of these checks that stop on the screen raises the loading overlay.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());
        fill(screen, "wrong1", "newpw1");
        // This toast comes from the server's reply, so unlike the checks above it has to be waited
        // for.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("舊密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(screen.isFinishing());
        assertEquals("abc123", server.pilotByPhone("0912345678").password);

        // With A6 made to fail, the test can only wait for the overlay to hide. It then confirms
        // the screen stayed open and the stored password is still abc123.
        server.failing.add("A6");
        fill(screen, "abc123", "newpw1");
        waitFor(() -> screen.findViewById(R.id.loadingLayout).getVisibility() == View.INVISIBLE);
        assertFalse(screen.isFinishing());
        assertEquals("abc123", server.pilotByPhone("0912345678").password);
    }
}
