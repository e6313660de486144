// Stand-in for xUtils' SqlInfo (not the vendor's code): holds the SQL text of a query.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {

	private final String sql;

	public SqlInfo(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
