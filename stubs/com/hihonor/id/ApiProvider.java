// Stand-in for the vendor account app's API provider (content://com.hihonor.id.api.provider), which
// is part of the phone and not available here. Its apk_feature table has one row: each feature
// column asked for holds 1, as this app supports every feature the SDK asks about.
package com.hihonor.id;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;

public final class ApiProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.id.api.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"/apk_feature".equals(uri.getPath()) || projection == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        Arrays.fill(row, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
