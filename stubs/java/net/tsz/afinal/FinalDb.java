// Stand-in for afinal's FinalDb (net.tsz.afinal.FinalDb): a small reflection ORM over Android's
// SQLite, mapping plain objects to tables.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;
import net.tsz.afinal.annotation.sqlite.a;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	/**
	 * Every create call opens this one fixed database file, whatever the caller wants; afinal's
	 * own create(Context) opens its default database, named afinal.db.
	 */
	private static final String DB_NAME = "smartmall.db";
	private static final Map<String, FinalDb> INSTANCES = new HashMap<>();
	private static final Map<Class<?>, TableInfo> TABLE_INFOS = new HashMap<>();

	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<>();

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		FinalDb instance = INSTANCES.get(path);
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new FinalDb(app != null ? app : context);
			INSTANCES.put(path, instance);
		}
		return instance;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	public void save(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = info.values(entity, !info.autoId);
		String hack = info.id != null ? info.idColumn : null;
		long rowId = db.insertOrThrow(info.name, hack, values);
		if (info.autoId) {
			Class<?> t = info.id.getType();
			Object v = (t == long.class || t == Long.class) ? (Object) rowId : (Object) (int) rowId;
			set(info.id, entity, v);
		}
	}

	public void batchSave(List<?> list) {
		db.beginTransaction();
		try {
			for (Object o : list) {
				save(o);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void update(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		if (info.id == null) {
			throw new IllegalStateException("no id field in " + entity.getClass().getName());
		}
		Object id = get(info.id, entity);
		db.update(info.name, info.values(entity, false), info.idColumn + "=?",
				new String[] { String.valueOf(toSql(id)) });
	}

	public void update(Object entity, String strWhere) {
		TableInfo info = checkTable(entity.getClass());
		db.update(info.name, info.values(entity, false), strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo info = checkTable(clazz);
		db.delete(info.name, strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	/** The second argument is a where clause, as the callers use it. */
	public <T> List<T> findAll(Class<T> clazz, String strWhere) {
		// In afinal this two-argument findAll takes an ORDER BY clause, not a where clause, so
		// code moved between the two would filter where it once sorted.
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo info = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.name);
		appendWhere(sql, strWhere);
		if (orderBy != null && orderBy.length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		List<T> result = new ArrayList<>();
		Cursor c = db.rawQuery(sql.toString(), null);
		try {
			while (c.moveToNext()) {
				result.add(info.read(clazz, c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public <T> T getUnique(Class<T> clazz, String strWhere) {
		List<T> list = findAllByWhere(clazz, strWhere, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public int getCount(Class<?> clazz, String strWhere) {
		TableInfo info = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(info.name);
		appendWhere(sql, strWhere);
		Cursor c = db.rawQuery(sql.toString(), null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private static void appendWhere(StringBuilder sql, String strWhere) {
		if (strWhere != null && strWhere.length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
	}

	/** Creates the table on first use, adding any columns an existing table lacks. */
	private synchronized TableInfo checkTable(Class<?> clazz) {
		TableInfo info = tableInfo(clazz);
		String key = info.name + "/" + clazz.getName();
		if (checkedTables.contains(key)) {
			return info;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name).append(" (");
		boolean first = true;
		if (info.id != null) {
			sql.append(info.idColumn).append(info.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT"
					: " " + sqlType(info.id.getType()) + " PRIMARY KEY");
			first = false;
		}
		for (Map.Entry<String, Field> e : info.columns.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
			first = false;
		}
		db.execSQL(sql.append(')').toString());

		Set<String> existing = new HashSet<>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + info.name + ")", null);
		try {
			int nameIdx = c.getColumnIndex("name");
			while (c.moveToNext()) {
				existing.add(c.getString(nameIdx).toLowerCase());
			}
		} finally {
			c.close();
		}
		for (Map.Entry<String, Field> e : info.columns.entrySet()) {
			if (!existing.contains(e.getKey().toLowerCase())) {
				db.execSQL("ALTER TABLE " + info.name + " ADD COLUMN " + e.getKey() + " "
						+ sqlType(e.getValue().getType()));
			}
		}
		checkedTables.add(key);
		return info;
	}

	private static TableInfo tableInfo(Class<?> clazz) {
		synchronized (TABLE_INFOS) {
			TableInfo info = TABLE_INFOS.get(clazz);
			if (info == null) {
				info = new TableInfo(clazz);
				TABLE_INFOS.put(clazz, info);
			}
			return info;
		}
	}

	private static boolean isSimple(Class<?> t) {
		return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
				|| t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
				|| t == Double.class || t == Character.class || t == Date.class
				|| t == java.sql.Date.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static Object toSql(Object v) {
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		return v;
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object o, Object v) {
		try {
			f.set(o, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static final class TableInfo {
		final String name;
		Field id;
		String idColumn;
		boolean autoId;
		final Map<String, Field> columns = new LinkedHashMap<>();

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			name = table != null ? table.name() : clazz.getName().replace('.', '_');

			List<Class<?>> chain = new ArrayList<>();
			for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
				chain.add(0, k);
			}
			Map<String, Field> all = new LinkedHashMap<>();
			Field named = null;
			for (Class<?> k : chain) {
				for (Field f : k.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || f.isAnnotationPresent(a.class)
							|| !isSimple(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					Id idAnn = f.getAnnotation(Id.class);
					if (idAnn != null) {
						id = f;
						idColumn = idAnn.column().length() > 0 ? idAnn.column() : f.getName();
						continue;
					}
					if (f.getName().equals("id") || f.getName().equals("_id")) {
						named = f;
					}
					Property p = f.getAnnotation(Property.class);
					all.put(p != null && p.column().length() > 0 ? p.column() : f.getName(), f);
				}
			}
			if (id == null && named != null) {
				id = named;
				idColumn = named.getName();
			}
			for (Map.Entry<String, Field> e : all.entrySet()) {
				if (e.getValue() != id && !e.getKey().equalsIgnoreCase(String.valueOf(idColumn))) {
					columns.put(e.getKey(), e.getValue());
				}
			}
			if (id != null) {
				Class<?> t = id.getType();
				autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
			}
		}

		ContentValues values(Object entity, boolean withId) {
			ContentValues cv = new ContentValues();
			if (withId && id != null) {
				put(cv, idColumn, get(id, entity));
			}
			for (Map.Entry<String, Field> e : columns.entrySet()) {
				put(cv, e.getKey(), get(e.getValue(), entity));
			}
			return cv;
		}

		private static void put(ContentValues cv, String key, Object v) {
			v = toSql(v);
			if (v == null) {
				cv.putNull(key);
			} else if (v instanceof String) {
				cv.put(key, (String) v);
			} else if (v instanceof Character) {
				cv.put(key, v.toString());
			} else if (v instanceof Long) {
				cv.put(key, (Long) v);
			} else if (v instanceof Integer) {
				cv.put(key, (Integer) v);
			} else if (v instanceof Short) {
				cv.put(key, (Short) v);
			} else if (v instanceof Byte) {
				cv.put(key, (Byte) v);
			} else if (v instanceof Float) {
				cv.put(key, (Float) v);
			} else {
				cv.put(key, (Double) v);
			}
		}

		<T> T read(Class<T> clazz, Cursor c) {
			T obj;
			try {
				Constructor<T> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				obj = ctor.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			if (id != null) {
				readField(c, idColumn, id, obj);
			}
			for (Map.Entry<String, Field> e : columns.entrySet()) {
				readField(c, e.getKey(), e.getValue(), obj);
			}
			return obj;
		}

		private static void readField(Cursor c, String column, Field f, Object obj) {
			int i = c.getColumnIndex(column);
			if (i < 0) {
				return;
			}
			Class<?> t = f.getType();
			if (c.isNull(i)) {
				if (!t.isPrimitive()) {
					set(f, obj, null);
				}
				return;
			}
			Object v;
			if (t == String.class) {
				v = c.getString(i);
			} else if (t == int.class || t == Integer.class) {
				v = c.getInt(i);
			} else if (t == long.class || t == Long.class) {
				v = c.getLong(i);
			} else if (t == short.class || t == Short.class) {
				v = c.getShort(i);
			} else if (t == byte.class || t == Byte.class) {
				v = (byte) c.getInt(i);
			} else if (t == boolean.class || t == Boolean.class) {
				v = c.getInt(i) != 0;
			} else if (t == float.class || t == Float.class) {
				v = c.getFloat(i);
			} else if (t == double.class || t == Double.class) {
				v = c.getDouble(i);
			} else if (t == char.class || t == Character.class) {
				String s = c.getString(i);
				v = s.isEmpty() ? '\0' : s.charAt(0);
			} else if (t == java.sql.Date.class) {
				v = new java.sql.Date(c.getLong(i));
			} else {
				v = new Date(c.getLong(i));
			}
			set(f, obj, v);
		}
	}
}
