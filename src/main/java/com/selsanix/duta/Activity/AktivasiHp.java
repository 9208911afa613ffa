/*
 * Collects a phone number and, once it has at least 10 characters, signs in anonymously with
 * Firebase Auth. On success it stores the number through SfSetting, opens AktivasiNpsn and
 * finishes itself. onCreate sets the layout and title, then initialSetup binds the views and
 * SfSetting before setOnClick attaches the handler that uses them.
 */
package com.selsanix.duta.Activity;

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
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.R;

public class AktivasiHp extends AppCompatActivity {
    /**
     * The completion callback reads this field when sign-in finishes, not when the click happened,
     * so it sees whatever the latest click stored.
     */
    String noHp = "";

    EditText etNoHp;
    Button btnLanjutkan;
    SfSetting setting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aktivasi_hp);
        getSupportActionBar().setTitle("Aktivasi Duta Schooldroid");
        initialSetup();
    }

    private void initialSetup() {
        etNoHp = findViewById(R.id.etNoHp);
        btnLanjutkan = findViewById(R.id.btnLanjutkan);
        setting = new SfSetting(this);

        setOnClick();
    }

    private void setOnClick() {
        btnLanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noHp = etNoHp.getText().toString();
                // Counts characters, not digits: "0812345678" (10) passes, while "081234567" (9)
                // only gets an error mark.
                if (noHp.length() < 10) {
                    etNoHp.setError("Harap isi dengan benar");
                } else {
                    FirebaseAuth.getInstance().signInAnonymously()
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // The number is stored only after sign-in succeeds, so a
                                        // failed attempt leaves the saved value unchanged.
                                        setting.saveNoHp(noHp);
                                        startActivity(new Intent(AktivasiHp.this, AktivasiNpsn.class));
                                        // Finishing removes this screen from the back stack, so
                                        // Back from AktivasiNpsn does not return here.
                                        finish();
                                    } else {
                                        // On failure the screen stays open, so the user can press
                                        // the button again.
                                        Toast.makeText(AktivasiHp.this, "Gagal masuk, coba beberapa saat lagi", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }
        });
    }
}
