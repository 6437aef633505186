// Stand-in for xUtils' Selector: which entity class DbUtils.findAll reads, and its condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** Null when every row is wanted. */
	public WhereBuilder getWhere() {
		return where;
	}
}
