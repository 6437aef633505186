// Stand-in for xUtils' DbUtils: entity tables and raw SQL on Android SQLite; every error is a DbException.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	/** The auto-increment key column; save() leaves it to SQLite. */
	private static final String ID_COLUMN = "_id";

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (creating if needed) the database file dbName of the app. */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** Runs sql with its values bound to the "?" marks; a null value binds NULL. */
	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			db.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Runs the query with its values bound as text; the caller owns the cursor. */
	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		try {
			Cursor cursor = db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
			cursor.getCount();
			return cursor;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = execQuery(new SqlInfo(
				"SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				tableName(entityType)));
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/** Inserts every @Column field but the key, creating the table first if it is missing. */
	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(type)) {
				String name = columnName(field);
				if (ID_COLUMN.equals(name)) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name);
				} else if (isInteger(field.getType())) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, value.toString());
				}
			}
			db.insertOrThrow(tableName(type), null, values);
		} catch (IllegalAccessException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** The matching rows in table order; an empty list when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> result = new ArrayList<T>();
		if (!tableIsExist(type)) {
			return result;
		}
		String sql = "SELECT * FROM \"" + tableName(type) + "\"";
		WhereBuilder where = selector.getWhere();
		Cursor cursor = execQuery(where == null ? new SqlInfo(sql)
				: new SqlInfo(sql + " WHERE " + where.getSql(), where.getValues()));
		try {
			List<Field> fields = columns(type);
			while (cursor.moveToNext()) {
				Object entity = type.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(columnName(field));
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> fieldType = field.getType();
					if (fieldType == int.class || fieldType == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (fieldType == long.class || fieldType == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				result.add((T) entity);
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/** Integer fields become INTEGER columns, all others TEXT; "_id" is the key. */
	private void createTableIfNotExist(Class<?> type) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
				.append(tableName(type)).append("\" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			String name = columnName(field);
			sql.append(i == 0 ? "" : ", ").append('"').append(name).append("\" ");
			if (ID_COLUMN.equals(name)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(isInteger(field.getType()) ? "INTEGER" : "TEXT");
			}
		}
		execNonQuery(sql.append(')').toString());
	}

	private static boolean isInteger(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	private static String columnName(Field field) {
		return field.getAnnotation(Column.class).column();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
