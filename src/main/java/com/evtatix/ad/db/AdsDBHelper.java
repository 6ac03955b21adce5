/*
 * SQLite schema holder for ad rules: one table with an autoincrement id that stores, per ad
 * position, the rule JSON and the JSON list of ad codes already shown, at schema version 1.
 */
package com.evtatix.ad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtatix.ad.common.LogUtil;

public class AdsDBHelper extends SQLiteOpenHelper {

    public static final String ADSTABLE="adsTable";
    public static final String ADSTABLE_ADS_POSITION ="ads_position";//广告位
    public static final String ADSTABLE_ADS_CONTENT="ads_content";
    public static final String ADSTABLE_ADS_READED="ads_read";//已读广告
    private static final String TAG = AdsDBHelper.class.getSimpleName();

    public AdsDBHelper(Context context, String name) {
        // The database version is fixed at 1, and SQLiteOpenHelper calls onUpgrade only when this
        // number rises above the stored one.
        super(context, name, null, 1);
    }

    /**
     * Runs on the first open of a new database file; ads_position has no unique constraint, so
     * AdsDbUtils keeps one row per position by looking the position up before it inserts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表（表已经存在不会重复创建
        db.execSQL("create table if not exists "+ ADSTABLE +"(id integer primary key autoincrement,"+
                ADSTABLE_ADS_POSITION +" integer not null,"+
                ADSTABLE_ADS_CONTENT +" text,"+
                ADSTABLE_ADS_READED +" text,"+
                "extra_a text )");

        LogUtil.e(TAG,"规则文件数据库，创建成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
