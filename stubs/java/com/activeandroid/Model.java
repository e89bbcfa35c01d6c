// Stand-in for ActiveAndroid: base of stored classes; save() inserts or updates the row, delete() removes it, a Model-typed column holds the other row's Id,
// and tells the row's observers (ContentProvider.createUri) of the change.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.content.ContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
	private Long mId;

	public final Long getId() {
		return mId;
	}

	/** Inserts a new row (Id -1 when a unique IGNORE column dropped it) or updates this object's row. */
	public final Long save() {
		String table = ActiveAndroid.tableOf(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				put(values, field.getAnnotation(Column.class).name(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (mId == null) {
			mId = db.insert(table, null, values);
		} else {
			db.update(table, values, "Id=?", new String[] { mId.toString() });
		}
		// One at a time: Robolectric records each notification in a plain list, and rows are saved on several threads.
		synchronized (Model.class) {
			ActiveAndroid.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), mId), null);
		}
		return mId;
	}

	/** Deletes this object's row. */
	public final void delete() {
		ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(getClass()), "Id=?", new String[] { mId.toString() });
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof Model) {
			values.put(name, ((Model) value).getId());
		} else if (value instanceof Boolean) {
			values.put(name, (Boolean) value ? 1 : 0);
		} else if (value instanceof Integer) {
			values.put(name, (Integer) value);
		} else if (value instanceof Double) {
			values.put(name, (Double) value);
		} else {
			values.put(name, value.toString());
		}
	}

	/** The @Column fields of a model class and its model superclasses. */
	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** Builds one object per cursor row and closes the cursor; NULL columns keep the field's initial value. */
	@SuppressWarnings("unchecked")
	public static <T extends Model> List<T> load(Class<? extends Model> type, Cursor cursor) {
		List<T> models = new ArrayList<T>();
		try {
			List<Field> fields = columns(type);
			while (cursor.moveToNext()) {
				Model model = type.getDeclaredConstructor().newInstance();
				model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
				for (Field field : fields) {
					int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
					if (i >= 0 && !cursor.isNull(i)) {
						field.set(model, read(field.getType(), cursor, i));
					}
				}
				models.add((T) model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return models;
	}

	@SuppressWarnings("unchecked")
	private static Object read(Class<?> type, Cursor cursor, int i) {
		if (Model.class.isAssignableFrom(type)) {
			Class<? extends Model> refType = (Class<? extends Model>) type;
			String table = ActiveAndroid.tableOf(refType);
			List<Model> rows = load(refType, ActiveAndroid.getDatabase().rawQuery(
					"SELECT * FROM " + table + " WHERE Id=?", new String[] { cursor.getString(i) }));
			return rows.isEmpty() ? null : rows.get(0);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		return cursor.getString(i);
	}
}
