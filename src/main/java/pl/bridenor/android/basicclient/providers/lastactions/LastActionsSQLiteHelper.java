/*
 * Defines the single last_actions table and its column names, which LastActionsDS uses in every
 * query. The table is created on first open, and dropped and recreated when the version number
 * rises.
 */
package pl.bridenor.android.basicclient.providers.lastactions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the database holding the last handled actions.
 */
public class LastActionsSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_LAST_ACTIONS = "last_actions";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ACTION_SHORT = "action_short";
	public static final String COLUMN_ACTION = "action";

	private static final String DATABASE_NAME = "lastactions.db";
	/**
	 * Raising this number runs onUpgrade on the next open, which erases every stored action.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * AUTOINCREMENT keeps ids from being reused after deletions, which the newest-first ordering
	 * relies on. With NOT NULL, an insert with a null label or null JSON fails.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_LAST_ACTIONS + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_ACTION_SHORT + " TEXT NOT NULL, "
			+ COLUMN_ACTION + " TEXT NOT NULL);";

	public LastActionsSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * The history is dropped on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_ACTIONS);
		onCreate(db);
	}
}
