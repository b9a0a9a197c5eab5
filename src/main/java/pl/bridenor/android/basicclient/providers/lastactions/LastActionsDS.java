/*
 * Stores and reads the history of handled actions in SQLite. createActionEntry writes each action
 * as JSON plus a short URL-encoded label. getAllActionEntriesShort reads labels and row ids for
 * the list, and getActionById turns one row's JSON back into an Action. Every call fetches the
 * database through the helper, so open and close only decide when the connection is made and
 * released.
 */
package pl.bridenor.android.basicclient.providers.lastactions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.Utils;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * Data source of the last handled actions, each stored as JSON with a short label.
 */
public class LastActionsDS {

	private final String TAG = getClass().getSimpleName();

	private final LastActionsSQLiteHelper mDbHelper;
	/**
	 * The same parser writes and reads the JSON, so a stored row parses back into an Action.
	 */
	private final IJsonParser mJsonParser = new GsonParserAdapter();

	public LastActionsDS(Context context) {
		mDbHelper = new LastActionsSQLiteHelper(context);
	}

	/**
	 * Every method gets the database from the helper, which reopens it if needed, so calls also work
	 * without open() or after close().
	 */
	public void open() {
		mDbHelper.getWritableDatabase();
	}

	public void close() {
		mDbHelper.close();
	}

	public void createActionEntry(Action action) {
		ContentValues values = new ContentValues();
		// The label is computed once at insert time, so listing needs no JSON parsing.
		values.put(LastActionsSQLiteHelper.COLUMN_ACTION_SHORT, getActionShort(action));
		values.put(LastActionsSQLiteHelper.COLUMN_ACTION, mJsonParser.parseToJsonS(action));
		// insert returns the new row id, or -1 when the insert fails. Either value is only logged.
		long id = getDatabase().insert(LastActionsSQLiteHelper.TABLE_LAST_ACTIONS, null, values);
		Log.d(TAG, "Action entry created with id " + id);
	}

	public void deleteActionEntry(long id) {
		// An id with no matching row deletes nothing.
		getDatabase().delete(LastActionsSQLiteHelper.TABLE_LAST_ACTIONS,
				LastActionsSQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Newest first.
	 */
	public List<ActionEntryShort> getAllActionEntriesShort() {
		List<ActionEntryShort> entries = new ArrayList<ActionEntryShort>();
		Cursor cursor = getDatabase().query(LastActionsSQLiteHelper.TABLE_LAST_ACTIONS,
				new String[] { LastActionsSQLiteHelper.COLUMN_ID, LastActionsSQLiteHelper.COLUMN_ACTION_SHORT },
				null, null, null, null, LastActionsSQLiteHelper.COLUMN_ID + " DESC");
		while (cursor.moveToNext()) {
			// Column indexes follow the projection: 0 is the id and 1 is the label.
			entries.add(new ActionEntryShort(cursor.getLong(0), cursor.getString(1)));
		}
		cursor.close();
		return entries;
	}

	public ActionEntry getActionById(long id) {
		Action action = null;
		Cursor cursor = getDatabase().query(LastActionsSQLiteHelper.TABLE_LAST_ACTIONS,
				new String[] { LastActionsSQLiteHelper.COLUMN_ACTION },
				LastActionsSQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(id) },
				null, null, null);
		// With no row for this id, the action stays null and the returned entry wraps null.
		if (cursor.moveToFirst()) {
			action = mJsonParser.parseFromJson(cursor.getString(0), Action.class);
		}
		cursor.close();
		return new ActionEntry(action);
	}

	private SQLiteDatabase getDatabase() {
		// Returns the open database, or opens it again after close.
		return mDbHelper.getWritableDatabase();
	}

	/**
	 * The action's display name if it has one, else its type name; URL-encoded.
	 */
	private String getActionShort(Action action) {
		String label = null;
		HashMap<Integer, String> params = action.getmActionParams();
		if (params != null) {
			// Parameters are keyed by the integer ParamType id, not by the enum.
			label = params.get(ParamType.actionDisplayName.getID());
		}
		if ((label == null) || label.isEmpty()) {
			// Example: an action without an actionDisplayName, or with an empty one, is labeled
			// with its ActionType name.
			label = ActionType.getType(action.getmActionType()).name();
		}
		return Utils.convert(label);
	}
}
