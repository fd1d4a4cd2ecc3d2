// Stand-in for afinal's FinalDb (outside library): stores objects in SQLite, one table a class named after
// it, one column a field of its own (private ones too, as afinal); an int field named id is the key, given by the database on save.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final SQLiteDatabase mDb;

	private FinalDb(Context context) {
		mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		String key = context.getDatabasePath(DB_NAME).getAbsolutePath();
		FinalDb db = INSTANCES.get(key);
		if (db == null || !db.mDb.isOpen()) {
			db = new FinalDb(context);
			INSTANCES.put(key, db);
		}
		return db;
	}

	public void save(Object entity) {
		ensureTable(entity.getClass());
		ContentValues values = values(entity, false);
		long id = mDb.insert(table(entity.getClass()), null, values);
		Field key = idField(entity.getClass());
		if (key != null) {
			try {
				key.setInt(entity, (int) id);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void update(Object entity) {
		ensureTable(entity.getClass());
		Field key = idField(entity.getClass());
		try {
			mDb.update(table(entity.getClass()), values(entity, false), "id = ?",
					new String[] { String.valueOf(key.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		ensureTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = mDb.query(table(clazz), null, where, null, null, null, null);
		try {
			while (c.moveToNext()) {
				T item = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class)
						f.set(item, c.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(item, c.getLong(i));
					else if (t == boolean.class || t == Boolean.class)
						f.set(item, c.getInt(i) != 0);
					else if (t == double.class || t == Double.class)
						f.set(item, c.getDouble(i));
					else if (t == float.class || t == Float.class)
						f.set(item, c.getFloat(i));
					else
						f.set(item, c.getString(i));
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : columns(clazz))
			if (f.getName().equals("id"))
				return f;
		return null;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m))
				continue;
			f.setAccessible(true);
			Class<?> t = f.getType();
			if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)
				fields.add(f);
		}
		return fields;
	}

	private void ensureTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first)
				sql.append(", ");
			first = false;
			sql.append(f.getName());
			if (f.getName().equals("id"))
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		mDb.execSQL(sql.append(")").toString());
	}

	private static ContentValues values(Object entity, boolean withId) {
		ContentValues v = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				if (f.getName().equals("id") && !withId)
					continue;
				Object o = f.get(entity);
				if (o == null)
					v.putNull(f.getName());
				else if (o instanceof Boolean)
					v.put(f.getName(), (Boolean) o ? 1 : 0);
				else
					v.put(f.getName(), o.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return v;
	}
}
