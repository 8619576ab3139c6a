/*
 * The host's part (stand-in for the device's contacts provider, not part of the app): keeps the
 * contacts in memory. It takes the inserts of a raw contact and its data rows, finds contacts by
 * display name (their lookup key is the raw contact's id) and deletes them by that key.
 */
package com.zalroria.rsa.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceContacts extends ContentProvider {

	/** Display names by raw contact id. */
	public final Map<Long, String> names = new LinkedHashMap<Long, String>();
	private long mNextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mNextId++;
		if (uri.getPath().startsWith("/raw_contacts")) {
			names.put(id, "");
		} else if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			names.put(values.getAsLong(Data.RAW_CONTACT_ID), values.getAsString(StructuredName.DISPLAY_NAME));
		}
		return ContentUris.withAppendedId(uri, id);
	}

	/** The lookup keys of the contacts whose display name is the selection's argument. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.LOOKUP_KEY });
		for (Map.Entry<Long, String> contact : names.entrySet()) {
			if (selectionArgs == null || contact.getValue().equals(selectionArgs[0])) {
				cursor.addRow(new Object[] { String.valueOf(contact.getKey()) });
			}
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return names.remove(Long.parseLong(uri.getLastPathSegment())) == null ? 0 : 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
