package com.talverex.talverex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talverex.talverex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBMananger {

	public static final String PACKAGE_NAME = "com.talverex.talverex";
	public final static String DB_NAME = "areaw";
	/**
	 * With a data directory of /data, this gives /data/data/com.talverex.talverex/databases/talverex. The
	 * database file is DB_NAME inside that folder.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases/talverex";

	public static SQLiteDatabase database;
	private Context context;
	private final int BUFFER_SIZE = 400000;

	/**
	 * 数据库管理
	 */
	public DBMananger(Context context) {
		this.context = context;
		Out.Zh("path:" + DB_PATH);

	}

	/**
	 * 打开数据库操作
	 */

	public void openDatabase() {
		// Sets the static field, so all instances share the database opened last. It is null if
		// opening failed.
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);

	}

	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			// The raw resource is copied only when the file is missing. An existing file is opened
			// as it is; the copy is written beside it and renamed only once it is whole.
			if (!(new File(dbfile).exists())) {
				try {
					File newfile = new File(dbfile + ".tmp");
					newfile.getParentFile().mkdirs();

					try {
						newfile.createNewFile();
						Out.out("初次创建文件夹");
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 首次使用时从raw资源复制数据库文件
				InputStream is = this.context.getResources().openRawResource(
						R.raw.area232);

				FileOutputStream fos = new FileOutputStream(dbfile + ".tmp");

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;

				// Copies in chunks of up to BUFFER_SIZE bytes until read stops returning data.
				while ((count = is.read(buffer)) > 0) {

					fos.write(buffer, 0, count);

				}

				fos.close();
				is.close();
				new File(dbfile + ".tmp").renameTo(new File(dbfile));

			}
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					dbfile, null);

			Out.out("成功");
			return database;

		} catch (FileNotFoundException e) {
			Out.out("没找到");
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Reached when the copy throws; callers get null instead of an exception.
		return null;

	}

	/**
	 * 关闭数据库操作
	 */
	public void closeDatabase() {

		this.database.close();
	}
}
