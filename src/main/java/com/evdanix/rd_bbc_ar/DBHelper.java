/*
 * Reads and writes the app's SQLite file at MainActivity.myDbFileFullName through the single field
 * db, which each query or update method closes and reopens on that path before use instead of
 * going through SQLiteOpenHelper's own handles. checkDataBase compares the db_ver stored in cfg
 * row 1 with Globalvar.db_ver; on a mismatch or a forced copy it replaces the file from assets and
 * writes the new version back. The cnt table holds list rows read by getAllRadioData and
 * getAllCnt2, and rows with mnu_id 345 keyed by rnk, which UpdateLibList inserts or updates and
 * SeLibList_Sts re-marks. getAllRadioData and getAllCnt2 store their open cursor in
 * Globalvar.dbhelper_rec.
 */
package com.evdanix.rd_bbc_ar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Shared connection: methods close it first, ignoring any exception (including the
     * NullPointerException on the very first call), then open it again, so one handle is current
     * at a time.
     */
    private SQLiteDatabase db;
    private SQLiteDatabase db2;
    private final Context context;
    static String TAG = "DBHelper";

    MainActivity mActivity;

    public DBHelper(MainActivity context) {
        // The schema version passed is 1 with no cursor factory.
        super(context, MainActivity.DB_NAME, null, 1);
        this.context = context;
        mActivity = context;
    }

    // Result: 1 if the stored version differed (file deleted), plus 20 if the file was kept or 10 if copied from assets
    public int checkDataBase(Context ctx, Boolean force_db_copy) {
        File dbFile = new File(MainActivity.myDbFileFullName);
        int ret =0;
        int new_dbVer = Globalvar.db_ver;

        Log.d(TAG, "checkDataBase: ");
        int current_dbVer = get_dbVer();
        // For example, stored 3 and Globalvar.db_ver 4 gives a mismatch, so the file is deleted
        // and ret is 1; the file is then missing, so it is copied and the result is 11. A failed
        // read returns -1, which also counts as a mismatch.
        if (current_dbVer !=new_dbVer) {
            mActivity.bCopy_new_images =true;

            try {
                dbFile.delete();
            }
            catch (Exception e) {

            }
            ret=1;
        }

        // A true force_db_copy copies from assets even when the file exists; being a Boolean, a
        // null value would throw on unboxing. The usual results are 20 (kept), 10 (fresh copy) and
        // 11 (replaced after a mismatch).
        if ((dbFile.exists()) && (!force_db_copy)) {
            Log.e(TAG, " dbFile.exists() and dbVer = get_dbVer()" + MainActivity.myDbFileFullName);
            ret +=20;
        } else {
            Globalvar.dbCrt = true;
            Globalvar.copyFileOrDirFromAssest(MainActivity.DB_NAME, this.context, "");
            Log.d(TAG, "copy new db file from assest:" + MainActivity.DB_NAME);
            Log.d(TAG, " set ver : " + Globalvar.db_ver + ",f: " + MainActivity.myDbFileFullName);
            // Writing Globalvar.db_ver into the copied file makes the next checkDataBase call see
            // a match and keep the file.
            setDbVer(Globalvar.db_ver);
            ret +=10;
        }

        return ret;
    }



    public int get_dbVer() {
        Cursor cursor=null;
        int ver = -1;
        try {
            db.close();
        } catch (Exception e) {
            Log.e("get_dbVer1", e.toString());
        }
        try {
            File dbFile = new File(MainActivity.myDbFileFullName);
            Log.d("get_dbVer11", "db file:" + dbFile.exists() + ","+MainActivity.myDbFileFullName);
            // If the file does not exist, this creates an empty one; the cfg query then throws and
            // -1 is returned.
            db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
            String ls = "SELECT _id, db_ver FROM cfg WHERE cast(_id as INTEGER) = ? ";
            // The id is bound as the text "1" and _id is cast to INTEGER, so the row matches
            // whether _id is stored as text or as a number.
            cursor = db.rawQuery(ls, new String[]{"" + 1});
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // If moveToFirst found no row, getString throws, the cursor is closed and the method
            // returns -1.
            ver = Integer.parseInt(cursor.getString(1));
            cursor.close();
            Log.d("get_dbVer1", "ver:" + ver);
        }
        catch (Exception e) {
            Log.e("get_dbVer2: ", e.toString()+" ,db: "+MainActivity.myDbFileFullName);
            if (cursor != null) cursor.close();
            return -1;
        }

        return ver;
    }


    public int setDbVer(int v) {
        int res =0;
        try {
            db.close();
        } catch (Exception e) {
            Log.e("setDbVer", "close db:" + e.toString());
        }
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        ContentValues cv = new ContentValues();
        cv.put("db_ver", v);
        try {
            // Returns the number of rows changed, which is 0 when cfg has no row with _id 1 or
            // when the update throws.
            res = db.update("cfg", cv, "cast(_id as INTEGER) = ?", new String[]{"" + 1});
        }
        catch (Exception e) {
            Log.e("setDbVer", "db.update:" + e.toString());
        }

        return res;
    }

    /**
     * Returns ans1 of the cnt row whose _id equals id_, or "err" when no row matches or the query
     * fails.
     */
    public String id2url (String id_) {
        String retStr = "";
        Cursor cursor2 = null;
        try {
            db.close();
        } catch (Exception e) {
        }
        try {
            db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
            String ls = "SELECT _id, ans1, ans2 FROM cnt WHERE cast(_id as INTEGER) = ? ";
            cursor2 = db.rawQuery(ls, new String[]{id_ + "" });
            if (cursor2 != null) {
                cursor2.moveToFirst();
            }


            retStr = cursor2.getString(1);
            cursor2.close();

        } catch (Exception e) {
            if (cursor2 != null) cursor2.close();
            return "err";
        }
    return retStr;

    }




    public int SeLibList_Sts( String sts) {
        int res =0;

        try {
            db.close();
        } catch (Exception e) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        ContentValues values = new ContentValues();
        values.put("sts", sts );
        try {
            // Sets sts on every mnu_id 345 row at once, whatever its rank; the result is the count
            // of changed rows, or 0 on failure.
            res = db.update("cnt", values, "cast(mnu_id as INTEGER) = ? ", new String[]{"" + 345});
        }
        catch (Exception e) {
            Log.e("UpdateLibList err:"+res, e.toString());
        }

        return res;
    }

    /**
     * Returns ans1 as an int when exactly one mnu_id 345 row has this rank and sts 2, 0 when none
     * or several do, and -1 when the query or the parse throws. For example, a single row with
     * ans1 "7" and sts "2" gives 7.
     */
    public int getVer4LibList( String rank) {
        try {
            db.close();
        } catch (Exception e) {
        }
        int ver = 0;
        Log.e("getVer4LibList :"+ rank, "Start");
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        Cursor cursor=null;
        try {
            String ls = "SELECT ans1 FROM  cnt  WHERE cast(mnu_id as INTEGER) = ?" +
                    "  And cast(rnk as INTEGER) = ? " +
                    " And cast(sts as INTEGER) = ? ";
            cursor = db.rawQuery(ls , new String[]{"" + 345, rank, "2"});
            if (null != cursor && cursor.getCount() == 1) {
                cursor.moveToFirst();
                Log.e("getVer4LibList :"+ rank, "cur:"+cursor.toString()+",cnt: "+cursor.getCount());
                ver = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
            return ver;
        }
        catch (Exception e) {
            Log.e("getVer4LibList err:"+rank, e.toString());
        }
        return -1;
    }
    /**
     * Inserts a row with mnu_id 345 when no row has that rank, whatever its status, and otherwise
     * updates every row with that rank.
     */
    public int UpdateLibList(String rank, String ans1, String nm, String cnt_txt, String ans2) {
        int res =0;

        try {
            db.close();
        } catch (Exception e) {
        }
        // ver_ is used only to choose the log message in the update branch below.
        int ver_ = getVer4LibList( rank );
        Log.e("UpdateLibList :"+rank, "Start ver_:"+ver_);
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        ContentValues values = new ContentValues();
        values.put("ans1", ans1);
        values.put("ans2", ans2);
        values.put("nm", nm);
        values.put("cnt_txt", cnt_txt);
        // Each written row gets sts "2", the status getVer4LibList filters on, so a row written
        // here is read back there when its rank is unique.
        values.put("sts", "2" );

        if (DatabaseUtils.queryNumEntries(db, "cnt", "cast(mnu_id as INTEGER) = ? And cast(rnk as INTEGER) = ?",
                new String[]{"345", rank}) == 0) {
            values.put("mnu_id", 345);
            values.put("rnk", rank );
            Log.d("UpdateLibList ","insert new lib lst");
            // The insert result is not kept, so the method returns 0 after an insert and the
            // number of updated rows otherwise.
            db.insert("cnt", null, values);
        }
        else {//update
            // parseInt runs outside any try, so a non-numeric ans1 throws NumberFormatException to
            // the caller and the update below does not run.
            if (Integer.parseInt(ans1)==ver_ ) {
                Log.d("UpdateLibList ","found and aleardy updated");
            }
            else {
                Log.d("UpdateLibList ","found and not updated");
            }
            try {
                res = db.update("cnt", values, "cast(mnu_id as INTEGER) = ? " +
                        " And cast(rnk as INTEGER) = ?", new String[]{"345", rank});
            } catch (Exception e) {
                Log.e("UpdateLibList err:" + rank, e.toString());
            }
        }
        Log.d("UpdateLibList " +rank, "ret:"+res+",ver:"+ans1);

        return res;
    }
    public ArrayList<String> getMenu( String sts) {
        ArrayList<String> ret = new ArrayList<String>();
        Log.e("getMenu", "Start");

        try {
            db.close();
        } catch (Exception e) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        Cursor cursor=null;
        try {
            // Each row becomes "id::name::count". The inner join drops menus with no cnt rows, and
            // the HAVING on sts filters after grouping. For example, menu 3 named News with 12 cnt
            // rows gives "3::News::12".
            String ls = "select mn_mnu._id , mn_mnu.nm ,count(cnt.mnu_id) as cc from mn_mnu " +
                    "inner join cnt on cnt.mnu_id=mn_mnu._id " +
                    " group by  mn_mnu._id  " +
                    " having  cast(mn_mnu.sts as INTEGER) = ? " +
                    " order by mn_mnu.rnk ";
            cursor = db.rawQuery(ls , new String[]{sts });
            if (cursor == null) {
                Log.e("DBHelper.getMenu ", "Globalvar.dbhelper_rec == null");
            }
        } catch (Exception e) {
            Log.e("getMenu: ", e.toString());
        }

        // If the query threw, cursor stays null and an empty list is returned.
        if (cursor != null && cursor.moveToFirst() == true) {
            do {
                ret.add(cursor.getString(0) + "::" +
                        cursor.getString(1) + "::" +
                        cursor.getString(2)
                );
            } while (cursor.moveToNext() == true);
        }
        if (cursor != null) cursor.close();
        return ret;
    }
    public ArrayList<String> getAllRadioData(String id, String categ, String qDet) {

        String whr_typ;

        try {
            db.close();
        } catch (Exception e) {
        }
        Log.d(TAG, "getAllRadioData: "+id);
        ArrayList<String> ret = new ArrayList<String>();
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        // "0" selects every row with pass > -1, otherwise rows whose pass equals qDet
        if (qDet.equalsIgnoreCase("0")){
            whr_typ = " and cast(pass as INTEGER) > ? ";
            // For example, qDet "0" binds "-1", so every row with pass 0 or more matches, while
            // qDet "1" keeps only rows whose pass is 1.
            qDet = "-1";
        }
        else {
            whr_typ = " and cast(pass as INTEGER) = ? ";
        }
        Log.i(TAG,  "getAllRadioData typ:"+qDet+" res");
        // categ is upper-cased and wrapped in % signs, so it matches anywhere in nm regardless of
        // case; an empty categ matches every nm. The cursor stays open in Globalvar.dbhelper_rec.
        Globalvar.dbhelper_rec = db.rawQuery("SELECT _id, cnt_txt,nm,rnk,ans1,ans2,ans3,ans4,ans5,ans6,pass,typ FROM cnt WHERE cast(mnu_id as INTEGER) = ? " +
                " and UPPER(nm) LIKE ? " +whr_typ +
                " ORDER BY nm", new String[]{id,"%" + categ.toUpperCase() + "%", qDet + ""});
        Globalvar.dbhelper_rec.moveToFirst();

        if (Globalvar.dbhelper_rec.moveToFirst() == true) {
            do {
                // Each entry is _id::nm::ans1::ans2::pass::ans5::typ followed by a trailing "::";
                // a NULL column shows up as the text "null".
                ret.add(Globalvar.dbhelper_rec.getString(0) + "::" + //_id
                        Globalvar.dbhelper_rec.getString(2) + "::" + //nm
                        Globalvar.dbhelper_rec.getString(4) + "::" + //ans1
                        Globalvar.dbhelper_rec.getString(5) + "::" + //ans2
                        Globalvar.dbhelper_rec.getString(10) + "::" +   //pass
                        Globalvar.dbhelper_rec.getString(8) + "::" + //ans5
                        Globalvar.dbhelper_rec.getString(11) + "::" //typ
                );
            } while (Globalvar.dbhelper_rec.moveToNext() == true);
        }

        return ret;
    }
    public ArrayList<String> getAllCnt2(String id) {
        try {
            db.close();
        } catch (Exception e) {
        }
        ArrayList<String> ret = new ArrayList<String>();
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);

        // Rows come out highest rnk first, and only cnt_txt is added to the list; an empty list
        // means no row has this mnu_id.
        Globalvar.dbhelper_rec = db.rawQuery("SELECT _id, cnt_txt,nm,mnu_id,sts,rnk FROM cnt WHERE cast(mnu_id as INTEGER) = ? " +
                " ORDER BY rnk desc", new String[]{id});

        if (Globalvar.dbhelper_rec.moveToFirst() == true) {
            do {
                ret.add(Globalvar.dbhelper_rec.getString(1)); //cnt_txt

            } while (Globalvar.dbhelper_rec.moveToNext() == true);
        }
        return ret;
    }






    public int updatevRdDb_Fav (int id, int v) {

        int result = -1;
        Log.i("updatevRd_Fav", "res");
        try {
            db.close();
        }
        catch (Exception e1) {

        }
        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        ContentValues cv = new ContentValues();
        cv.put("pass", v);
        Log.i("updatevRd_Fav", "id= " + id+",v="+v);

        try {
            // The int id is concatenated into the where clause rather than bound. The result is
            // the number of rows updated, or -1 if the update throws, and db is closed afterwards.
            result = db.update("cnt", cv, "cast(_id as INTEGER) = " + id + "", null);
            db.close();
        }
        catch (Exception e) {
            Log.i("updatevRd_Fav Exception", e.toString());
        }
        return result;
    }



    /**
     * The tables come only from the asset file copied in checkDataBase, so no schema is created or
     * migrated in these callbacks.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

}
