/*
 * Shares files under the external files folder as content URIs with no named path segment and no
 * check that a file lies inside, unlike AndroidX, which throws.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the AndroidX FileProvider, which the package registries here do not serve. It shares
 * files under the app's external files folder as content://AUTHORITY/relative/path.
 */
public class FileProvider extends ContentProvider {

    public static Uri getUriForFile (Context context, String authority, File file) {
        String root = context.getExternalFilesDir (null).getAbsolutePath ();
        String path = file.getAbsolutePath ().substring (root.length ());
        return new Uri.Builder ().scheme ("content").authority (authority).path (path).build ();
    }

    @Override
    public ParcelFileDescriptor openFile (Uri uri, String mode) throws FileNotFoundException {
        File file = new File (getContext ().getExternalFilesDir (null), uri.getPath ());
        return ParcelFileDescriptor.open (file, ParcelFileDescriptor.parseMode (mode));
    }

    @Override
    public boolean onCreate () {
        return true;
    }

    @Override
    public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType (Uri uri) {
        return null;
    }

    @Override
    public Uri insert (Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete (Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
