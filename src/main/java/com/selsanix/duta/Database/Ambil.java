/*
 * Turns the raw rows that SqliteDB.ambil returns into model objects. Each row arrives as one
 * string with its column values joined by Separator.SP3 in table column order. It is split back,
 * and the parts are mapped by index to constructor arguments. Both methods return null when the
 * table does not yet exist, and an empty list when it exists with no rows.
 */
package com.selsanix.duta.Database;

import android.content.Context;

import com.selsanix.duta.Object.Sekolah;
import com.selsanix.duta.Tools.Separator;

import java.util.ArrayList;

import net.schooldroid.stool.Juknis.ModelJuknis;

public class Ambil {

    public static ArrayList<Sekolah> sekolah(Context context){
        SqliteDB sqliteDB = new SqliteDB(context);
        ArrayList<String> arrayList = sqliteDB.ambil(SqliteDB.tabelSekolah);
        if (arrayList != null){
            ArrayList<Sekolah> sekolahs = new ArrayList<>();
            for (String data : arrayList){
                // Indexes 0 to 6 follow the column order used when simpanSekolah creates the
                // table.
                String separated[] = data.split(Separator.SP3);
                String npsn = separated[0];
                String namaSekolah = separated[1];
                String voucher = separated[2];
                String idSales = separated[3];
                String tglGenerate = separated[4];
                String tglExpired = separated[5];
                String status = separated[6];
                sekolahs.add(new Sekolah(npsn, namaSekolah, voucher, idSales, tglGenerate, tglExpired, status));
            }
            return sekolahs;
        }
        return null;
    }

    public static ArrayList<ModelJuknis> juknis(Context context){
        SqliteDB sqliteDB = new SqliteDB(context);
        ArrayList<String> arrayList = sqliteDB.ambil(SqliteDB.tabelJuknis);
        if (arrayList != null){
            ArrayList<ModelJuknis> data = new ArrayList<>();
            for (String s : arrayList){
                String separated[] = s.split(Separator.SP3);
                String urut = separated[0];
                String kategori = separated[1];
                String header = separated[2];
                String content = separated[3];
                // urut comes from column 0 but is passed as the fourth argument; the fifth is
                // null.
                data.add(new ModelJuknis(kategori, header, content, urut, null));
            }
            return data;
        }
        return null;
    }
}
