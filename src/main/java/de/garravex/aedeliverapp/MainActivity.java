/*
 * Drives a delivery-capture screen where the user types an article number and details, can take a
 * photo or open the signature screen, and saves everything as one semicolon-separated line
 * appended to a text file in internal storage. Save, photo and signature stay disabled until the
 * article number field has text. Photo and signature file names travel through the shared Globals
 * object, are written into the record on save, and are reset by clearEingabeValues right after.
 * The camera writes to a FileProvider URI kept in fullPhotoUri, which is copied into the gallery
 * when the camera reports success.
 */
package de.garravex.aedeliverapp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class MainActivity extends AppCompatActivity {


    /********* die Controls in Variable definieren *************************************************/
    private ImageView iv_pic1;

    private EditText etArtNr;
    private EditText etArtText;
    private EditText etLocation;
    private EditText etAddon;
    private EditText etEmpfaenger;
    private EditText etValue;    // für die Menge

    private Button btSave;
    private ImageButton btFoto;
    private Button btSignature;

    private TextView tvDemo;

    /**
     * Passed to startActivityForResult and checked in onActivityResult to recognise the camera's
     * reply.
     */
    static final int CAMERA_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_CODE = 101;
    /**
     * Content URI the camera writes the full-size photo into; set in dispatchTakePictureIntent and
     * read in onActivityResult, so it must survive activity recreation.
     */
    private Uri fullPhotoUri;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_main);

        // The cast only works when Globals is the application class declared in the manifest;
        // otherwise it throws ClassCastException.
        Globals g= (Globals) getApplication ();
        // The camera app may outlive this activity (rotation, low memory); the photo's URI comes back here.
        if (savedInstanceState != null) fullPhotoUri = savedInstanceState.getParcelable ("fullPhotoUri");

        // ImageView
        iv_pic1= findViewById (R.id.imageViewPic1);

        tvDemo= findViewById (R.id.textView_demo);
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        tvDemo.setVisibility (g.get_DemoFlag () ? View.VISIBLE : View.INVISIBLE);

        // --------- Eingabefelder (EditText) -----------------------------------------------------
        etArtNr= findViewById (R.id.editTextArtNr);
        etArtText= findViewById (R.id.editTextArtikelText);
        etLocation= findViewById (R.id.editTextlocation);
        etAddon= findViewById (R.id.editTextinfo1);
        etEmpfaenger= findViewById (R.id.editTextEmpfaenger);
        etValue=findViewById(R.id.editTextMenge);

        //--------------------Buttons -------------------------------------------------------------
        btSave = findViewById (R.id.buttonSave);
        // These three stay disabled until the article number watcher below sees text, so no photo,
        // signature or record starts without an article number.
        btSave.setEnabled (false);

        btFoto= findViewById (R.id.imageButtonFoto);
        btFoto.setEnabled (false);
        btSignature= findViewById (R.id.buttonSignature);
        btSignature.setEnabled (false);

        findViewById (R.id.imageButtonFoto).setOnClickListener (this::imageButtonFoto_click);
        findViewById (R.id.buttonSignature).setOnClickListener (this::buttonSignature_click);
        findViewById (R.id.buttonSave).setOnClickListener (this::buttonSave_click);
        findViewById (R.id.imageButtonBarcode).setOnClickListener (this::imageButtonBarcode_click);

//-----------Events ---------------------------------------------------------------------------------
        etArtNr.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged (Editable s) {
                // Runs after every edit, including the setText("") in clearEingabeValues, which
                // disables the buttons again. Length is checked before trimming, so a field
                // holding only spaces enables them and is then saved as an empty article number.
                btSave.setEnabled (s.length () > 0);
                btFoto.setEnabled (s.length () > 0);
                btSignature.setEnabled (s.length () > 0);
            }
        });
        etArtNr.requestFocus ();


    }// end onCreate

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState (outState);
        // Keeps the pending photo URI so it can be restored if the activity is destroyed while the
        // camera app is in front.
        outState.putParcelable ("fullPhotoUri", fullPhotoUri);
    }

    // ------- Handler  --------------------------------------------------------------------------
    private void buttonSave_click (View view) {
        // Fixed record type and user columns; the time uses format 1 of getCurrentDateTimeString,
        // day.month.year hours:minutes:seconds.
        String xtype="102 Auslieferung";
        String xuser="Mobil";
        String xtime=getCurrentDateTimeString (1);

        String artnr="";
        String arttext="";
        String location="";
        String addon1="";
        String xempf="";
        String xmenge="";


        // Inputs are trimmed, and an empty field is saved as an empty column. ';' separates the
        // columns and a line break ends the record, so both become a space.
        if (etArtNr.getText () != null) artnr= etArtNr.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " ");
        if (etArtText.getText () != null) arttext= etArtText.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " ");
        if (etLocation.getText ()!=null) location= etLocation.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " ");
        if (etAddon.getText ()!=null) addon1= etAddon.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " ");
        if (etEmpfaenger.getText ()!=null) xempf= etEmpfaenger.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " ");
        if (etValue.getText ()!=null) xmenge= etValue.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " ");

        Globals g= (Globals) getApplication ();
        // In demo mode the entered quantity is ignored and every record gets 99.
        if (g.get_DemoFlag ()) {
            xmenge="99" ;
        }

        // Saving must come before clearing, because clearEingabeValues resets the photo and
        // signature names in Globals that saveLieferbericht writes into the record.
        saveLieferbericht (xtype, xuser, xtime, artnr, arttext, location, addon1, xempf,xmenge);
        clearEingabeValues ();
    }

    private void imageButtonBarcode_click (View view) {
        // Resets the form, same as after a save.
        clearEingabeValues ();
    }

    private void clearEingabeValues() {
        Globals g= (Globals) getApplication ();
        etArtNr.setText ("");
        etArtText.setText ("");
        etLocation.setText ("");
        etAddon.setText ("");
        etEmpfaenger.setText ("");
        // Quantity defaults to 1 rather than empty.
        etValue.setText ("1");
        // Resource id 0 removes the displayed photo.
        iv_pic1.setImageResource (0);
        g.setXartnr ("");
        // Back to the placeholders, so the next article's record shows no photo or signature
        // unless new ones are taken.
        g.setxFileFoto("nopic");
        g.setxFileSign ("nosign");
        etArtNr.requestFocus ();
    }

    private void imageButtonFoto_click (View view) {
        Globals g = (Globals) getApplication ();
        // Stored with the same cleaning as the saved columns, because the photo file names are
        // built later from Globals rather than from the field.
        g.setXartnr (etArtNr.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " "));

        // Kamera-Berechtigung prüfen
        if (checkSelfPermission (android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent ();
        } else {
            // The camera is started from this method only when the permission is already granted;
            // otherwise this click just shows the system request.
            requestPermissions (new String[] { android.Manifest.permission.CAMERA }, CAMERA_PERMISSION_CODE);
        }
    }

    private void buttonSignature_click (View view) {
        Globals g = (Globals) getApplication ();
        // Same cleaning as in imageButtonFoto_click, so Globals holds the article number as it
        // will appear in the record.
        g.setXartnr (etArtNr.getText ().toString ().trim ().replaceAll ("[;\\r\\n]", " "));

        // Zur Signatur-Activity wechseln
        Intent intent = new Intent (this, NotizActivity.class);
        startActivity (intent);
    }

    private void dispatchTakePictureIntentALT () {
        // Launches the camera without an output URI and shows a toast when no app can handle the
        // capture intent.
        Intent takePictureIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity (getPackageManager ()) != null) {
            startActivityForResult (takePictureIntent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText (this, "Keine Kamera-App gefunden", Toast.LENGTH_SHORT).show ();
        }
    }

    private void dispatchTakePictureIntent () {
        Intent takePictureIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);

        // If no camera app resolves, the click does nothing and no message is shown.
        if (takePictureIntent.resolveActivity (getPackageManager ()) != null) {

            // 1. Datei anlegen (Platzhalter)
            Globals g = (Globals) getApplication ();
            // Example: article number A17 gives Pic_A17_ plus the 14-digit yyyyMMddHHmmss time
            // plus .jpg.
            String tFileFoto="Pic_" + g.getXartnr() + "_" + getCurrentDateTimeString (2) + ".jpg";
            // App-specific external pictures folder; needs no storage permission and is removed
            // with the app.
            File photoFile = new File (getExternalFilesDir (Environment.DIRECTORY_PICTURES), tFileFoto);

            // 2. Datei mit FileProvider als URI holen
            fullPhotoUri = FileProvider.getUriForFile (this,
                    getApplicationContext ().getPackageName () + ".provider", photoFile);

            // With EXTRA_OUTPUT the camera writes the full-size image into this file instead of
            // returning it in the result intent, which is why onActivityResult reads fullPhotoUri
            // and ignores data.
            takePictureIntent.putExtra (MediaStore.EXTRA_OUTPUT, fullPhotoUri);
            // Lets the camera app write to a content URI it does not own.
            takePictureIntent.addFlags (Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  // WICHTIG!!

            startActivityForResult (takePictureIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // A cancelled capture leaves the preview and Globals unchanged.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            iv_pic1.setImageURI (fullPhotoUri);  // Bild im Screen anzeigen
            saveFullResToGallery (fullPhotoUri); // und im Galerie Ordner abspeichern
        }
    }

    // Bitmap im Galerie-Ordner Bilder/AELieferApp abspeichern
    private void saveBitmapToGallery (Bitmap bitmap) {
        try {
            ContentValues values = new ContentValues ();
            // Epoch milliseconds in the name keep repeated saves from sharing a display name.
            values.put (MediaStore.Images.Media.DISPLAY_NAME, "Foto_" + System.currentTimeMillis () + ".jpg");
            values.put (MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH is honoured from Android 10 on; the image lands in
            // Pictures/AELieferApp.
            values.put (MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/AELieferApp");

            Uri uri = getContentResolver ().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream fos = getContentResolver ().openOutputStream (uri);

            // Quality 100 is the highest JPEG setting.
            bitmap.compress (Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush ();
            fos.close ();

            Toast.makeText (this, "Foto gespeichert in Bilder/AELieferApp", Toast.LENGTH_LONG).show ();

        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "Fehler beim Speichern", Toast.LENGTH_SHORT).show ();
        }
    }

    private void saveFullResToGallery (Uri sourceUri) {
        Globals g= (Globals) getApplication ();

        // Built with a fresh timestamp, so it can differ from the capture file name by the seconds
        // spent in the camera; this gallery name is the one recorded in the report.
        String tFileFoto=  "Pic_" + g.getXartnr() + "_" + getCurrentDateTimeString (2) + ".jpg" ;
        // Stored before the copy, so Globals names this file even if the copy below fails.
        g.setxFileFoto (tFileFoto);
        Uri uri = null;
        try {
            // 1. Bild aus gespeicherter Datei laden
            InputStream in = getContentResolver ().openInputStream (sourceUri);
            // Decoding and re-encoding at quality 100 rewrites the JPEG; decodeStream returns null
            // for undecodable data, and compress on null then throws into the catch below.
            Bitmap bitmap = BitmapFactory.decodeStream (in);
            in.close ();

            // 2. Bild abspeichern in den Galerie-Ordner

            ContentValues values = new ContentValues ();
            values.put (MediaStore.Images.Media.DISPLAY_NAME, tFileFoto);
            values.put (MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put (MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/AELieferApp");

            uri = getContentResolver ().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = getContentResolver ().openOutputStream (uri)) { // gibt Ressourcen frei
                bitmap.compress (Bitmap.CompressFormat.JPEG, 100, out); // Bild komprimieren und in Datei schreiben
            }

            Toast.makeText (this, "Foto gespeichert in Bilder/AELieferApp", Toast.LENGTH_LONG).show ();
        } catch (Exception e) {
            e.printStackTrace ();
            // A half-written gallery entry is removed again.
            if (uri != null) getContentResolver ().delete (uri, null, null);
            Toast.makeText (this, "Fehler beim Speichern!", Toast.LENGTH_SHORT).show ();
        }
    }

    // ---- Speichern in Text-Datei in Download-Ordner, die Dateiinfo wird angehängt  -----------------------------
    private void saveToDownloads (String artnr, String arttext, String loc, String addon1, String receiver,String menge) {
        // The same display name is used by saveToDownloadsAppend, so both append to one file in
        // Downloads.
        String filename = "lieferbericht.txt";
        String logZeile;

        // Six columns in parameter order: article number, text, location, addon, receiver,
        // quantity.
        logZeile = artnr + ";" + arttext + ";" + loc + ";" + addon1 + ";" + receiver + ";" + menge + "\n";

        ContentValues values = new ContentValues ();
        values.put (MediaStore.Downloads.DISPLAY_NAME, filename);
        values.put (MediaStore.Downloads.MIME_TYPE, "text/plain");
        values.put (MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

        // prüfen, ob Datei schon existiert
        Uri fileUri = null;
        // Looks up an existing Downloads entry with exactly this display name; the first match is
        // reused.
        try (Cursor cursor = getContentResolver ().query (
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME },
                MediaStore.Downloads.DISPLAY_NAME + "=?",
                new String[] { filename },
                null)) {

            if (cursor != null && cursor.moveToFirst ()) {
                long id = cursor.getLong (cursor.getColumnIndexOrThrow (MediaStore.Downloads._ID));
                fileUri = ContentUris.withAppendedId (MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
            }
        }

        // The ContentValues built above are used only here, when no entry was found.
        if (fileUri == null) {
            // noch keine Datei -> neu anlegen
            fileUri = getContentResolver ().insert (MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        }

        try {
            OutputStream os = getContentResolver ().openOutputStream (fileUri, "wa"); // mode "wa" = write append
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write (logZeile.getBytes ());
            os.close ();
            Toast.makeText (this, "Datei gespeichert in Downloads", Toast.LENGTH_SHORT).show ();
        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "Fehler beim Speichern!", Toast.LENGTH_SHORT).show ();
        }
    }

    private void saveToDownloadsAppend (String xtype, String xuser, String xtime,String artnr, String arttext, String loc, String addon1,
                                        String receiver,String menge) {

        Globals g= (Globals) getApplication ();

        // Null falls back to the same placeholders Globals starts with.
        String tFileFoto= (g.getxFileFoto() !=null? g.getxFileFoto() : "nopic") ;
        String tFileSign= (g.getxFileSign() !=null? g.getxFileSign() : "nosign") ;


        ContentResolver resolver = getContentResolver ();

        String[] projection = { MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME };
        String selection = MediaStore.Downloads.DISPLAY_NAME + "=?";
        String filename = "lieferbericht.txt";
        String[] selectionArgs;
        selectionArgs= new String[] { filename };

        // Twelve columns: type, user, time, an empty column, article number, text, location,
        // quantity, receiver, addon, then photo and signature names.
        String logZeile = xtype+ ";" + xuser + ";" + xtime+ ";" + ";" + artnr +";" +arttext + ";" + loc +";" + menge + ";" + receiver+ ";" + addon1 + ";";
        logZeile= logZeile + tFileFoto+ ";" + tFileSign + "\n";

        // 1. Existenz prüfen
        Uri fileUri = null;
        try (Cursor cursor = resolver.query (
                MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)) {

            if (cursor != null && cursor.moveToFirst ()) {
                long id = cursor.getLong (cursor.getColumnIndexOrThrow (MediaStore.Downloads._ID));
                fileUri = ContentUris.withAppendedId (MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
            }
        }

        // 2. Falls nicht existent → neu anlegen
        if (fileUri == null) {
            ContentValues values = new ContentValues ();
            values.put (MediaStore.Downloads.DISPLAY_NAME, filename);
            values.put (MediaStore.Downloads.MIME_TYPE, "text/plain");
            values.put (MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            fileUri = resolver.insert (MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        }

        // 3. Datei öffnen im "append modus" und schreiben
        try (OutputStream os = resolver.openOutputStream (fileUri, "wa")) {
            os.write (logZeile.getBytes ());
            Toast.makeText (this, "\u2714\ufe0f gespeichert in Downloads: " + filename, Toast.LENGTH_SHORT).show ();
        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "\u274c Fehler beim Speichern!", Toast.LENGTH_SHORT).show ();
        }
    }

    public void saveLieferbericht(String xtype,String xuser,String xtime,String artnr, String arttext, String loc,
                                  String addon1, String receiver,String menge) {
        Globals g= (Globals) getApplication ();

        String tFileFoto=   (g.getxFileFoto() !=null? g.getxFileFoto() : "nopic")   ;
        String tFileSign=   (g.getxFileSign() !=null? g.getxFileSign() : "nosign")  ;

        // openFileOutput resolves the name inside the app's private files directory and creates
        // the file on first use.
        String filename = "lieferbericht.txt";  // Datei im internen Speicher

        // Datensatz als String bauen
        String logZeile = xtype+ ";" + xuser + ";" + xtime+ ";"  + artnr +";" +arttext + ";" + loc +";" + menge + ";" + receiver+ ";" + addon1 + ";";
        logZeile= logZeile + tFileFoto+ ";" + tFileSign + "\n";

        // MODE_APPEND adds to the end of an existing file instead of replacing it.
        try (FileOutputStream fos = openFileOutput (filename, MODE_APPEND)) {
            fos.write (logZeile.getBytes ());
            Toast.makeText (this, "\u2714\ufe0f Intern gespeichert: " + filename, Toast.LENGTH_SHORT).show ();
        } catch (Exception e) {
            e.printStackTrace ();
            Toast.makeText (this, "\u274c Fehler beim Speichern intern!", Toast.LENGTH_SHORT).show ();
        }
    }



//-------------------------------------------------------------------------------------------------
// control 1= Zeitstring formatiert, 2= ZeitTeile als String zusammen
public static String getCurrentDateTimeString (int icontrol) {
    // Any icontrol other than 1 or 2 returns this empty string.
    String xret="";

    if (icontrol ==1) {
        // Both formats read the device's local time via LocalDateTime.now.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern ("dd.MM.yyyy HH:mm:ss");
        LocalDateTime now = LocalDateTime.now ();
        xret= now.format (formatter);
    }else if (icontrol==2) {
        // Digits only, 14 characters, so it fits inside file names without dots, spaces or colons.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern ("yyyyMMddHHmmss");
        LocalDateTime now = LocalDateTime.now ();
        xret= now.format (formatter);
    }

    return xret;
}


    //--------Menü Main: hier wird das Menü aufgebaut ----------
    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        getMenuInflater ().inflate (R.menu.menumain, menu);   // R.menu.menumain = Dateiname der Ressource
        return super.onCreateOptionsMenu (menu);
    }
    //--------Menü Items Main-------------------
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        Log.d ("Erfassung onOption", "Super started");
        Intent intent;

        // Only this item is handled; every selection, known or not, returns true without passing
        // to super.
        if (item.getItemId () == R.id.menuemain_datenansehen) {
            intent = new Intent (this, ShowDataActivity.class);
            startActivity (intent);
        }

        return true;
    }

}// End MainActivity public class MainActivity extends AppCompatActivity
