/*
 * Issues a demo voucher for a school identified by an eight-digit NPSN, once the device has a
 * location fix and the school passes the eligibility checks. A button click checks location
 * permission and the input. It then looks the NPSN up in Firebase, or falls back to a background
 * lookup through STool.getNpsnScrap. cekBolehGenerate checks the purchase and prior-visit records,
 * and only then does generateVoucher write the voucher and its related records. The fields npsn,
 * longitude and latitude are shared across these asynchronous callbacks: the location listener
 * fills the coordinates and the click handler fills npsn before any query runs. One progress
 * dialog is shown when the lookup starts and dismissed by the branches that end it.
 */
package com.selsanix.duta.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.Database.SqliteDB;
import com.selsanix.duta.Object.Sekolah;
import com.selsanix.duta.R;
import com.selsanix.duta.Tools.Utils;
import com.selsanix.duta.Tools.cRandomPin;
import com.selsanix.duta.Tools.sDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.schooldroid.stool.SGps;
import net.schooldroid.stool.STool;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GenerateVoucher extends AppCompatActivity {

    Button btnGenerate;
    EditText etNpsn;
    LinearLayout lelayVoucher;
    TextView tvVoucher,tvLokasi,tvDataSekolah;
    HtmlTextView ketHtmlView;
    SGps gps;
    ProgressDialog pdialog;
    SfSetting setting;

    /**
     * All three start as empty strings; an empty longitude is how the click handler tells that no
     * location fix has arrived yet.
     */
    String npsn = "", longitude="", latitude="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_voucher);
        getSupportActionBar().setTitle("Generate Voucher Demo");

        // Permissions are requested before the high-accuracy GPS request and before getLocation
        // starts listening.
        Utils.checkPermission(this,88);
        SGps.reqHighGps(this);
        initialSetup();
        getLocation();
    }

    private void initialSetup() {
        etNpsn = findViewById(R.id.etNpsnSekolah);
        btnGenerate = findViewById(R.id.btnGenerateVoucher);
        lelayVoucher = findViewById(R.id.lelayVoucher);
        tvVoucher = findViewById(R.id.tvVoucher);
        tvLokasi = findViewById(R.id.tvLokasi);
        tvDataSekolah = findViewById(R.id.tvDataSekolah);
        ketHtmlView = findViewById(R.id.ketHtmlView);
        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(false);
        setting = new SfSetting(this);
        gps = new SGps(this);

        setText();
        setOnClick();
    }

    private void setText() {
        // Two HTML line breaks separate the paragraphs of the explanation text.
        String barisKosong = "<br><br>";
        // The region name comes from the fourth segment of the stored folder root; for a root
        // "a/b/c/d", split("/") gives [a,b,c,d] and index 3 is "d".
        String text = "Voucher yang digenerate dapat digunakan sekolah untuk menambah masa pakai Schooldroid selama 30 hari."+
                barisKosong + "Voucher hanya dapat digunakan hari ini." + barisKosong +
                "Sekolah dapat membeli <b>Paket Perdana</b> melalui www.toko-contoh.example/paketperdana " +
                "senilai Rp750.000,- gratis perpanjangan masa pakai hingga 28 Februari 2018." + barisKosong +
                "* Gratis <b>Stiker PIN</b> siswa untuk 1 sekolah yang membeli paling pertama di " + setting.getFolderRoot().split("/")[3] +
                "<br>* <b>Stiker PIN</b> dibagikan sekolah kepada masing-masing orang tua untuk mempermudah implementasi Schooldroid.";
        ketHtmlView.setHtml(text);
    }

    private void getLocation() {
        // The listener runs on each fix, stores the coordinates as strings for later records, and
        // shows a geocoded place label.
        gps.on(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                GenerateVoucher.this.longitude = location.getLongitude()+"";
                GenerateVoucher.this.latitude = location.getLatitude()+"";
                SGps.Geocoding geo = new SGps.Geocoding(GenerateVoucher.this,location.getLatitude(), location.getLongitude());
                String loc;
                Log.d(geo.getKota(),""+geo.getKec());
                // When getKec returns null only getKota is shown; otherwise both are joined as
                // "kec, kota".
                loc = geo.getKec() != null ?
                        "Lokasi anda : "+geo.getKec()+", "+geo.getKota() :
                        "Lokasi anda : "+geo.getKota();
                tvLokasi.setText(loc);
            }
        });
    }

    private void setOnClick() {
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(GenerateVoucher.this);
                // The rest of the handler sits inside onSuccess, so nothing is read or queried
                // until location access is granted.
                STool.handleLocationPermission(GenerateVoucher.this, new STool.locAccessListener() {
                    @Override
                    public void onSuccess() {
                        npsn = etNpsn.getText().toString();
                        // The NPSN must be exactly eight characters; any other length only sets a
                        // field error and no query is sent.
                        if (npsn.length() != 8){
                            etNpsn.setError("Harap isi dengan benar");
                        }else {

                            // With no fix yet, the listener is restarted if GPS is off and the
                            // user is asked to retry; no database lookup happens.
                            if (longitude.isEmpty()){
                                if (!gps.isOn())
                                    getLocation();

                                Toast.makeText(GenerateVoucher.this, "Lokasi tidak ditemukan. Coba beberapa saat lagi",
                                        Toast.LENGTH_LONG).show();
                            }else {
                                // liat di list npsn
                                cekNpsnList();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A one-shot read of List/NPSN/<npsn>; on a hit its children supply the school's name,
     * province and regency, and on a miss the background lookup takes over.
     */
    private void cekNpsnList() {
        pdialog.setMessage("Memuat...");
        pdialog.show();
        FirebaseDatabase.getInstance().getReference("List/NPSN/"+npsn)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    String nama = "", provinsi = "", kabupaten = "";
                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                        // Keys are upper-cased before matching, so "nama" and "Nama" both fill
                        // nama; a missing key leaves its value as an empty string.
                        switch (ds.getKey().toUpperCase()){
                            case "NAMA":
                                nama = ds.getValue().toString();
                                break;
                            case "PROV":
                                provinsi = ds.getValue().toString();
                                break;
                            case "KAB":
                                kabupaten = ds.getValue().toString();
                                break;
                        }
                    }

                    // The eligibility check starts before the label is set; the label reads "nama,
                    // kabupaten - provinsi".
                    cekBolehGenerate(nama);
                    String tvBottom = nama+", "+kabupaten+" - "+provinsi;
                    tvDataSekolah.setText(tvBottom);
                }else {
                    // jika belum ada dilist, scrap dari referensi
                    new asyncScrapNpsn().execute();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only closes the dialog, with no message to the user.
                pdialog.dismiss();
            }
        });
    }

    /**
     * Eligibility runs as a chain of reads. Any record under Manajemen/Pembelian/<npsn> rejects
     * the school. Otherwise the List/Duta_Sekolah/<npsn> record decides by its status, and with no
     * such record the voucher is generated.
     */
    private void cekBolehGenerate(final String namaSekolah) {
        FirebaseDatabase.getInstance().getReference("Manajemen/Pembelian/"+npsn)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    pdialog.dismiss();
                    etNpsn.setError("NPSN yang dimasukkan sudah memakai Schooldroid.");
                    etNpsn.requestFocus();
                    Toast.makeText(GenerateVoucher.this, "NPSN yang dimasukkan sudah memakai Schooldroid.", Toast.LENGTH_LONG).show();
                }else {
                    // belum terdaftar untuk beli, cek database duta
                    FirebaseDatabase.getInstance().getReference("List/Duta_Sekolah/"+npsn)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshotDuta) {
                            if (snapshotDuta.exists()){
                                // The duta record is "a;b;c" text; for "k;t;Pending", s[1] is the
                                // time t and s[2] is "Pending", the layout generateVoucher writes.
                                String[] s = snapshotDuta.getValue().toString().split(";");
                                String tanggal = s[1];
                                String status = s[2];

                                // Status checks are case-insensitive, so "Pakai" and "PAKAI" both
                                // reject.
                                if (status.toUpperCase().equals("PAKAI")){
                                    pdialog.dismiss();
                                    etNpsn.setError("NPSN yang dimasukkan sudah pernah dikunjungi oleh duta lain.");
                                    etNpsn.requestFocus();
                                    Toast.makeText(GenerateVoucher.this, "NPSN yang dimasukkan sudah pernah dikunjungi oleh duta lain.", Toast.LENGTH_LONG).show();
                                }else if(status.toUpperCase().equals("PENDING")){
                                    // Pending
                                    long detik = sDate.difference("yyyyMMddHHmmss", sDate.getNow("yyyyMMddHHmmss"),tanggal);
                                    Log.d("jam",""+detik/3600);
                                    // A pending claim younger than 86400 seconds blocks the NPSN.
                                    // For example, a difference of 3600 is rejected, while 90000
                                    // falls through to generateVoucher.
                                    if (detik < (24*60*60)){
                                        pdialog.dismiss();
                                        etNpsn.setError("NPSN yang dimasukkan sedang dalam tahap penindaklanjutan oleh duta lain.");
                                        etNpsn.requestFocus();
                                        Toast.makeText(GenerateVoucher.this, "NPSN yang dimasukkan sedang dalam tahap penindaklanjutan oleh duta lain.", Toast.LENGTH_LONG).show();
                                    }else {
                                        // generate aja pending lebih dari 24jam
                                        generateVoucher(namaSekolah);
                                    }
                                }else if(status.toUpperCase().equals("AKTIF")){
                                    // Aktif
                                    pdialog.dismiss();
                                    etNpsn.setError("NPSN yang dimasukkan sudah memakai Schooldroid.");
                                    etNpsn.requestFocus();
                                    Toast.makeText(GenerateVoucher.this, "NPSN yang dimasukkan sudah memakai Schooldroid.", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                // No duta record means no one has claimed the school, so a voucher
                                // is generated at once.
                                generateVoucher(namaSekolah);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            pdialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                pdialog.dismiss();
            }
        });
    }

    /**
     * The voucher code is the user's duta code followed by the result of rand.getAngka(5). The
     * code is first looked up under List/Voucher so that an existing voucher is not overwritten.
     */
    private void generateVoucher(final String namaSekolah) {
        cRandomPin rand = new cRandomPin();
        final String newVoucher = setting.getKodeDuta()+rand.getAngka(5);

        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("List/Voucher/"+newVoucher);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    pdialog.dismiss();
                    // On a taken code, performClick reruns the whole click flow, including the
                    // checks, which draws a fresh random code.
                    btnGenerate.performClick();
                }else {
                    Log.d("NewVoucher",newVoucher);

                    Calendar c = Calendar.getInstance();
                    // The voucher expiry is one calendar month from today, formatted yyyyMMdd.
                    c.add(Calendar.MONTH,1);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
                    final String expired = sdf1.format(c.getTime());

                    Calendar d = Calendar.getInstance();
                    // Adding 3 to DAY_OF_WEEK advances the date by three days; this use-by date is
                    // stored with an "X" prefix.
                    d.add(Calendar.DAY_OF_WEEK,3);
                    String tglExpirePakai = sdf1.format(d.getTime());
                    // Field order of the stored voucher value:
                    // kodeDuta;idUser;0;expired;X<use-by>;npsn.
                    String value = setting.getKodeDuta()+";"+setting.getIdUser()+";0;"+expired+";X"+tglExpirePakai+";"+npsn;

                    ref.setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The later records are written only after the voucher itself has
                            // saved; on failure the user is told and the flow stops.
                            if (!task.isSuccessful()){
                                pdialog.dismiss();
                                Toast.makeText(GenerateVoucher.this, "Voucher gagal disimpan. Coba beberapa saat lagi", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // One timestamp is shared by the notification, school and duta records
                            // so that they agree.
                            String now = sDate.getNow("yyyyMMddHHmmss");

                            // notif
                            Map<String,Object> mapNotif = new HashMap<>();
                            // The notification is keyed by user id, so updateChildren replaces
                            // this user's previous entry under <root>/Notif.
                            mapNotif.put(setting.getIdUser(), now+";"+setting.getNamaUser()+";Membuat Voucher "+namaSekolah+" NPSN "+npsn+";"+
                                    longitude+","+latitude);
                            String root = setting.getFolderRoot();
                            FirebaseDatabase.getInstance().getReference(root+"/Notif").updateChildren(mapNotif);

                            // sekolah
                            String valueSekolah = "Pending;"+namaSekolah+";"+newVoucher+";"+setting.getIdUser()+";"+now+";"+expired+";"+longitude+","+latitude;
                            // Field order status;nama;voucher;idUser;now;expired;coords matches
                            // what ListSekolah parses from <root>/Sekolah.
                            FirebaseDatabase.getInstance().getReference(root+"/Sekolah/"+npsn).setValue(valueSekolah);

                            // duta sekolah
                            valueSekolah = setting.getNpsn()+";"+now+";Pending";
                            // This is the Pending record that cekBolehGenerate reads later: s[1]
                            // is now and s[2] is "Pending". The writes to it and the two above are
                            // not awaited.
                            FirebaseDatabase.getInstance().getReference("List/Duta_Sekolah/"+npsn).setValue(valueSekolah);

                            // simpan sekolah
                            ArrayList<Sekolah> aSekolah = new ArrayList<>();
                            // The school is also cached in SQLite so ListSekolah can show it on
                            // return without a fetch.
                            aSekolah.add(new Sekolah(npsn,namaSekolah,newVoucher, setting.getIdUser(), now, expired,"Pending"));
                            SqliteDB db = new SqliteDB(GenerateVoucher.this);
                            db.simpanSekolah(aSekolah);

                            // The input is locked and the button hidden, so this screen cannot
                            // issue a second voucher.
                            etNpsn.setEnabled(false);
                            btnGenerate.setVisibility(View.GONE);
                            lelayVoucher.setVisibility(View.VISIBLE);
                            tvVoucher.setText(newVoucher);
                            pdialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                pdialog.dismiss();
            }
        });
    }

    /**
     * Runs STool.getNpsnScrap off the main thread and reads the resulting map on the main thread
     * in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class asyncScrapNpsn extends AsyncTask<Void,Void,Void>{

        Map<String,String> mapNpsn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is usually already showing from cekNpsnList and is shown only if it is
            // not.
            if (!pdialog.isShowing()){
                pdialog.setMessage("Memuat...");
                pdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mapNpsn = STool.getNpsnScrap(npsn);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("MAP", mapNpsn.toString());
            String sNpsn = mapNpsn.get("npsn");
            // A null or empty "npsn" entry in the result means the school was not found.
            if (sNpsn == null || sNpsn.isEmpty()){
                pdialog.dismiss();
                etNpsn.setError("NPSN tidak ditemukan");
            }else {
                String nama = mapNpsn.get("nama");
                String kab = mapNpsn.get("kab");
                String prov = mapNpsn.get("prov");

                // A found school goes through the same eligibility check and label as a database
                // hit.
                cekBolehGenerate(nama);
                String tvBottom = nama+", "+kab+" - "+prov;
                tvDataSekolah.setText(tvBottom);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop when the screen is no longer visible; the last stored coordinates
        // remain in the fields.
        gps.off();
    }
}
