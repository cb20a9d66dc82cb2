/*
 * Stores invite results in an SQLite table and reads them back. saveMessage inserts one row per
 * call and keeps the status as the enum constant's name. getMessagesList reads every row ordered
 * by the autoincrement id, so the oldest comes first, and turns each row back into an
 * InviteMessage. The nested helper creates the table the first time the database file is opened.
 */
package com.galvotia.hanxindemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotia.hanxindemo.bean.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群申请结果消息的本地存储。
 */
public class InviteMessgeDao {
	private static final String TABLE = "invite_message";
	private final DbHelper helper;

	public InviteMessgeDao(Context context) {
		// Holds the application context, so the helper does not keep a short-lived Activity alive.
		helper = new DbHelper(context.getApplicationContext());
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("sender", message.getFrom());
		values.put("group_name", message.getGroupName());
		values.put("reason", message.getReason());
		// status must not be null, because name() is called on it, and the stored text must stay a
		// valid constant name for the later valueOf.
		values.put("status", message.getStatus().name());
		// Duplicates are not detected, so saving the same message twice gives two rows.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** 全部消息，先收到的在前 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[]{"sender", "group_name", "reason", "status"}, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				InviteMessage message = new InviteMessage();
				message.setFrom(cursor.getString(0));
				message.setGroupName(cursor.getString(1));
				message.setReason(cursor.getString(2));
				// valueOf throws IllegalArgumentException when the stored text is no longer a
				// constant name, and NullPointerException when it is null.
				message.setStatus(InviteMessage.InviteMesageStatus.valueOf(cursor.getString(3)));
				list.add(message);
			}
		} finally {
			// Closed in finally, so the cursor is released even when converting a row throws.
			cursor.close();
		}
		return list;
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "hanxindemo.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT,"
					+ " group_name TEXT, reason TEXT, status TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
