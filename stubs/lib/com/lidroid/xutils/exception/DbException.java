// Stand-in for xUtils' DbException: every database error DbUtils reports, with a non-null message.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
