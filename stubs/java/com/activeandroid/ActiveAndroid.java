// Stand-in for ActiveAndroid: opens the app's SQLite database and creates each model's table on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {
	private static final String DB_NAME = "Application.db";
	private static volatile SQLiteDatabase sDatabase;
	private static volatile Context sContext;
	private static final Set<Class<?>> sTables = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

	private ActiveAndroid() {
	}

	/** Opens the database; a second call for the same file keeps the open one. */
	public static synchronized void initialize(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		if (sDatabase != null && sDatabase.isOpen() && path.equals(sDatabase.getPath())) {
			return;
		}
		dispose();
		sContext = context.getApplicationContext();
		sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static Context getContext() {
		return sContext;
	}

	public static synchronized void dispose() {
		if (sDatabase != null) {
			sDatabase.close();
			sDatabase = null;
		}
		sTables.clear();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	public static SQLiteDatabase getDatabase() {
		SQLiteDatabase db = sDatabase;
		if (db == null) {
			throw new IllegalStateException("ActiveAndroid.initialize has not been called");
		}
		return db;
	}

	/**
	 * The table of a model class (@Table name, else the simple class name), created if missing.
	 * Holds no lock while SQL runs, since another thread may be inside a transaction.
	 */
	public static String tableOf(Class<? extends Model> type) {
		Table table = type.getAnnotation(Table.class);
		String name = table != null ? table.name() : type.getSimpleName();
		if (!sTables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : Model.columns(type)) {
				Column column = field.getAnnotation(Column.class);
				sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
				if (column.unique()) {
					sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
				}
			}
			getDatabase().execSQL(sql.append(')').toString());
			sTables.add(type);
		}
		return name;
	}

	@SuppressWarnings("unchecked")
	private static String sqlType(Class<?> type) {
		if (Model.class.isAssignableFrom(type)) {
			tableOf((Class<? extends Model>) type);
			return "INTEGER";
		}
		if (type == int.class || type == Integer.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
