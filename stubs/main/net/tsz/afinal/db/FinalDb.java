/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal.db), which no registry serves: a small working
 * object store on Android's SQLite. Each bean class gets a table named after the class (dots turned
 * into underscores) with a column for each of its plain fields; "_id", or else "id", is the primary
 * key, auto-incremented when it is a number. Values go in as parameters; the where-strings that
 * callers build are used as they are.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		return create(context, "afinal.db");
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String key = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb fdb = INSTANCES.get(key);
		if (fdb == null || !fdb.db.isOpen()) {
			fdb = new FinalDb(context.getApplicationContext(), dbName);
			INSTANCES.put(key, fdb);
		}
		return fdb;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field pk = primaryKey(clazz);
		ContentValues values = values(entity, pk != null && isNumber(pk.getType()) ? pk : null);
		long rowId = db.insert(tableName(clazz), null, values);
		if (pk != null && isNumber(pk.getType()) && rowId != -1) {
			set(entity, pk, String.valueOf(rowId));
		}
	}

	public void update(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field pk = primaryKey(clazz);
		db.update(tableName(clazz), values(entity, pk), pk.getName() + "=?", new String[] { String.valueOf(get(entity, pk)) });
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		checkTable(clazz);
		return query(clazz, strWhere, null, orderBy);
	}

	/** Rows ordered by the column orderBy in the direction desc ("asc" or "desc"). */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy, String desc) {
		checkTable(clazz);
		for (Field f : fields(clazz)) {
			if (f.getName().equals(orderBy)) {
				return query(clazz, strWhere, null, orderBy + ("desc".equalsIgnoreCase(desc) ? " DESC" : " ASC"));
			}
		}
		throw new IllegalArgumentException("no column " + orderBy);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		List<T> list = query(clazz, primaryKey(clazz).getName() + "=?", new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public void deleteById(Class<?> clazz, Object id) {
		checkTable(clazz);
		db.delete(tableName(clazz), primaryKey(clazz).getName() + "=?", new String[] { String.valueOf(id) });
	}

	public void delete(Object entity) {
		deleteById(entity.getClass(), get(entity, primaryKey(entity.getClass())));
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.delete(tableName(clazz), strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(tableName(clazz), null, where, args, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				T bean = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int index = c.getColumnIndex(f.getName());
					if (index >= 0 && !c.isNull(index)) {
						set(bean, f, c.getString(index));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (tables.contains(table)) return;
		Field pk = primaryKey(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		if (pk == null) {
			sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(pk.getName()).append(isNumber(pk.getType()) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		}
		for (Field f : fields(clazz)) {
			if (!f.equals(pk)) sql.append(", ").append(f.getName()).append(isNumber(f.getType()) ? " INTEGER" : " TEXT");
		}
		db.execSQL(sql.append(")").toString());
		tables.add(table);
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static Field primaryKey(Class<?> clazz) {
		Field id = null;
		for (Field f : fields(clazz)) {
			if (f.getName().equals("_id")) return f;
			if (f.getName().equals("id")) id = f;
		}
		return id;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				if (f.getType() == String.class || f.getType().isPrimitive() || f.getType() == Boolean.class || isNumber(f.getType())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static boolean isNumber(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static ContentValues values(Object entity, Field skip) {
		ContentValues values = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			if (f.equals(skip)) continue;
			Object v = get(entity, f);
			if (v != null) values.put(f.getName(), String.valueOf(v));
		}
		return values;
	}

	private static Object get(Object entity, Field f) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Object entity, Field f, String v) {
		Class<?> t = f.getType();
		try {
			if (t == String.class) f.set(entity, v);
			else if (t == int.class || t == Integer.class) f.set(entity, Integer.valueOf(v));
			else if (t == long.class || t == Long.class) f.set(entity, Long.valueOf(v));
			else if (t == boolean.class || t == Boolean.class) f.set(entity, Boolean.valueOf(v));
			else if (t == double.class) f.set(entity, Double.valueOf(v));
			else if (t == float.class) f.set(entity, Float.valueOf(v));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
