/*
 * Read and write access to the ad table built by AdsDBHelper, one row per ad position: updateAds
 * upserts the rule JSON, updateReadAds and clearReadList change the JSON list of codes already
 * shown, and getInAds turns rows back into AdsDbEntity objects. Each method opens the database at
 * its start and closes it at its end. The three writers are synchronized on this instance, but
 * getInAds is not. Positions are passed as strings and match the integer column through SQLite's
 * numeric affinity in comparisons and inserts.
 */
package com.evtatix.ad.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evtatix.ad.common.InvpnJsonUtils;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsIn;

import java.util.ArrayList;
import java.util.List;

public class AdsDbUtils {

    private AdsDBHelper mDBHelper;
    private static final String TAG = AdsDbUtils.class.getSimpleName();
    public AdsDbUtils(Context context, String name){

        // With a null context only a log entry is written and mDBHelper stays null.
        if(context==null){
            LogUtil.e(TAG, "====DBUtils======context null==");
        }else {
            mDBHelper = new AdsDBHelper(context, name);
        }
    }

    /**
     * 清空所有广告位的已读信息
     */
    public synchronized void clearReadList(){
        LogUtil.e(TAG, "clearReadList ");
        // The transaction groups all UPDATEs so they commit together, or roll back when an
        // SQLException skips setTransactionSuccessful.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // Every row is visited, and each one issues an UPDATE for its own position, which
            // blanks ads_read on all rows sharing that position; an empty table changes nothing.
            cursor = db.rawQuery("SELECT * FROM " + AdsDBHelper.ADSTABLE, new String[0]);
            while (cursor.moveToNext()) {
                LogUtil.e(TAG,"清空已读信息");
                String sta = "UPDATE " + AdsDBHelper.ADSTABLE
                        + " SET " + AdsDBHelper.ADSTABLE_ADS_READED + " = ? WHERE "
                        +AdsDBHelper.ADSTABLE_ADS_POSITION+" = ?";
                db.execSQL(sta, new Object[]{"", cursor.getString(cursor.getColumnIndex(AdsDBHelper.ADSTABLE_ADS_POSITION))});
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) {
                try {
                    // Ending the transaction before close commits it when it was marked successful
                    // and rolls it back otherwise; errors during this cleanup are ignored.
                    if (db.inTransaction()) db.endTransaction();
                    db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Single-position form that wraps the value in a one-element list and uses the list version.
     */
    public List<AdsDbEntity> getInAds(Integer positon){
        List<Integer> tempList = new ArrayList<>();
        tempList.add(positon);
        return getInAds(tempList);
    }

    /**
     * 查询规则
     */
    public List<AdsDbEntity> getInAds(List<Integer> positionList){
        // Results follow the order of positionList, and positions with no row, or whose content is
        // empty or fails to parse, are left out; for example, positions [3, 5] where only 3 has
        // valid content give a one-element list.
        List<AdsDbEntity> list = new ArrayList<>();

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = null;
        for(Integer tempPosition:positionList) {
            cursor = db.rawQuery("SELECT * FROM " +
                            AdsDBHelper.ADSTABLE + " WHERE " + AdsDBHelper.ADSTABLE_ADS_POSITION + " = ?",
                    new String[]{String.valueOf(tempPosition)});


            // Only the first row found for the position is read.
            if (cursor.moveToNext()) {
                AdsDbEntity bean = new AdsDbEntity();
                bean.setPositon(tempPosition);
                //返回规则
                AdsIn adsIn = null;
                String adsInJson = cursor.getString(cursor.getColumnIndex(AdsDBHelper.ADSTABLE_ADS_CONTENT));
                if (!TextUtils.isEmpty(adsInJson)) {
                    adsIn = InvpnJsonUtils.JsonToObj(adsInJson, AdsIn.class);
                }

                // Without parsed content the row is skipped, and the cursor is closed here because
                // continue jumps past the close at the end of the loop.
                if (adsIn == null) {
                    cursor.close();
                    continue;
                }
                bean.setAdsContent(adsIn);

                //返回已读规则
                List<String> readportList = null;
                String rdeportsJson = cursor.getString(cursor.getColumnIndex(AdsDBHelper.ADSTABLE_ADS_READED));
                // An empty ads_read column leaves setReadedList uncalled, while a value that fails
                // to parse gives an empty list instead.
                if (!TextUtils.isEmpty(rdeportsJson)) {
                    readportList = InvpnJsonUtils.jsonToList(rdeportsJson, String[].class);
                    if (readportList != null) {
                        bean.setReadedList(readportList);
                    } else {
                        bean.setReadedList(new ArrayList<String>());
                    }
                }
                list.add(bean);

            }

            cursor.close();

        }

        db.close();
        return list;
    }


    /**
     * 插入/更新规则
     *
     */
    public synchronized void updateAds(List<AdsDbEntity> list){
        LogUtil.e(TAG, "updateAds ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDBHelper.getReadableDatabase();
            // Entities are written one at a time without a transaction, so an SQLException stops
            // the loop while rows written earlier stay saved.
            for(AdsDbEntity adsDbEntity:list){
                String positon = String.valueOf(adsDbEntity.getPositon());
                cursor = db.rawQuery("SELECT * FROM " +
                                AdsDBHelper.ADSTABLE + " WHERE "+AdsDBHelper.ADSTABLE_ADS_POSITION + " = ?",
                        new String[]{positon});
                LogUtil.e(TAG,"ad db data:"+adsDbEntity.getAdsContent());
                String adsContent = InvpnJsonUtils.objToJsonGeneral(adsDbEntity.getAdsContent());
                LogUtil.e(TAG,"ad json data:"+adsContent);
                // An existing row for the position gets only its content replaced, keeping its
                // ads_read list; otherwise a new row is inserted with ads_read left null.
                if (cursor.moveToNext()) {
                    LogUtil.e(TAG,"更新数据库");
                    String sta = "UPDATE " + AdsDBHelper.ADSTABLE
                            + " SET " + AdsDBHelper.ADSTABLE_ADS_CONTENT  + " = ? WHERE "
                            +AdsDBHelper.ADSTABLE_ADS_POSITION+" = ?";
                    db.execSQL(sta, new Object[]{adsContent,positon});
                } else {
                    //插入
                    LogUtil.e(TAG,"插入数据库");
                    String sta = "INSERT INTO " + AdsDBHelper.ADSTABLE + "(" +
                            AdsDBHelper.ADSTABLE_ADS_POSITION + "," +
                            AdsDBHelper.ADSTABLE_ADS_CONTENT+ " ) " +
                            "VALUES(?, ?)";
                    db.execSQL(sta, new Object[]{positon,adsContent});
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // If an exception interrupted the loop, the cursor from that iteration may still be
            // open, hence the isClosed check.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null) db.close();
        }
    }

    /**
     * 更新已读规则
     *
     */
    public synchronized void updateReadAds(String positon,String readJson){
        LogUtil.e(TAG, "updateAds ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDBHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + AdsDBHelper.ADSTABLE + " WHERE "+AdsDBHelper.ADSTABLE_ADS_POSITION + " =?", new String[]{positon});

            // Only an existing row is updated; a position with no stored content gets no row here,
            // so its read list is not saved.
            if (cursor.moveToNext()) {
                LogUtil.e(TAG,"更新已读信息");
                String sta = "UPDATE " + AdsDBHelper.ADSTABLE
                        + " SET " + AdsDBHelper.ADSTABLE_ADS_READED + " = ? WHERE "
                        +AdsDBHelper.ADSTABLE_ADS_POSITION+" = ?";
                db.execSQL(sta, new Object[]{readJson,positon});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }


}
