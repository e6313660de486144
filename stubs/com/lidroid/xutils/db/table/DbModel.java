// Stand-in for xUtils' DbModel (not the vendor's code): one result row, column name to text value.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public String getString(String columnName) {
		return values.get(columnName);
	}

	public void add(String columnName, String value) {
		values.put(columnName, value);
	}
}
