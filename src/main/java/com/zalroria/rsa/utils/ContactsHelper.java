/*
 * Writes a contact into the device address book with one batch of content provider operations and
 * later deletes contacts by exact display name. getContactInfoInstance hands out one shared
 * ContactInfo that callers fill in before calling inertContact. Failures in either direction are
 * logged, not thrown, so callers get no signal.
 */
package com.zalroria.rsa.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Adds the call-centre contact for the time of a call, so the call screen shows its name, and
 * deletes it again afterwards.
 */
public final class ContactsHelper {

	/**
	 * One object shared by every caller, so a value set by one caller stays for the next until
	 * overwritten.
	 */
	private static ContactInfo sContactInfo;

	private ContactsHelper() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each create a separate instance.
	 */
	public static synchronized ContactInfo getContactInfoInstance() {
		if (sContactInfo == null) {
			sContactInfo = new ContactInfo();
		}
		return sContactInfo;
	}

	/**
	 * Adds a contact with the name, the plain number, the full number with the case digits and,
	 * where set, the photo.
	 */
	public static void inertContact(Context context, ContactInfo info) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Null account type and name make this a local, unsynced raw contact. It must be operation
		// 0, because every later insert takes its raw contact id by back reference to index 0.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, info.getName()).build());
		// Both numbers go on the same contact as separate rows, work and main, and a null number
		// adds no row.
		addPhone(ops, info.getPhoneNumber(), Phone.TYPE_WORK);
		addPhone(ops, info.getFullPhoneDTMFNumber(), Phone.TYPE_MAIN);
		// Resource id 0 is never a valid resource, so here it means no photo.
		if (info.getPhotoResourceId() != 0) {
			Bitmap photo = BitmapFactory.decodeResource(context.getResources(), info.getPhotoResourceId());
			// decodeResource returns null when the resource cannot be decoded as an image, and the
			// contact is then added without a photo.
			if (photo != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the bytes.
				photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
						.withValue(Photo.PHOTO, stream.toByteArray()).build());
			}
		}
		try {
			// The whole list is applied as one batch. If applyBatch throws, the exception is
			// logged and no exception reaches the caller.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			LogTool.e("ContactsHelper", "inertContact", e);
		}
	}

	private static void addPhone(ArrayList<ContentProviderOperation> ops, String number, int type) {
		if (number != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, number)
					.withValue(Phone.TYPE, type).build());
		}
	}

	/** Deletes every contact with this display name. */
	public static void deleteContactByName(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Asks only for the lookup key of aggregated contacts whose display name equals the
			// argument exactly.
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.LOOKUP_KEY },
					ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] { name }, null);
			while (cursor != null && cursor.moveToNext()) {
				// Deleting through the lookup URI removes the aggregated contact with all its raw
				// contacts and data rows.
				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
						cursor.getString(0));
				resolver.delete(uri, null, null);
			}
		} catch (Exception e) {
			LogTool.e("ContactsHelper", "deleteContactByName", e);
		} finally {
			// The cursor is closed in finally, so it is released whether the loop finishes or
			// throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Plain data read by inertContact, and a photo resource id of 0 means no photo.
	 */
	public static class ContactInfo {
		private String mName;
		private String mPhoneNumber;
		private String mFullPhoneDTMFNumber;
		private int mPhotoResourceId;

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			this.mName = name;
		}

		public String getPhoneNumber() {
			return mPhoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.mPhoneNumber = phoneNumber;
		}

		public String getFullPhoneDTMFNumber() {
			return mFullPhoneDTMFNumber;
		}

		public void setFullPhoneDTMFNumber(String fullPhoneDTMFNumber) {
			this.mFullPhoneDTMFNumber = fullPhoneDTMFNumber;
		}

		public int getPhotoResourceId() {
			return mPhotoResourceId;
		}

		public void setPhotoResourceId(int photoResourceId) {
			this.mPhotoResourceId = photoResourceId;
		}
	}
}
