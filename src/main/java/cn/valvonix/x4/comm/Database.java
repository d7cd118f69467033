package cn.valvonix.x4.comm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.solletix.object.BinList;
import cn.valvonix.x4.model.AgentApplication;

/**
 * The app's SQLite database, holding the alarms received. Args fill the SQL's ? in order; null
 * means none.
 */
public class Database {
	private static final String name = "hriv_c.db";
	private SQLiteOpenHelper helper;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table t_alarm(aid integer primary key autoincrement, adata text,"
					+ " adate text default (datetime('now','localtime')))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Opened on first use, as a receiver may be made before the application has started. */
	private SQLiteDatabase db() {
		if (helper == null) {
			helper = new Helper(AgentApplication.getAppContext());
		}
		return helper.getWritableDatabase();
	}

	/** Each row of the result, its columns by name. */
	public BinList query(String sql, Object[] args) {
		String[] values = null;
		if (args != null) {
			values = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				values[i] = String.valueOf(args[i]);
			}
		}
		BinList list = new BinList();
		Cursor cursor = db().rawQuery(sql, values);
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				list.put(i > 0, cursor.getColumnName(i), cursor.getString(i));
			}
		}
		cursor.close();
		return list;
	}

	public void execute(String sql, Object[] args) {
		if (args == null) {
			db().execSQL(sql);
		} else {
			db().execSQL(sql, args);
		}
	}
}
