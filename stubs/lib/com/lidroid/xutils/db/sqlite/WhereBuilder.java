// Stand-in for xUtils' WhereBuilder: "column op ?" conditions joined by AND, with their bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;

public class WhereBuilder {
	private final String sql;
	private final Object[] values;

	private WhereBuilder(String sql, Object... values) {
		this.sql = sql;
		this.values = values;
	}

	/** For example b("uid", "=", "7") gives "uid" = ? bound to "7". */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder("\"" + column + "\" " + op + " ?", value);
	}

	/** For example b("isdg", "=", 1).and("uid", "=", "7") gives "isdg" = ? AND "uid" = ? bound to 1 and "7". */
	public WhereBuilder and(String column, String op, Object value) {
		Object[] more = Arrays.copyOf(values, values.length + 1);
		more[values.length] = value;
		return new WhereBuilder(sql + " AND \"" + column + "\" " + op + " ?", more);
	}

	public String getSql() {
		return sql;
	}

	public Object[] getValues() {
		return values;
	}
}
