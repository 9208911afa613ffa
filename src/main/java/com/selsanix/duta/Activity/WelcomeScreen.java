/*
 * Routes the user at launch: with no Firebase user it opens AktivasiHp, with a user but an empty
 * stored NPSN it opens AktivasiNpsn, and otherwise it opens ListSekolah.
 */
package com.selsanix.duta.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.R;
import com.selsanix.duta.Tools.Utils;

public class WelcomeScreen extends AppCompatActivity {

    SfSetting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        initialSetup();
        Utils.checkPermission(this,88);
        cekLogin();
    }

    private void initialSetup() {
        setting = new SfSetting(this);
    }

    private void cekLogin() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // finish() comes before startActivity, so the welcome screen leaves the back stack; the
        // chosen screen still starts.
        finish();
        if (user == null){
            startActivity(new Intent(WelcomeScreen.this, AktivasiHp.class));
        }else {
           if (setting.getNpsn().isEmpty()){
                startActivity(new Intent(WelcomeScreen.this, AktivasiNpsn.class));
           }else {
                startActivity(new Intent(WelcomeScreen.this, ListSekolah.class));
           }
        }
    }
}
