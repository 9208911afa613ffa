/*
 * Activates this device for a school by checking the entered 8-character NPSN and PIN against the
 * Firebase Realtime Database in three chained single-value reads. The NPSN's entry under List/Duta
 * gives the province and regency, which build the school's folder path. That folder's Data/Profil
 * gives the school name and code, and its dtDuta children are then queried for the entered PIN. On
 * a match, the profile and user fields are stored through SfSetting, the user's folder path is
 * written under the saved phone number in List/NOHP, and ListSekolah is opened. The non-cancelable
 * progress dialog stays up across the chain until a callback dismisses it.
 */
package com.selsanix.duta.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.R;
import com.selsanix.duta.Tools.Utils;
import com.selsanix.duta.Tools.mFbase;

public class AktivasiNpsn extends AppCompatActivity {
    /**
     * Filled by the click handler and read later by the asynchronous callbacks in aktivasiDuta, so
     * they hold the values from the last accepted click.
     */
    String npsn = "";
    String pin = "";

    EditText etNpsnPkbm, etPin;
    Button btnLanjutkan;
    /**
     * Non-cancelable and shown for the whole lookup chain, so every callback exit below has to
     * dismiss it or the screen stays blocked.
     */
    ProgressDialog pdialog;
    SfSetting setting;
    mFbase fbase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aktivasi_npsn);
        getSupportActionBar().setTitle("Aktivasi Duta Schooldroid");
        Utils.checkPermission(this, 88);
        initialSetup();
    }

    /**
     * Views and helpers are created before setOnClick, because the listener reads the EditTexts
     * and aktivasiDuta uses pdialog and setting.
     */
    private void initialSetup() {
        etNpsnPkbm = findViewById(R.id.etNpsnPkbm);
        etPin = findViewById(R.id.etPin);
        btnLanjutkan = findViewById(R.id.btnLanjutkan);

        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(false);
        setting = new SfSetting(this);
        fbase = new mFbase(this);

        setOnClick();
    }

    private void setOnClick() {
        btnLanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: "1234567" is rejected and "12345678" passes whatever
                // characters it holds. NPSN is checked first, so at most one field shows an error
                // per click.
                npsn = etNpsnPkbm.getText().toString();
                pin = etPin.getText().toString();
                if (npsn.length() != 8) {
                    etNpsnPkbm.setError("Harap isi dengan benar");
                } else if (pin.length() != 8){
                    etPin.setError("Harap isi dengan benar");
                } else {
                    aktivasiDuta();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, moveTaskToBack(true) also sends the app's task to the
        // background.
        super.onBackPressed();
        moveTaskToBack(true);
    }

    /**
     * Each read starts inside the previous read's callback, because every step needs data from the
     * one before: NPSN entry, then profile, then PIN query, then the phone-number write.
     */
    private void aktivasiDuta(){
        pdialog.setMessage("Memuat data...");
        pdialog.show();
        // The NPSN text is appended straight into the path, so it becomes a child key under
        // List/Duta.
        FirebaseDatabase.getInstance().getReference("List/Duta/"+npsn)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()){   //npsn ada
                            String prov = "";
                            String kab = "";
                            for (DataSnapshot ds:dataSnapshot.getChildren()){
                                // Keys are upper-cased before matching, so "prov", "Prov" and
                                // "PROV" are all accepted. A missing PROV or KAB leaves that value
                                // as an empty string.
                                switch (ds.getKey().toUpperCase()){
                                    case "NAMA" :
                                        ds.getValue().toString();
                                        break;
                                    case "PROV" :
                                        prov = ds.getValue().toString();
                                        break;
                                    case "KAB" :
                                        kab = ds.getValue().toString();
                                        break;
                                }
                            }
                            // Example: prov "Jawa Barat", kab "Bandung", npsn "12345678" gives
                            // "Duta/Indonesia/Jawa Barat/Bandung/12345678". It is final so the
                            // nested anonymous listeners can capture it.
                            final String folderDuta = "Duta/Indonesia/"+prov+"/"+kab+"/"+npsn;
                            FirebaseDatabase.getInstance().getReference(folderDuta+"/Data/Profil")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dS) {
                                            // A missing profile produces the same "not found"
                                            // error on the NPSN field as a missing NPSN entry.
                                            if (dS.exists()){   //data profil ada
                                                String namaSekolah = "";
                                                String kodeDuta = "";
                                                for (DataSnapshot ds:dS.getChildren()){
                                                    switch (ds.getKey().toUpperCase()){
                                                        case "NMPKBM" :
                                                            namaSekolah = ds.getValue().toString();
                                                            break;
                                                        case "KODEDUTA" :
                                                            kodeDuta = ds.getValue().toString();
                                                            break;
                                                    }
                                                }

                                                // namaSekolah and kodeDuta are reassigned in the
                                                // loop, so they are copied into final locals that
                                                // the anonymous listener below can capture.
                                                final String finalNamaSekolah = namaSekolah;
                                                final String finalKodeDuta = kodeDuta;
                                                // The filter runs on the server and returns only
                                                // dtDuta children whose PIN child equals the entered
                                                // text. Because pin is passed as a String, a PIN
                                                // stored as a number would not match.
                                                FirebaseDatabase.getInstance().getReference(folderDuta+"/dtDuta")
                                                        .orderByChild("PIN")
                                                        .equalTo(pin)
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                if (dataSnapshot.exists()){ //ketemu PIN dalam data duta
                                                                    // Only the first returned match is used, because of
                                                                    // the break after the write is started.
                                                                    for (DataSnapshot ds:dataSnapshot.getChildren()) {
                                                                        String idUser = ds.getKey();
                                                                        String namaUser = "";
                                                                        String pinUser = "";
                                                                        // Like the outer loops, this matches NAMA and PIN
                                                                        // case-insensitively, and a missing field stays an
                                                                        // empty string.
                                                                        for (DataSnapshot dS:ds.getChildren()){
                                                                            switch (dS.getKey().toUpperCase()){
                                                                                case "NAMA":
                                                                                    namaUser = dS.getValue().toString();
                                                                                    break;
                                                                                case "PIN":
                                                                                    pinUser = dS.getValue().toString();
                                                                                    break;
                                                                            }
                                                                        }
                                                                        // All settings are saved before the phone-number
                                                                        // write is attempted, so they remain stored even
                                                                        // when that write fails.
                                                                        setting.saveNpsn(npsn);
                                                                        setting.saveNamaSekolah(finalNamaSekolah);
                                                                        setting.saveKodeDuta(finalKodeDuta);
                                                                        setting.saveIdUser(idUser);
                                                                        setting.saveNamaUser(namaUser);
                                                                        setting.savePin(pinUser);
                                                                        setting.saveFolderRoot(folderDuta);
                                                                        // Example: ".../Bandung/12345678/dtDuta/" followed
                                                                        // by the matched child's key. The same path is
                                                                        // stored locally and published under the phone
                                                                        // number.
                                                                        final String folderFirebase = folderDuta + "/dtDuta/"+idUser;
                                                                        setting.saveFolderFirebase(folderFirebase);
                                                                        // getNoHp returns a phone number saved earlier
                                                                        // through SfSetting. This write links that number to
                                                                        // the user's folder.
                                                                        FirebaseDatabase.getInstance().getReference("List/NOHP/"+setting.getNoHp()+"/Duta")
                                                                                .setValue(folderFirebase)
                                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        // The dialog is dismissed before the result is
                                                                                        // checked, so it closes on both success and failure.
                                                                                        pdialog.dismiss();
                                                                                        if (!task.isSuccessful()){
                                                                                            Toast.makeText(AktivasiNpsn.this, "Gagal bergabung, coba beberapa saat lagi", Toast.LENGTH_LONG).show();
                                                                                            return;
                                                                                        }
                                                                                        // Navigation happens only after a successful write.
                                                                                        // This activity is not finished, so it stays in the
                                                                                        // back stack.
                                                                                        startActivity(new Intent(AktivasiNpsn.this, ListSekolah.class));
                                                                                        Toast.makeText(AktivasiNpsn.this, "Selamat, anda berhasil begabung dalam Duta Schooldroid", Toast.LENGTH_LONG).show();
                                                                                    }
                                                                                });
                                                                        break;
                                                                    }
                                                                } else {    //tdk ketemu PIN dalam data duta
                                                                    // No dtDuta child has this PIN, so the error is
                                                                    // shown on the PIN field rather than the NPSN field.
                                                                    pdialog.dismiss();
                                                                    etPin.setError("PIN tidak valid");
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                // Cancellation of the PIN query only closes the
                                                                // dialog; no message is shown.
                                                                pdialog.dismiss();
                                                            }
                                                        });

                                            } else { // data profil tidak ada
                                                pdialog.dismiss();
                                                etNpsnPkbm.setError("ID/NPSN PKBM tidak ditemukan");
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // Cancellation of the profile read only closes the
                                            // dialog, leaving the form as it was.
                                            pdialog.dismiss();
                                        }
                                    });
                        } else {    //npsn tidak ada
                            pdialog.dismiss();
                            // The NPSN has no entry under List/Duta, so the chain stops here
                            // without reading the profile.
                            etNpsnPkbm.setError("ID/NPSN PKBM tidak ditemukan");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // Cancellation of the first read also only closes the dialog, so the user
                        // can edit the fields and press the button again.
                        pdialog.dismiss();
                    }
                });
    }
}
