/*
 * Tests the edit-info screen against the fake server: loading the form and both photos, saving
 * edits and reloading them, required-field checks, an unknown pilot, failing requests, and a reply
 * that arrives after the screen is gone. text and type read and write a field by view id.
 * photoShown waits for a photo slot to match a server file by its centre pixel. save taps send,
 * closes the success dialog and clears the dialog shadow. The first test reuses one profile-tab
 * screen for both openings, so the second opening reads what the first saved.
 */
package tw.com.belsanex.dadiuav.userInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;

public class EditInfoTest extends AppTest {

    /**
     * Casting to TextView also covers the EditText fields, since EditText extends TextView.
     */
    private static String text(EditInfoActivity edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    private static void type(EditInfoActivity edit, int id, String value) {
        ((EditText) edit.findViewById(id)).setText(value);
    }

    /** Waits until the photo slot shows the picture of the file the server holds under the name. */
    private void photoShown(EditInfoActivity edit, int id, String name) {
        byte[] bytes = server.file(name);
        Bitmap file = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Only the centre pixel is compared, so a shown bitmap of a different size from the file
        // can still match.
        int expected = file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
        waitFor(() -> {
            Drawable shown = ((ImageView) edit.findViewById(id)).getDrawable();
            // Anything that is not a BitmapDrawable, null included, counts as not loaded yet and
            // keeps the wait going.
            if (!(shown instanceof BitmapDrawable)) return false;
            Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // Shifts 0, 8 and 16 pick blue, green and red. Alpha at 24 is skipped. Each channel
            // may differ by up to 8. Example: expected 0xFF102030 against shown 0xFF152A30: blue
            // 0x30 and 0x30 differ by 0, green 0x2A and 0x20 differ by 10, so this returns false.
            for (int shift = 0; shift < 24; shift += 8) {
                if (Math.abs((pixel >> shift & 0xFF) - (expected >> shift & 0xFF)) > 8) return false;
            }
            return true;
        });
    }

    /** Saves the form and closes the success dialog. */
    private static void save(EditInfoActivity edit) {
        edit.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("個人資料已更新", ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        dialog.findViewById(R.id.buttonDialog).performClick();
        assertTrue(edit.isFinishing());
        // Clears the latest dialog, so the next save waits for its own dialog rather than finding
        // this one.
        ShadowDialog.reset();
    }

    /**
     * A8 fills the form and both photos; the birthday picker writes the ROC date; a new
     * pesticide photo and new texts are saved (A7, then Change_Pilot_Img); reopened, A8 shows them,
     * and a later new operation photo replaces that slot only.
     */
    @Test
    public void editInfoLoadsSavesAndReloads() throws Exception {
        loggedIn("0912345678", "abc123", "1");
        MainActivity main = UserInformationTest.profileTab();
        EditInfoActivity edit = UserInformationTest.openRow(main, 0, EditInfoActivity.class);
        waitFor(() -> !text(edit, R.id.name).isEmpty());
        assertEquals("王小明", text(edit, R.id.name));
        // The birthday loads in year-month-day form. After picking 1990-05-01 it reads 79-05-01,
        // because 1990 minus 1911 gives ROC year 79.
        assertEquals("1985-03-21", text(edit, R.id.birthday));
        assertEquals("A123456789", text(edit, R.id.textId));
        assertEquals("0912345678", text(edit, R.id.phone));
        assertEquals("pilot1@example.com", text(edit, R.id.mail));
        assertEquals("雲林縣虎尾鎮中正路1號", text(edit, R.id.address));
        assertEquals("雲林縣", text(edit, R.id.textArea));
        assertEquals("T16", text(edit, R.id.plantId));
        photoShown(edit, R.id.uploadShot, "p1_pesticide.png");
        photoShown(edit, R.id.machineCheck, "p1_operation.png");
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.editInfoUploadShot).getVisibility());
        ((View) edit.findViewById(R.id.send).getParent().getParent()).scrollTo(0, 10000);
        screenshot(edit, "edit_info");

        edit.findViewById(R.id.birthday).performClick();
        pickDate(1990, 5, 1);
        assertEquals("79-05-01", text(edit, R.id.birthday));
        // Two images are offered. Index 0 (licence.jpg) goes to the pesticide slot here, and index
        // 1 (operation.jpg) goes to the operation slot in the second save.
        images("licence.jpg", "operation.jpg");
        edit.findViewById(R.id.uploadShot).performClick();
        pickImages(edit, 0);
        type(edit, R.id.mail, "new@example.com");
        type(edit, R.id.address, "台南市新營區民治路3號");
        type(edit, R.id.textArea, "台南市");
        type(edit, R.id.plantId, "T30");
        save(edit);

        Data.Pilot pilot = server.pilotByPhone("0912345678");
        // The server stores the upload under a name ending in _licence.jpg, so only the suffix is
        // checked. The name is passed as the message so a failure shows it.
        assertTrue(pilot.pesticide, pilot.pesticide.endsWith("_licence.jpg"));
        assertNotNull(server.file(pilot.pesticide));
        // Only the pesticide slot got a new image, so the operation photo keeps its original file.
        assertEquals("p1_operation.png", pilot.operation);

        EditInfoActivity again = UserInformationTest.openRow(main, 0, EditInfoActivity.class);
        waitFor(() -> !text(again, R.id.name).isEmpty());
        assertEquals("79-05-01", text(again, R.id.birthday));
        assertEquals("new@example.com", text(again, R.id.mail));
        assertEquals("台南市新營區民治路3號", text(again, R.id.address));
        assertEquals("台南市", text(again, R.id.textArea));
        assertEquals("T30", text(again, R.id.plantId));
        // The name is kept before the second save. The asserts below read the same pilot object
        // and expect the server to update it in place: pesticide unchanged, operation replaced.
        String licence = pilot.pesticide;
        photoShown(again, R.id.uploadShot, licence);
        photoShown(again, R.id.machineCheck, "p1_operation.png");

        again.findViewById(R.id.machineCheck).performClick();
        pickImages(again, 1);
        save(again);
        assertEquals(licence, pilot.pesticide);
        assertTrue(pilot.operation, pilot.operation.endsWith("_operation.jpg"));
    }

    /** Each of e-mail, address, area and drone model left empty toasts and sends nothing. */
    @Test
    public void emptyRequiredFieldToasts() {
        loggedIn("0912345678", "abc123", "1");
        EditInfoActivity edit = UserInformationTest.openRow(UserInformationTest.profileTab(), 0, EditInfoActivity.class);
        waitFor(() -> !text(edit, R.id.name).isEmpty());
        // Each field is emptied alone while the others keep their loaded values, so the toast can
        // only come from that field. The old value is restored before the next round.
        for (int id : new int[]{R.id.mail, R.id.address, R.id.textArea, R.id.plantId}) {
            String before = text(edit, id);
            type(edit, id, "");
            ShadowToast.reset();
            edit.findViewById(R.id.send).performClick();
            assertEquals(edit.getString(R.string.registerImageInputHint), ShadowToast.getTextOfLatestToast());
            type(edit, id, before);
        }
        // None of the four taps raised the loading overlay or a dialog.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A pilot the server does not know: A8 and A7 show the server's message; nothing is saved. */
    @Test
    public void unknownPilotShowsServerMessage() {
        // A phone and id the fake server has no pilot for. Loading and saving both end in the
        // server's error toast.
        loggedIn("0900000000", "abc123", "9");
        EditInfoActivity edit = UserInformationTest.openRow(UserInformationTest.profileTab(), 0, EditInfoActivity.class);
        waitFor(() -> "查無此飛手".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(edit, R.id.name));
        // Cleared so the next wait needs a fresh toast from the save, not the one left by loading.
        ShadowToast.reset();
        // All four required fields are filled, so the screen's own check passes and the request
        // reaches the server.
        type(edit, R.id.mail, "a@b.c");
        type(edit, R.id.address, "x");
        type(edit, R.id.textArea, "y");
        type(edit, R.id.plantId, "z");
        edit.findViewById(R.id.send).performClick();
        waitFor(() -> "查無此飛手".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(edit.isFinishing());
    }

    /** A8, A7 and the photo upload failing with an HTTP error: each ends the loading; the form stays open. */
    @Test
    public void failedRequestsEndLoading() throws Exception {
        loggedIn("0912345678", "abc123", "1");
        MainActivity main = UserInformationTest.profileTab();
        server.failing.addAll(java.util.List.of("A7", "A8", "/Change_Pilot_Img.php"));
        EditInfoActivity edit = UserInformationTest.openRow(main, 0, EditInfoActivity.class);
        // Not VISIBLE accepts both INVISIBLE and GONE, so the wait holds however the failure hides
        // the overlay.
        waitFor(() -> edit.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        assertEquals("", text(edit, R.id.name));
        type(edit, R.id.mail, "new@example.com");
        type(edit, R.id.address, "x");
        type(edit, R.id.textArea, "y");
        type(edit, R.id.plantId, "z");
        edit.findViewById(R.id.send).performClick();
        waitFor(() -> edit.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        // A7 failed, so the stored e-mail is unchanged.
        assertEquals("pilot1@example.com", server.pilotByPhone("0912345678").email);

        // With only A7 restored, the e-mail reaches the server while the upload path still fails.
        // The screen stays open with no success dialog.
        server.failing.remove("A7");
        edit.findViewById(R.id.send).performClick();
        waitFor(() -> "new@example.com".equals(server.pilotByPhone("0912345678").email)
                && edit.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        assertFalse(edit.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** An A8 reply that comes after the user has left edit info is dropped. */
    @Test
    public void replyAfterLeavingIsDropped() {
        loggedIn("0912345678", "abc123", "1");
        // The activity is built and destroyed while this thread holds the server object's lock.
        // Any server code synchronized on that object waits until the screen is destroyed.
        synchronized (server) {
            Robolectric.buildActivity(EditInfoActivity.class).setup().pause().stop().destroy();
        }
        // Runs for a second so a late reply is handled after destroy. The test has no assert and
        // passes as long as nothing throws.
        runFor1s();
    }
}
