/*
 * Wraps the database opened through DatabaseHelper with helpers for three tables: a rule file
 * cache refreshed after one day, failed payment verifications kept per user and order, and a
 * string key/value store. Values in the string store are passed through VpnUtils.encryptString on
 * write and VpnUtils.decryptString on read, both with the same false flag. Every method opens the
 * database through the shared dbHelper for its own call. dbHelper stays null when a constructor
 * got a null context, and every method dereferences it.
 */
package cc.cyleren.major.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.LineRuleFileState;
import cc.cyleren.major.entity.VerifyParams;
import cc.cyleren.major.entity.VpnLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private DatabaseHelper dbHelper;
	static final String TABLE_LINE_RULE = "vpn_line_rule";
	static final String TABLE_VERIFY_FAIL = "verify_fail";
	/**
	 * Package-visible so DatabaseHelper creates the string table under the same name the queries
	 * here use.
	 */
	static final String TABLE_STRING = "string_table";
	private final static String TAG = "DbUtils";

	/**
	 * 使用默认数据库路径创建mydbhelper，context为空时不创建
	 *
	 * @param context
	 */
	public DbUtils(Context context) {
		if (context == null) {
			Logger.info(TAG, "====DBUtils======context null==");
		} else {
			// The constant is passed unchanged as the database path.
			dbHelper = new DatabaseHelper(context, AppConstants.DB_PATH_FORMAT);
		}
	}

	/**
	 * 获取需要更新的规则文件:1）不存在的规则文件；2）已存在但已过期的规则文件
	 *
	 * @param rules 规则文件
	 */
	public Map<String, VpnLine> getRulesToUpdate(Map<String, VpnLine> rules) {
		// Returns the requested urls whose cached file is missing or older than one day, and
		// deletes stale rows as well as rows for urls no longer requested. It makes two passes
		// inside one transaction: a scan of every stored row, then a lookup of each requested url.
		Map<String, VpnLine> updateRules = new HashMap<String, VpnLine>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<String> deleteRules = new ArrayList<String>();
		try {
			db = dbHelper.getReadableDatabase();
			// The transaction groups the deletes with the lookups that follow. If
			// setTransactionSuccessful is not reached, endTransaction in finally rolls the deletes
			// back.
			db.beginTransaction();
			String sql = "SELECT * FROM " + TABLE_LINE_RULE;
			cursor = db.rawQuery(sql, new String[]{});
			while (cursor.moveToNext()) {
				long now = System.currentTimeMillis();
				long readTime = cursor.getLong(cursor.getColumnIndex("refresh_time"));
				String ruleUrl = cursor.getString(cursor.getColumnIndex("rule_url"));
				// A fresh requested url is kept through continue. A stale requested url is marked
				// for refresh and then falls through to be deleted too, as does any stored url
				// that was not requested.
				if (rules.containsKey(ruleUrl)) {
					// 规则文件超过一天即视为过期
					if (now > readTime + 86400000L) {
						// With now = 100,000,000 and refresh_time = 10,000,000, the sum 96,400,000
						// is below now, so the row is stale.
						updateRules.put(ruleUrl, rules.get(ruleUrl));
					} else {
						continue;
					}
				}
				deleteRules.add(ruleUrl);
			}

			if (deleteRules.size() > 0) {
				for (String ruleUrl : deleteRules) {
					// Rows with a null or empty rule_url are never deleted here.
					if (ruleUrl != null && ruleUrl.length() > 0) {
						Logger.info(TAG, "删除" + ruleUrl);
						db.execSQL("DELETE FROM " + TABLE_LINE_RULE + " WHERE rule_url=?", new Object[]{ruleUrl});
					}
				}
			}

			if (rules.size() > 0) {
				// The scan cursor must be closed before the variable is reused for the per-url
				// lookups.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				String sql2 = "SELECT * FROM " + TABLE_LINE_RULE + " WHERE rule_url=?";
				// Rows deleted above are already gone inside this transaction, so stale urls are
				// found missing again. The map keeps one entry for each of them, and urls never
				// cached are added here.
				for (String ruleUrl : rules.keySet()) {
					if (ruleUrl != null && ruleUrl.length() > 0) {
						cursor = db.rawQuery(sql2, new String[]{ruleUrl});
						if (cursor == null || !cursor.moveToNext()) {
							updateRules.put(ruleUrl, rules.get(ruleUrl));
						}
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}

			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// The error is only printed, and the partly filled map is still returned after the
			// rollback in finally.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				try {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return updateRules;
	}

	/**
	 * 查询线路规则文件，如果指定url的规则文件不存在，则返回一个文件数据为null的规则信息对象
	 *
	 * @param ruleUrl 规则文件地址
	 */
	public LineRuleFileState getLineRuleFile(String ruleUrl) {
		Logger.info(TAG, "--getLineRuleFile--" + ruleUrl);
		// When no row matches, or the url is null or empty, the state comes back with none of its
		// setters called.
		LineRuleFileState ruleFile = new LineRuleFileState();
		if (ruleUrl == null || ruleUrl.length() <= 0) {
			Logger.info(TAG, "line without lineRule");
			return ruleFile;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_LINE_RULE + " WHERE rule_url=?", new String[]{ruleUrl});
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				ruleFile.setRuleUrl(ruleUrl);
				ruleFile.setRuleFile(cursor.getString(cursor.getColumnIndex("rule_file")));
				ruleFile.setLastTime(cursor.getLong(cursor.getColumnIndex("refresh_time")));
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				try {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return ruleFile;
	}

	/**
	 * 保存线路规则文件到数据库，如果规则文件不存在，则插入数据库，否则，则更新规则文件内容
	 *
	 * @param ruleFile
	 */
	public synchronized void saveRuleFile(String ruleUrl, String ruleFile) {
		// synchronized makes the check-then-insert atomic across threads that share this instance,
		// so concurrent saves of a new url do not both insert.
		Logger.info(TAG, "updateRuleFile ");
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE_LINE_RULE + " WHERE rule_url=?", new String[]{ruleUrl});
			// An update also resets refresh_time to now, which restarts the one-day expiry used by
			// getRulesToUpdate.
			if (c.moveToNext()) {
				Logger.info(TAG, "更新数据库");
				db.execSQL("UPDATE " + TABLE_LINE_RULE + " SET " + "rule_file = ?, refresh_time = ? WHERE rule_url = ?",
						new Object[]{
								ruleFile, System.currentTimeMillis(), ruleUrl
						}
				);
			} else {
				Logger.info(TAG, "插入数据库");
				db.execSQL("INSERT INTO " + TABLE_LINE_RULE + "(rule_url , rule_file, refresh_time) VALUES(?, ?, ?)",
						new Object[]{ruleUrl, ruleFile, System.currentTimeMillis()});
			}
			c.close();
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the default constructor, but opens the database at dbPath.
	 */
	public DbUtils(Context context, String dbPath) {
		if (context == null) {
			Logger.info(TAG, "====DBUtils======context null==");
		} else {
			dbHelper = new DatabaseHelper(context, dbPath);
		}
	}

	/**
	 * Reads the first row stored for key and returns its decrypted value. When no row matches,
	 * null is handed to decryptString.
	 */
	public String getStringValue(String key) {
		String result = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT value FROM " + TABLE_STRING + " WHERE _key=?", new String[]{key});
			if (c.moveToNext()) {
				result = c.getString(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			Logger.info(TAG, "query 异常了");
			Logger.info(TAG, "sql err:" + e.getMessage());
			return result;
		}

		return VpnUtils.decryptString(result, false);
	}

	public void saveString(String key, String value) {
		// A key whose stored value decrypts to null or empty counts as absent and goes to
		// insertString.
		String result = getStringValue(key);
		if (result != null && result.length() > 0) {
			updateString(key, value);
		} else {
			insertString(key, value);
		}
	}

	/**
	 * 保存验证失败的验签信息
	 */
	public synchronized void saveVerifyParams(VerifyParams params) {
		// A null params is ignored. Each other call inserts a new row, so saving the same order
		// twice leaves two rows.
		if (params == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			Logger.info(TAG, "保存失败验签信息:" + params);
			db.execSQL("INSERT INTO " + TABLE_VERIFY_FAIL + "(user_id , order_id, order_code," +
							" pay_platform, verification, sign, paypal_id, category,extra) VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)",
					new Object[]{params.getUserId(), params.getOrderId(), params.getOrderCode(), params.getPayPlatform(),
							params.getVerification(), params.getSign(), params.getPaypalId(), params.getCategory(), params.getExtra()});
		} catch (SQLException e) {
			// The database is closed only when the insert fails.
			if (db != null) {
				db.close();
			}
			e.printStackTrace();
		}
	}


	/**
	 * 查询指定用户验签验证失败的订单信息
	 *
	 * @param userId 验签用户id
	 */
	public List<VerifyParams> getVerifyParamsByUser(long userId) {
		// A non-positive id returns null, while a valid id with no rows returns an empty list, so
		// callers must handle both.
		if (userId <= 0) {
			return null;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<VerifyParams> list = new ArrayList<VerifyParams>();
		Cursor c = null;
		try {
			Logger.info(TAG, "查询用户需要验签的订单");
			// The id is bound as text, and SQLite's INTEGER affinity on user_id converts it for
			// the comparison.
			c = db.rawQuery("SELECT * FROM " + TABLE_VERIFY_FAIL + " WHERE user_id=?", new String[]{String.valueOf(userId)});
			if (c != null) {
				while (c.moveToNext()) {
					VerifyParams params = new VerifyParams();
					// The user id comes from the argument rather than the row, since the query
					// already matched on it.
					params.setUserId(userId);
					params.setOrderId(c.getLong(c.getColumnIndex("order_id")));
					params.setOrderCode(c.getString(c.getColumnIndex("order_code")));
					params.setPayPlatform(c.getString(c.getColumnIndex("pay_platform")));
					params.setVerification(c.getString(c.getColumnIndex("verification")));
					params.setSign(c.getString(c.getColumnIndex("sign")));
					params.setPaypalId(c.getString(c.getColumnIndex("paypal_id")));
					params.setCategory(c.getString(c.getColumnIndex("category")));
					params.setExtra(c.getString(c.getColumnIndex("extra")));
					list.add(params);
				}
			}
		} catch (SQLException e) {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询指定用户验签验证失败的订单信息
	 *
	 * @param orderId 订单id
	 */
	public VerifyParams getVerifyParams(Context context, long userId, long orderId) {
		// context is only null-checked and otherwise unused.
		if (context == null || userId <= 0 || orderId <= 0) {
			return null;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select * from " + TABLE_VERIFY_FAIL + " WHERE user_id=? AND order_id=?", new String[]{
					String.valueOf(userId), String.valueOf(orderId)});
			// Only the first matching row is returned when several were saved for the same order.
			if (c != null && c.moveToNext()) {
				VerifyParams params = new VerifyParams();
				params.setUserId(userId);
				params.setOrderId(c.getLong(c.getColumnIndex("order_id")));
				params.setOrderCode(c.getString(c.getColumnIndex("order_code")));
				params.setPayPlatform(c.getString(c.getColumnIndex("pay_platform")));
				params.setVerification(c.getString(c.getColumnIndex("verification")));
				params.setSign(c.getString(c.getColumnIndex("sign")));
				params.setPaypalId(c.getString(c.getColumnIndex("paypal_id")));
				params.setCategory(c.getString(c.getColumnIndex("category")));
				params.setExtra(c.getString(c.getColumnIndex("extra")));

				return params;
			}
		} catch (Exception e) {
			// Any exception is swallowed, so the caller sees null exactly as when nothing matches.
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * 删除指定订单验签信息
	 *
	 * @param orderId 订单id
	 */
	public void deleteVerifyParams(long userId, long orderId) {
		// Deletes every row for the user and order pair, including duplicates left by
		// saveVerifyParams.
		if (userId <= 0 || orderId <= 0) {
			return;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			db.execSQL("DELETE FROM " + TABLE_VERIFY_FAIL + " WHERE user_id=? AND order_id=?", new Object[]{
					userId, orderId
			});
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Inserts a new row without checking for an existing key, so saveString is the path that
	 * avoids duplicates.
	 */
	public void insertString(String key, String value) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("INSERT INTO " + TABLE_STRING + "(_key, value) VALUES(?, ?)",
					new Object[]{key, VpnUtils.encryptString(value, false)});
			db.close();
		} catch (Exception e) {
			Logger.info(TAG, "insert 异常了");
			Logger.info(TAG, "sql err:" + e.getMessage());
		}
	}

	/**
	 * Updates every row stored under key, re-encrypting the new value.
	 */
	public void updateString(String key, String value) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("UPDATE " + TABLE_STRING + " SET value = ? WHERE _key = ?",
					new Object[]{VpnUtils.encryptString(value, false), key});
			db.close();
		} catch (Exception e) {
			Logger.info(TAG, "update 异常了");
		}
	}

	/**
	 * Removes all rows stored under key, and any failure is logged rather than thrown.
	 */
	public void deleteString(String key) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM " + TABLE_STRING + " WHERE _key=?", new Object[]{key});
			db.close();
		} catch (Exception e) {
			Logger.info(TAG, " 删除数据库信息异常了！！" + e.toString());
		}
	}
}
