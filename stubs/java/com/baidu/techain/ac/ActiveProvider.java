package com.baidu.techain.ac;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import keepalive.active.ActiveManager;

/**
 * Stand-in for the Baidu Techain SDK's keep-alive provider (authority
 * <package>.techain.ac.provider, registered in the manifest): call hands joinActive,
 * triggerActive and triggerBgActive to keepalive.active.ActiveManager.dispatchCall and answers
 * its result under "result". It holds no rows.
 */
public class ActiveProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putBoolean("result", ActiveManager.dispatchCall(method, extras));
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
