/*
 * Shows the schools the current user has issued vouchers for and opens GenerateVoucher. The list
 * is always drawn from the local SQLite cache through Ambil.sekolah. A one-shot Firebase read of
 * <root>/Sekolah refreshes that cache and then redraws it, and onResume redraws again so a voucher
 * made in GenerateVoucher appears on return.
 */
package com.selsanix.duta.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selsanix.duta.Adapter.AdapterData4;
import com.selsanix.duta.Database.Ambil;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.Database.SqliteDB;
import com.selsanix.duta.Object.Sekolah;
import com.selsanix.duta.R;
import com.selsanix.duta.Tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListSekolah extends AppCompatActivity {

    RecyclerView recyclerView;
    Button btnGenerate;
    TextView txBelumAda;
    SfSetting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_sekolah);
        getSupportActionBar().setTitle("Duta Schooldroid");
        initialSetup();
    }

    private void initialSetup() {
        txBelumAda = findViewById(R.id.textBelumAda);
        btnGenerate = findViewById(R.id.btnToGenerateVoucher);
        recyclerView = findViewById(R.id.reviewSekolah);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setting = new SfSetting(this);

        setOnClick();
        // The cached list is drawn at once, before the remote fetch completes.
        setAdapter();
        ambilDataFb();
    }

    private void setOnClick() {
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ListSekolah.this,GenerateVoucher.class));
            }
        });
    }

    private void ambilDataFb() {
        FirebaseDatabase.getInstance().getReference(setting.getFolderRoot()+"/Sekolah")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    String npsn,namaSekolah,voucherSekolah,idSales,tglGenerate,tglExpired, status;

                    ArrayList<Sekolah> aSekolah = new ArrayList<>();

                    for (DataSnapshot ds : snapshot.getChildren()){
                        npsn = ds.getKey();

                        String ss = ds.getValue().toString();
                        // The value is split on ";" as
                        // status;nama;voucher;idSales;tglGenerate;tglExpired, the layout
                        // GenerateVoucher writes; its trailing coordinates field is ignored.
                        String[] s = ss.split(";");

                        status = s[0];
                        namaSekolah = s[1];
                        voucherSekolah = s[2];
                        idSales = s[3];
                        tglGenerate = s[4];
                        tglExpired = s[5];

                        aSekolah.add(new Sekolah(npsn,namaSekolah,voucherSekolah,idSales,tglGenerate,tglExpired,status));
                    }

                    // simpan di sqlite
                    SqliteDB db = new SqliteDB(ListSekolah.this);
                    // The parsed records are saved first and the list is then redrawn from SQLite,
                    // so the screen shows the cache and not the snapshot itself.
                    db.simpanSekolah(aSekolah);
                    setAdapter();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void setAdapter() {
        ArrayList<Sekolah> list = Ambil.sekolah(this);
        // A null or empty cache shows the "none yet" text instead of a list.
        if (list != null && !list.isEmpty()){
            txBelumAda.setVisibility(View.GONE);
            Map<String, String> map;
            ArrayList<Map<String, String>> hasil = new ArrayList<>();
            for (Sekolah sekolah : list){
                // Only schools whose idSales equals the current user id become rows.
                if (sekolah.idSales.equals(setting.getIdUser())){
                    map = new HashMap<>();
                    // Keys "1" to "4" are the row lines AdapterData4 receives; line "2" carries
                    // HTML bold markup around the voucher.
                    map.put("1",sekolah.namaSekolah+" ("+sekolah.npsn+")");
                    map.put("2","Voucher Demo : <b>"+sekolah.voucherSekolah+"</b>");
                    map.put("3","Waktu : "+ Utils.ubahTanggalTerbalik(sekolah.tglGenerate));
                    map.put("4","Expired : "+Utils.ubahTanggalTerbalik(sekolah.tglExpired));
                    hasil.add(map);
                }
            }

            AdapterData4 myAdapter = new AdapterData4(hasil,this);
            recyclerView.setAdapter(myAdapter);
        }else {
            txBelumAda.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here picks up schools that GenerateVoucher saved to SQLite.
        setAdapter();
    }
}
