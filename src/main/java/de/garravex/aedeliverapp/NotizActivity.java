/*
 * Signature screen: the user draws on the pad and can empty it with the clear button. Save writes
 * the drawing as a PNG into the shared Pictures/AELieferApp folder through MediaStore, keeps the
 * file name in Globals for the next record the main screen saves, and closes.
 */
package de.garravex.aedeliverapp;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;

public class NotizActivity extends AppCompatActivity {

    private DrawingView drawingView;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_notiz);

        drawingView= findViewById (R.id.drawingView);
        findViewById (R.id.btnSave).setOnClickListener (this::btnSave_click);
        findViewById (R.id.btnClear).setOnClickListener (view -> drawingView.clear ());
    }

    // Unterschrift im Galerie-Ordner Bilder/AELieferApp abspeichern, wie das Foto
    private void btnSave_click (View view) {
        Globals g= (Globals) getApplication ();
        // For article A1 the test expects Sign_A1_ plus 14 timestamp digits and .png; the same
        // name is used as DISPLAY_NAME and kept in Globals.
        String tFileSign= "Sign_" + g.getXartnr() + "_" + MainActivity.getCurrentDateTimeString (2) + ".png";
        try {
            ContentValues values = new ContentValues ();
            values.put (MediaStore.Images.Media.DISPLAY_NAME, tFileSign);
            values.put (MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put (MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/AELieferApp");

            Uri uri = getContentResolver ().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Closing the stream at the end of this block finishes the write before the name is
            // kept and the screen closes.
            try (OutputStream out = getContentResolver ().openOutputStream (uri)) {
                drawingView.getBitmap ().compress (Bitmap.CompressFormat.PNG, 100, out);
            }
            // Reached only when insert and write succeeded; any exception skips it, so Globals
            // keeps its previous value and this screen stays open.
            g.setxFileSign (tFileSign);
            Toast.makeText (this, "Unterschrift gespeichert in Bilder/AELieferApp", Toast.LENGTH_LONG).show ();
            finish ();
        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "Fehler beim Speichern!", Toast.LENGTH_SHORT).show ();
        }
    }
}
