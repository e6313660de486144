// Stand-in for xUtils' DbUtils (not the vendor's code): the read-only queries the app makes,
// done with a real SQLite rawQuery over the file dir/name.
package com.lidroid.xutils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;

public class DbUtils {

	private final String path;

	private DbUtils(String path) {
		this.path = path;
	}

	public static DbUtils create(Context context, String dbDir, String dbName) {
		return new DbUtils(dbDir + "/" + dbName);
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) {
		List<DbModel> models = new ArrayList<DbModel>();
		SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = database.rawQuery(sqlInfo.getSql(), null);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.add(cursor.getColumnName(i), cursor.getString(i));
				}
				models.add(model);
			}
		} finally {
			cursor.close();
			database.close();
		}
		return models;
	}
}
