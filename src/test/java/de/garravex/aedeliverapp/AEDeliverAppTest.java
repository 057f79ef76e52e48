/*
 * Robolectric tests that drive the app's screens through their views. They check results in three
 * places: the internal lieferbericht.txt, the MediaStore inserts recorded by the shadow content
 * resolver, and the intents started by each screen. Helpers fill the MainActivity form and click
 * save; each saved record is one semicolon-separated line, read back and split into columns. Photo
 * tests register a fake camera app and grant or withhold the camera permission before the main
 * screen starts.
 */
package de.garravex.aedeliverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AEDeliverAppTest {

    /**
     * The tests rely on starting with no report file; save_appendsOneLinePerRecord counts exactly
     * two lines and the data screen is checked empty first.
     */
    private final Application app = RuntimeEnvironment.getApplication ();

    private MainActivity startMain () {
        return Robolectric.buildActivity (MainActivity.class).setup ().get ();
    }

    private MainActivity startWithCameraApp () throws Exception {
        addCameraApp ();
        return startMain ();
    }

    /**
     * Adds an activity answering ACTION_IMAGE_CAPTURE with the default category, so a capture
     * intent resolves in the shadow package manager.
     */
    private void addCameraApp () throws Exception {
        ComponentName camera = new ComponentName ("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter (MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory (Intent.CATEGORY_DEFAULT);
        shadowOf (app.getPackageManager ()).addActivityIfNotPresent (camera);
        shadowOf (app.getPackageManager ()).addIntentFilterForActivity (camera, filter);
    }

    private static void type (Activity a, int id, String text) {
        ((EditText) a.findViewById (id)).setText (text);
    }

    /**
     * Location, note and receiver carry the article number as suffix, so the columns of different
     * records can be told apart.
     */
    private static void fill (Activity a, String artnr, String text) {
        type (a, R.id.editTextArtNr, artnr);
        type (a, R.id.editTextArtikelText, text);
        type (a, R.id.editTextlocation, "Lager " + artnr);
        type (a, R.id.editTextinfo1, "Notiz " + artnr);
        type (a, R.id.editTextEmpfaenger, "Meier " + artnr);
        type (a, R.id.editTextMenge, "5");
    }

    private static void save (Activity a, String artnr, String text) {
        fill (a, artnr, text);
        a.findViewById (R.id.buttonSave).performClick ();
    }

    private static String text (Activity a, int id) {
        return ((TextView) a.findViewById (id)).getText ().toString ();
    }

    private List<String> savedLines () throws Exception {
        return Files.readAllLines (app.getFileStreamPath ("lieferbericht.txt").toPath ());
    }

    /**
     * Limit -1 keeps trailing empty columns, so column indices stay fixed even when the last
     * fields are empty.
     */
    private static String[] columns (String line) {
        return line.split (";", -1);
    }

    /**
     * Values of the latest insert through this activity's resolver, used to check gallery and
     * download entries; it needs at least one insert.
     */
    private static ContentValues lastInsert (Activity a) {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf (a.getContentResolver ()).getInsertStatements ();
        return inserts.get (inserts.size () - 1).getContentValues ();
    }

    @Test
    public void start_launcherOpensCaptureScreen_buttonsFollowArticleNumber () {
        Intent launch = app.getPackageManager ().getLaunchIntentForPackage (app.getPackageName ());
        assertEquals (MainActivity.class.getName (), launch.getComponent ().getClassName ());
        MainActivity a = Robolectric.buildActivity (MainActivity.class, launch).setup ().get ();

        assertTrue (a.getApplication () instanceof Globals);
        assertEquals (View.VISIBLE, a.findViewById (R.id.textView_demo).getVisibility ());
        int[] buttons = { R.id.buttonSave, R.id.imageButtonFoto, R.id.buttonSignature };
        for (int id : buttons) assertFalse (a.findViewById (id).isEnabled ());
        type (a, R.id.editTextArtNr, "A1");
        for (int id : buttons) assertTrue (a.findViewById (id).isEnabled ());
        type (a, R.id.editTextArtNr, "");
        for (int id : buttons) assertFalse (a.findViewById (id).isEnabled ());
    }

    @Test
    public void save_appendsOneLinePerRecord_andClearsForm () throws Exception {
        MainActivity a = startMain ();
        save (a, "A1", " Schraube ");
        save (a, "B2", "Mutter");

        List<String> lines = savedLines ();
        assertEquals (2, lines.size ());
        String[] first = columns (lines.get (0));
        assertEquals ("102 Auslieferung;Mobil", first[0] + ";" + first[1]);
        assertTrue (first[2].matches ("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals ("A1;Schraube;Lager A1;99;Meier A1;Notiz A1;nopic;nosign",
                String.join (";", Arrays.copyOfRange (first, 3, 11)));
        // The second record is appended after the first rather than replacing it.
        assertEquals ("B2", columns (lines.get (1))[3]);

        assertEquals ("", text (a, R.id.editTextArtNr));
        assertEquals ("", text (a, R.id.editTextEmpfaenger));
        assertEquals ("1", text (a, R.id.editTextMenge));
        assertFalse (a.findViewById (R.id.buttonSave).isEnabled ());
    }

    @Test
    public void barcodeButton_clearsForm () {
        MainActivity a = startMain ();
        fill (a, "A1", "Schraube");
        a.findViewById (R.id.imageButtonBarcode).performClick ();

        assertEquals ("", text (a, R.id.editTextArtNr));
        assertEquals ("", text (a, R.id.editTextArtikelText));
        assertEquals ("1", text (a, R.id.editTextMenge));
        assertFalse (a.findViewById (R.id.buttonSignature).isEnabled ());
    }

    @Test
    public void photo_cameraWritesThroughProvider_pictureShownKeptAndSaved () throws Exception {
        shadowOf (app).grantPermissions (Manifest.permission.CAMERA);
        MainActivity a = startWithCameraApp ();
        fill (a, "A1", "Schraube");
        a.findViewById (R.id.imageButtonFoto).performClick ();

        Intent capture = shadowOf (a).getNextStartedActivity ();
        assertEquals (MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction ());
        Uri output = capture.getParcelableExtra (MediaStore.EXTRA_OUTPUT);
        assertEquals ("content://de.garravex.aedeliverapp.provider", output.getScheme () + "://" + output.getAuthority ());
        try (OutputStream os = app.getContentResolver ().openOutputStream (output)) {
            Bitmap.createBitmap (8, 6, Bitmap.Config.ARGB_8888).compress (Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The last URI segment is taken as the file name inside the external Pictures folder.
        File written = new File (app.getExternalFilesDir (Environment.DIRECTORY_PICTURES), output.getLastPathSegment ());
        assertTrue (written.length () > 0);

        shadowOf (a).receiveResult (capture, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById (R.id.imageViewPic1)).getDrawable ()).getBitmap ();
        assertEquals (8, shown.getWidth ());
        ContentValues gallery = lastInsert (a);
        String name = gallery.getAsString (MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue (name, name.matches ("Pic_A1_\\d{14}\\.jpg"));
        assertEquals ("Pictures/AELieferApp", gallery.getAsString (MediaStore.Images.Media.RELATIVE_PATH));

        a.findViewById (R.id.buttonSave).performClick ();
        assertEquals (name, columns (savedLines ().get (0))[9]);
    }

    @Test
    public void photo_activityRecreatedWhileCameraOpen_pictureStillShownAndSaved () throws Exception {
        shadowOf (app).grantPermissions (Manifest.permission.CAMERA);
        addCameraApp ();
        ActivityController<MainActivity> controller = Robolectric.buildActivity (MainActivity.class).setup ();
        fill (controller.get (), "A1", "Schraube");
        controller.get ().findViewById (R.id.imageButtonFoto).performClick ();
        Uri output = shadowOf (controller.get ()).getNextStartedActivity ().getParcelableExtra (MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = app.getContentResolver ().openOutputStream (output)) {
            Bitmap.createBitmap (8, 6, Bitmap.Config.ARGB_8888).compress (Bitmap.CompressFormat.JPEG, 90, os);
        }

        MainActivity a = controller.recreate ().get ();
        // The request code is read from MainActivity so the result matches its own request.
        shadowOf (a).callOnActivityResult (MainActivity.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue (((ImageView) a.findViewById (R.id.imageViewPic1)).getDrawable () instanceof BitmapDrawable);
        assertTrue (lastInsert (a).getAsString (MediaStore.Images.Media.DISPLAY_NAME).startsWith ("Pic_A1_"));
    }

    @Test
    public void photo_withoutCameraPermission_asksAndStartsNoCamera () throws Exception {
        MainActivity a = startWithCameraApp ();
        fill (a, "A1", "Schraube");
        a.findViewById (R.id.imageButtonFoto).performClick ();

        assertEquals (Manifest.permission.CAMERA, shadowOf (a).getLastRequestedPermission ().requestedPermissions[0]);
        assertNotEquals (MediaStore.ACTION_IMAGE_CAPTURE, shadowOf (a).getNextStartedActivity ().getAction ());
        assertNull (shadowOf (a).getNextStartedActivity ());
    }

    @Test
    public void signature_drawnAndSaved_nameGoesIntoNextLine () throws Exception {
        MainActivity a = startMain ();
        fill (a, "A1", "Schraube");
        a.findViewById (R.id.buttonSignature).performClick ();
        Intent intent = shadowOf (a).getNextStartedActivity ();
        assertEquals (NotizActivity.class.getName (), intent.getComponent ().getClassName ());

        NotizActivity notiz = Robolectric.buildActivity (NotizActivity.class, intent).setup ().get ();
        View pad = notiz.findViewById (R.id.drawingView);
        // All three events share one timestamp; only their action and coordinates matter to the
        // pad.
        long t = SystemClock.uptimeMillis ();
        pad.dispatchTouchEvent (MotionEvent.obtain (t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent (MotionEvent.obtain (t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent (MotionEvent.obtain (t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        notiz.findViewById (R.id.btnSave).performClick ();

        String name = ((Globals) app).getxFileSign ();
        assertTrue (name, name.matches ("Sign_A1_\\d{14}\\.png"));
        ContentValues gallery = lastInsert (notiz);
        assertEquals (name, gallery.getAsString (MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals ("Pictures/AELieferApp", gallery.getAsString (MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue (notiz.isFinishing ());

        a.findViewById (R.id.buttonSave).performClick ();
        assertEquals (name, columns (savedLines ().get (0))[10]);
    }

    /** Saves two deliveries and opens the data screen through MainActivity's menu. */
    private ShowDataActivity openDataScreen () {
        MainActivity a = startMain ();
        save (a, "A1", "Schraube");
        save (a, "B2", "Mutter");
        shadowOf (a).clickMenuItem (R.id.menuemain_datenansehen);
        Intent intent = shadowOf (a).getNextStartedActivity ();
        assertEquals (ShowDataActivity.class.getName (), intent.getComponent ().getClassName ());
        return Robolectric.buildActivity (ShowDataActivity.class, intent).setup ().get ();
    }

    @Test
    public void dataScreen_showsSavedLines_emptyWithoutFile () throws Exception {
        // The first screen starts before any save, so with no file the report view is empty. After
        // two saves the view shows the file's lines, each ended by a newline.
        assertEquals ("", text (Robolectric.buildActivity (ShowDataActivity.class).setup ().get (), R.id.txtReport));
        ShowDataActivity data = openDataScreen ();
        assertEquals (String.join ("\n", savedLines ()) + "\n", text (data, R.id.txtReport));
        assertEquals (2, savedLines ().size ());
    }

    @Test
    public void dataScreen_deleteRemovesFileAndEmptiesReport () {
        ShowDataActivity data = openDataScreen ();
        data.findViewById (R.id.btnDelete).performClick ();
        assertEquals ("", text (data, R.id.txtReport));
        assertFalse (app.getFileStreamPath ("lieferbericht.txt").exists ());
    }

    @Test
    public void dataScreen_exportWritesSavedLinesToDownloads () throws Exception {
        ShowDataActivity data = openDataScreen ();
        ByteArrayOutputStream exported = new ByteArrayOutputStream ();
        // The test expects the export's insert to get row 1 under Downloads and captures the
        // writes to that URI in memory.
        shadowOf (data.getContentResolver ()).registerOutputStream (
                ContentUris.withAppendedId (MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), exported);
        data.findViewById (R.id.btnExport).performClick ();

        assertEquals (String.join ("\n", savedLines ()) + "\n", exported.toString ());
        ContentValues download = lastInsert (data);
        assertEquals ("lieferbericht.txt", download.getAsString (MediaStore.Downloads.DISPLAY_NAME));
        // Environment.DIRECTORY_DOWNLOADS has the value Download.
        assertEquals ("Download", download.getAsString (MediaStore.Downloads.RELATIVE_PATH));
    }
}
