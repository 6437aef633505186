// Stand-in for xUtils' WhereBuilder: one "column op ?" condition with its bound value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	private final String sql;
	private final Object value;

	private WhereBuilder(String sql, Object value) {
		this.sql = sql;
		this.value = value;
	}

	/** For example b("uid", "=", "7") gives "uid" = ? bound to "7". */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder("\"" + column + "\" " + op + " ?", value);
	}

	public String getSql() {
		return sql;
	}

	public Object getValue() {
		return value;
	}
}
