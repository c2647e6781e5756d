/*
 * Exercises ELJCoreHelper's static file, dialog and quit calls and UtilHelper's resource lookup
 * against a live ScareCrow activity. Each test calls start() first, and the helpers then work on
 * that activity. The later tests rely on a second start() giving a new activity that gets dialogs
 * of its own. Paths are built by plain concatenation onto getInternalWriteablePath(), so that path
 * is treated as ending in a separator. The local helpers write and read UTF-8 text files, and they
 * click dialog buttons while idling the main looper.
 */
package com.draviren.easylib.core;

import static com.draviren.easylib.core.ELJCoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.easylib.modules.LocaleManager;
import com.draviren.easylib.modules.UtilHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 7 and 8: the game's file calls, resource lookup, dialogs and quitting. */
@RunWith(RobolectricTestRunner.class)
public class ELJCoreHelperTest {

    private ScareCrow start() {
        // setup() drives the activity through create, start and resume, so it is fully running
        // when returned.
        return Robolectric.buildActivity(ScareCrow.class).setup().get();
    }

    @Test
    public void fileCallsAndCopyRefusingAnExistingTarget() throws Exception {
        start();
        String root = getInternalWriteablePath();
        String save = root + "document/saves/slot1/save.dat";
        String backup = root + "temp/backup/save.dat";
        // Creates the folder with its parents, as the write of save.dat below needs slot1 to
        // exist.
        assertTrue(createDirectoryStructure(root + "document/saves/slot1"));
        write(save, "level 3");
        assertTrue(copyFile(save, backup));
        assertEquals("level 3", read(save));
        assertEquals("level 3", read(backup));
        write(save, "level 4");
        // Copy refuses an existing target: it returns false and the backup still reads "level 3",
        // not "level 4".
        assertFalse(copyFile(save, backup));
        assertEquals("level 3", read(backup));
        // && runs each step only if the one before held. Delete works, the file is gone, and
        // deleting the now-missing file still reports true.
        assertTrue(deleteFileAtPath(save) && !doFileExist(save) && deleteFileAtPath(save));
        // Moving onto the now-absent save succeeds and removes the source, as the next two asserts
        // check.
        assertTrue(moveFile(backup, save));
        assertEquals("level 3", read(save));
        assertFalse(doFileExist(backup));
        write(backup, "level 5");
        // Move also refuses an existing target, and both files keep their text.
        assertFalse(moveFile(backup, save));
        assertEquals("level 5", read(backup));
        assertEquals("level 3", read(save));

        String copy = root + "assets/Localizable/el_local_fr";
        // The asset is copied under the internal path's assets/ folder with its relative path
        // kept; its text is the French strings file.
        assertTrue(moveAssetsFileToExternalAssets("Localizable/el_local_fr"));
        assertTrue(read(copy).contains("\"Quitter\""));
        write(copy, "kept");
        // A second copy still reports success but leaves the existing copy alone, so the "kept"
        // text survives.
        assertTrue(moveAssetsFileToExternalAssets("Localizable/el_local_fr"));
        assertEquals("kept", read(copy));
        // An asset that does not exist reports false.
        assertFalse(moveAssetsFileToExternalAssets("Localizable/el_local_xx"));

        // Given a plain file it returns false; given a folder it removes the folder and everything
        // in it.
        assertFalse(deleteFolderHierarchy(new File(save)));
        assertTrue(deleteFolderHierarchy(new File(root + "document/saves")));
        assertFalse(new File(root + "document/saves").exists());
    }

    @Test
    public void resourcePathLookupOrder() throws Exception {
        start();
        String assets = getInternalWriteablePath() + "assets/";
        // The same path appears as a folder under cache/_resources further down.
        String prod = "2/4/9/2";
        String english = "Localizable/el_local_en";

        // Nothing cached: the bundled file, then the localization folder (or the prod folder).
        assertEquals(assets + "config.json", UtilHelper.getResourcePath(prod, "config.json", english, true, "Localizable"));
        // el_local_fr is not at the root, so it is found in the folder named by the last argument.
        assertEquals(assets + "Localizable/el_local_fr", UtilHelper.getResourcePath(prod, "el_local_fr", english, true, "Localizable"));
        // With "" as the last argument, the prod path argument names the localization folder.
        assertEquals(assets + "Localizable/el_local_fr", UtilHelper.getResourcePath("Localizable", "el_local_fr", english, true, ""));
        // Not checking the bundle, or no prod path: the local path; "" when that is missing too.
        assertEquals(assets + english, UtilHelper.getResourcePath(prod, "config.json", english, false, "Localizable"));
        assertEquals(assets + english, UtilHelper.getResourcePath("", "config.json", english, true, "Localizable"));
        // When neither the name nor the local path exists, the result is "".
        assertEquals("", UtilHelper.getResourcePath(prod, "el_local_xx", "el_local_xx", true, "Localizable"));

        // A strings file in the prod cache comes first.
        String cached = getInternalWriteablePath() + "cache/_resources/2/4/9/2/el_local_fr";
        write(cached, "{\"QUIT_BTN_TEXT\":\"Sortir\"}");
        // The cached copy wins over the bundled el_local_fr.
        assertEquals(cached, UtilHelper.getResourcePath(prod, "el_local_fr", english, true, "Localizable"));
        UtilHelper.saveUserLanguage("_fr");
        // "Sortir" only appears in the cached file, so LocaleManager read the cache, not the
        // bundle's "Quitter".
        assertEquals("Sortir", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
    }

    @Test
    public void exitDialogOneAtATimeQuitFinishesCancelAllowsAnother() {
        ScareCrow activity = start();
        // A fresh game process starts with no quit dialog pending.
        ELJCoreHelper.isQuitButtonPressed = false;

        showExitDialog();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit game", shadowOf(first).getTitle());
        assertEquals("Do you really want to quit?", shadowOf(first).getMessage());
        // Counted so the second call can be shown to add no dialog while the first is still open.
        int shown = ShadowDialog.getShownDialogs().size();
        showExitDialog();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Cancel closes the dialog, keeps the game running and clears the way for another dialog.
        click(first, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());

        showExitDialog();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals("Quit", second.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button, labelled "Quit", finishes the activity.
        click(second, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // The game opened again in the same process asks again.
        start();
        // A new activity gets a new dialog rather than being blocked by the earlier Quit.
        showExitDialog();
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void alertAndLoadingDialogs() {
        start();
        showAlertDialog("Saved", "Your farm is saved");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(alert).getTitle());
        assertEquals("Your farm is saved", shadowOf(alert).getMessage());
        // The single positive button dismisses the alert.
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());

        showLoadingDialog("Loading", "Growing your farm...");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(isLoadingDialogShowing() && loading.isShowing());
        assertEquals("Growing your farm...", shadowOf(loading).getMessage());
        // Hiding dismisses the dialog, and isLoadingDialogShowing follows it.
        hideLoadingDialog();
        assertFalse(isLoadingDialogShowing() || loading.isShowing());
        showLoadingDialog("Saving", "Saving your farm...");
        assertTrue(isLoadingDialogShowing());
        // A second show reuses the same ProgressDialog and only replaces its title and message.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals("Saving", shadowOf(loading).getTitle());
        assertEquals("Saving your farm...", shadowOf(loading).getMessage());

        // A new game activity shows a loading dialog of its own.
        hideLoadingDialog();
        start();
        showLoadingDialog("Loading", "Growing your farm...");
        // After a new start() the old ProgressDialog is not reused.
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertTrue(isLoadingDialogShowing());
    }

    @Test
    public void quitGameFinishesAndEndsTheProcess() {
        ScareCrow activity = start();
        UtilHelper.quitGame();
        assertTrue(activity.isFinishing());
        // quitGame both finishes the activity and kills the app's own process id, which
        // ShadowProcess records instead of dying.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the click handler runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(String path, String text) throws Exception {
        // mkdirs creates missing parent folders; its result is ignored because the folder may
        // already exist.
        new File(path).getParentFile().mkdirs();
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
