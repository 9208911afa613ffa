/*
 * Stores school and guideline records in the SQLite database "SchoolDroid_db" at version 1 and
 * reads them back as strings. onCreate and onUpgrade do nothing; a table is created only when a
 * save method first finds it missing, with every column as text. Saving is an upsert keyed on one
 * column: each record is looked up with DataSudahAda and then inserted or updated. Reading joins
 * each row's column values with Separator.SP3 in column order, the format that Ambil splits apart
 * again.
 */
package com.selsanix.duta.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.selsanix.duta.Object.Sekolah;
import com.selsanix.duta.Tools.Separator;

import java.util.ArrayList;

import net.schooldroid.stool.Juknis.ModelJuknis;

public class SqliteDB extends SQLiteOpenHelper {

    private Context context;

    /**
     * Table and column names are concatenated into SQL text, so they must stay plain identifiers.
     */
    public static String tabelSekolah = "data_sekolah";
    public static String keyNpsn = "NPSN", keyNamaSekolah = "NamaSekolah", keyVoucherSekolah = "Voucher",
            keyIdSales = "IDSales", keyTanggalGenerate = "Generate",
            keyTanggalExpired = "Expired", keyStatus = "Status";

    public static String tabelJuknis = "data_juknis";
    public static String keyJuknisUrut = "Urut", keyJuknisKategori = "Kategori",
            keyJuknisHeader = "Header", keyJuknisContent = "Content";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public SqliteDB(Context context) {
        // Raising the version would only call the empty onUpgrade, so existing tables would keep
        // their columns.
        super(context, "SchoolDroid_db", null, 1);
        this.context = context;
    }

    public boolean simpanSekolah(ArrayList<Sekolah> sekolahs){
        SQLiteDatabase db = getWritableDatabase();
        String tabel = SqliteDB.tabelSekolah;
        // Creating the table here keeps the later lookup and insert from failing on a fresh
        // database.
        if (!isTableExists(tabel, db)) {
            String[] columns = {keyNpsn, keyNamaSekolah, keyVoucherSekolah, keyIdSales, keyTanggalGenerate, keyTanggalExpired, keyStatus};
            buatTabel(tabel, columns);
        }
        // A null list creates the table but writes nothing and returns false; an empty list
        // returns true.
        if (sekolahs != null){

            for (Sekolah sekolah : sekolahs){
                ContentValues v = new ContentValues();
                v.put(keyNpsn, sekolah.npsn);
                v.put(keyNamaSekolah, sekolah.namaSekolah);
                v.put(keyVoucherSekolah, sekolah.voucherSekolah);
                v.put(keyIdSales, sekolah.idSales);
                v.put(keyTanggalGenerate, sekolah.tglGenerate);
                v.put(keyTanggalExpired, sekolah.tglExpired);
                v.put(keyStatus, sekolah.status);

                // The table has no unique key, so this check keeps one row per NPSN. If the same
                // NPSN appears twice in one list, the first copy is inserted and the second
                // updates that row.
                if (!DataSudahAda(tabel, keyNpsn, sekolah.npsn, db)){
                    db.insert(tabel, null, v);
                    Log.d("ACTION", "NEW");
                }else {
                    db.update(tabel ,v ,keyNpsn + " = ?",new String[]{sekolah.npsn});
                    Log.d("ACTION", "UPDATE");
                }
            }
            return true;
        }else {
            return false;
        }
    }

    public boolean simpanJuknis(ArrayList<ModelJuknis> list){
        SQLiteDatabase db = getWritableDatabase();
        String tabel = SqliteDB.tabelJuknis;
        String key = SqliteDB.keyJuknisUrut;
        if (!isTableExists(tabel, db)) {
            String[] columns = {keyJuknisUrut, keyJuknisKategori, keyJuknisHeader, keyJuknisContent};
            buatTabel(tabel, columns);
        }
        if (list != null){

            for (ModelJuknis juknis : list){
                ContentValues v = new ContentValues();
                v.put(SqliteDB.keyJuknisUrut, juknis.urut);
                v.put(SqliteDB.keyJuknisKategori, juknis.kategori);
                v.put(SqliteDB.keyJuknisHeader, juknis.header);
                v.put(SqliteDB.keyJuknisContent, juknis.content);

                // Same upsert as simpanSekolah, keyed on Urut.
                if (!DataSudahAda(tabel, key, juknis.urut, db)){
                    db.insert(tabel, null, v);
                    Log.d("ACTION", "NEW");
                }else {
                    db.update(tabel ,v ,key + " = ?",new String[]{juknis.urut});
                    Log.d("ACTION", "UPDATE");
                }
            }
            return true;
        }else {
            return false;
        }

    }

    /**
     * Returns null when the table is missing; otherwise it returns a list, possibly empty, with
     * one joined string per row.
     */
    public ArrayList<String> ambil(String tabel){
        ArrayList<String> arrayList = new ArrayList<>();
        String query = "SELECT * FROM "+tabel;
        SQLiteDatabase database = getWritableDatabase();
        if (isTableExists(tabel, database)){
            Cursor cursor = database.rawQuery(query, null);
            try {
                while (cursor.moveToNext()) {
                    String resultRow = "";
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // For column values "1" and "2" the loop builds SP3+"1"+SP3+"2"; a NULL
                        // column appears as the text null.
                        resultRow += Separator.SP3 + cursor.getString(i);
                    }
                    resultRow = resultRow.substring(1);
                    Log.d("HASIL", resultRow);
                    arrayList.add(resultRow);
                }
            }catch (Exception e){
                Log.e("Throw ex ambil", e.getMessage()+"<");
            }finally {
                cursor.close();
            }
            return arrayList;
        }else {
            return null;
        }
    }

    /**
     * Returns only the first matching row in the same joined form, or null when there is no match
     * or no table.
     */
    public String ambilFilter(String tabel, String kolom, String nilai){
        String hasil = null;
        SQLiteDatabase database = getWritableDatabase();
        if (isTableExists(tabel, database)){
            Cursor cursor = database.rawQuery("select * from " + tabel + " where " + kolom + " = ?", new String[]{String.valueOf(nilai)});
            if (cursor != null && cursor.getCount() > 0) {
                Log.d("Count",cursor.getCount()+"");
                cursor.moveToNext();
                String resultRow = "";
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    resultRow += Separator.SP3 + cursor.getString(i);
                }
                resultRow = resultRow.substring(1);
                Log.d("HASIL", resultRow);
                hasil = resultRow;
            }
            return hasil;
        }else {
            return null;
        }
    }

    /**
     * Same lookup as ambilFilter: the first matching row joined with SP3, or null.
     */
    public String ambil1(String tableName, String key, String id) {
        String result = null;
        SQLiteDatabase db = getWritableDatabase();
        if (isTableExists(tableName, db)) {
            Cursor cursor = db.rawQuery("select * from " + tableName + " where " + key + " = ?", new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                Log.d("Count",cursor.getCount()+"");
                cursor.moveToNext();
                String resultRow = "";
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    resultRow += Separator.SP3 + cursor.getString(i);
                }
                resultRow = resultRow.substring(1);
                Log.d("HASIL", resultRow);
                result = resultRow;
            }
        }
        return result;
    }

    /**
     * Drops the whole table; the next save call recreates it empty through buatTabel.
     */
    public void HAPUS(String tabel){
        SQLiteDatabase database = getWritableDatabase();
        if (isTableExists(tabel, database)){
            String query = "drop table " + tabel;
            database.execSQL(query);
        }
    }

    /**
     * Deletes every row whose key column equals id and reports the outcome with a toast on the
     * stored context.
     */
    public void hapus(String tableName, String key, String id){
        SQLiteDatabase database = getWritableDatabase();
        boolean exist = DataSudahAda(tableName, key, id, database);
        if (exist){
            long Result = database.delete(tableName, key+" = ?", new String[]{id});
            Log.d("Result", Result+"");
            if (Result == -1){
                Toast.makeText(context, "Data gagal dihapus", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context, "Data dihapus", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context, "Data Tidak Ditemukan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks sqlite_master for a table of this name.
     */
    private boolean isTableExists(String table, SQLiteDatabase db){
        if (db == null || !db.isOpen()){
            db = getReadableDatabase();
        }
        // The lookup runs on the database from getReadableDatabase unless the passed one is open
        // and already read-only.
        if (!db.isReadOnly()){
            db = getReadableDatabase();
        }
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(table)});
        if (cursor !=null) {
            try {
                // Any row means the table exists; an error while counting is logged and treated as
                // missing.
                if (cursor.getCount()>0) {
                    return true;
                }
            }catch (Exception e){
                Log.d("Exc", e.getMessage()+"<<");
            }finally {
                cursor.close();
            }
        }
        return false;
    }

    // every column is created as text
    private void buatTabel(String table, String[] columns){
        int x = columns.length;
        String kolom = "";
        for (int i = 0; i<x; i++){
            kolom = kolom + columns[i] + " text, ";
        }
        // With {"A","B"} the loop gives "A text, B text, ", and cutting the last two characters
        // leaves "A text, B text". An empty array leaves kolom empty, and substring(0, -2) throws.
        kolom = kolom.substring(0, kolom.length() - 2);
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("create table if not exists " + table + " (" + kolom + ")");
    }

    /**
     * The key name goes into the SQL text, while id is bound as a parameter; a null id is bound as
     * the text "null" through String.valueOf.
     */
    public boolean DataSudahAda(String table, String key, String id, SQLiteDatabase db){
        Cursor cursor = db.rawQuery("select * from " + table + " where " + key + " = ?", new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
