/*
 * Stands in for the platform media store in the photo tests. insert hands out a content URI with a
 * fresh numeric id and registers, with Robolectric's shadow resolver, an output stream for it that
 * writes a temporary file. query, delete and getType serve that same URI through the helper file,
 * which maps each id to one path. Because of that mapping, bytes the app writes after inserting
 * can later be found by path through the DATA column, or removed by delete.
 */
package com.iot.angico.my;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's media store for the photo tests: an inserted picture is a file, which its output
 * stream writes and query names in its DATA column. Register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
public class MediaProvider extends ContentProvider {

    /**
     * Source of picture ids; the first insert gets 1, and ids are never reused within one provider
     * instance.
     */
    private int count;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final Uri picture = ContentUris.withAppendedId(uri, ++count);
        // When the app opens an output stream on the returned URI, the shadow resolver calls this
        // supplier, which creates or truncates the file.
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
            try {
                return new FileOutputStream(file(picture));
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so the failure is wrapped.
                throw new IllegalStateException(e);
            }
        });
        return picture;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Projection, selection and order are ignored: every query yields one row naming the file
        // of the URI's id.
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 only when the file existed and was removed.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    private static File file(Uri uri) {
        try {
            // For example, id 3 maps to media-3.jpg in the temp directory; the canonical form
            // makes the path string identical on each call.
            return new File(System.getProperty("java.io.tmpdir"), "media-" + ContentUris.parseId(uri) + ".jpg").getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
