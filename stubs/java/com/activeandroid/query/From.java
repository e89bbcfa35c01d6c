// Stand-in for ActiveAndroid: the FROM part of a Select or Delete; chained where() clauses are joined with AND.
package com.activeandroid.query;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private final StringBuilder mWhere = new StringBuilder();
	private final List<String> mArgs = new ArrayList<String>();

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere.append(mWhere.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
		for (Object arg : args) {
			mArgs.add(String.valueOf(arg));
		}
		return this;
	}

	/** Rows of a Select in storage order; a Delete removes its rows and returns null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		return (List<T>) run("");
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		List<T> rows = (List<T>) run(" LIMIT 1");
		return rows == null || rows.isEmpty() ? null : rows.get(0);
	}

	private List<? extends Model> run(String tail) {
		String table = ActiveAndroid.tableOf(mType);
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		String[] args = mArgs.toArray(new String[0]);
		if (mDelete) {
			db.execSQL("DELETE FROM " + table + mWhere, args);
			return null;
		}
		return Model.load(mType, db.rawQuery("SELECT * FROM " + table + mWhere + tail, args));
	}
}
