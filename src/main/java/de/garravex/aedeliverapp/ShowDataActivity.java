/*
 * Shows the app's internal delivery report as text, deletes it, or copies it to the public
 * Downloads folder. Display and export both read the file again through readReport, so an export
 * after deleting writes an empty file.
 */
package de.garravex.aedeliverapp;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** Zeigt die intern gespeicherten Zeilen von lieferbericht.txt, löscht oder exportiert sie. */
public class ShowDataActivity extends AppCompatActivity {

    private static final String FILENAME = "lieferbericht.txt";  // wie in saveLieferbericht
    private TextView tvReport;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_show_data);

        tvReport= findViewById (R.id.txtReport);
        tvReport.setText (readReport ());

        findViewById (R.id.btnDelete).setOnClickListener (this::btnDelete_click);
        findViewById (R.id.btnExport).setOnClickListener (this::btnExport_click);
    }

    /**
     * Returns the whole file decoded with the platform default charset, or an empty string when
     * the file is missing or unreadable; only a read error shows a toast.
     */
    private String readReport () {
        File file = getFileStreamPath (FILENAME);
        if (!file.exists ()) return "";  // noch nichts gespeichert
        try {
            return new String (Files.readAllBytes (file.toPath ()));
        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "Fehler beim Lesen!", Toast.LENGTH_SHORT).show ();
            return "";
        }
    }

    private void btnDelete_click (View view) {
        // The result of deleteFile is ignored, so the view is emptied even if no file existed.
        deleteFile (FILENAME);
        tvReport.setText ("");
    }

    // ---- Export in den Download-Ordner, wie saveToDownloads in MainActivity ----
    private void btnExport_click (View view) {
        ContentValues values = new ContentValues ();
        values.put (MediaStore.Downloads.DISPLAY_NAME, FILENAME);
        values.put (MediaStore.Downloads.MIME_TYPE, "text/plain");
        values.put (MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

        try {
            // The text is read again from the file rather than taken from the TextView and written
            // as default-charset bytes; a failure anywhere in this block lands in the catch and
            // shows a toast.
            Uri fileUri = getContentResolver ().insert (MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            try (OutputStream os = getContentResolver ().openOutputStream (fileUri)) {
                os.write (readReport ().getBytes ());
            }
            Toast.makeText (this, "Datei gespeichert in Downloads", Toast.LENGTH_SHORT).show ();
        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "Fehler beim Speichern!", Toast.LENGTH_SHORT).show ();
        }
    }
}
