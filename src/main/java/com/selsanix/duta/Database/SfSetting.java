/*
 * Keeps user and school settings as strings in the private preference file "Data Preferensi".
 * Every save method writes one key through the shared editor and applies at once. Every getter
 * reads the same key back and returns an empty string when it was never saved or after clear.
 */
package com.selsanix.duta.Database;

import android.content.Context;
import android.content.SharedPreferences;

public class SfSetting {

    private Context context;

    private String sfPref = "Data Preferensi";
    private SharedPreferences sf;
    /**
     * One editor is created in the constructor and reused by every save method and by clear.
     */
    private SharedPreferences.Editor editor;

    /**
     * Key names; renaming one makes values saved under the old name unreadable through the
     * getters.
     */
    private String sfNPSN = "NPSN";
    private String sfFolderFirebase = "Folder Firebase";
    private String sfNamaSekolah = "Nama Sekolah";
    private String sfNomorHp = "Nomor Hp";
    private String sfPin = "PIN";
    private String sfKodeDuta = "Kode Duta";
    private String sfNamaUser = "Nama User", sfIdUser = "ID User", sfFolderRoot = "Folder Root";

    private String sfProv = "Provinsi";
    private String sfKab = "Kabupaten";

    public SfSetting(Context context) {
        this.context = context;
        sf = context.getSharedPreferences(sfPref, Context.MODE_PRIVATE);
        editor = sf.edit();
        // Applies with no pending changes, so nothing is written here.
        editor.apply();
    }

    public void clear(){
        // Removes every key in this file, so all getters return "" afterwards.
        editor.clear();
        editor.apply();
    }
    public void saveNpsn(String k){
        editor.putString(sfNPSN, k);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }
    public void saveFolderFirebase(String k){
        editor.putString(sfFolderFirebase, k);
        editor.apply();
    }

    public void saveNamaSekolah(String k){
        editor.putString(sfNamaSekolah, k);
        editor.apply();
    }

    public void saveNoHp(String k){
        editor.putString(sfNomorHp, k);
        editor.apply();
    }
    public void savePin(String k){
        editor.putString(sfPin, k);
        editor.apply();
    }
    public void saveKodeDuta(String k){
        editor.putString(sfKodeDuta, k);
        editor.apply();
    }
    public void saveIdUser(String k){
        editor.putString(sfIdUser, k);
        editor.apply();
    }
    public void saveNamaUser(String k){
        editor.putString(sfNamaUser, k);
        editor.apply();
    }
    public void saveFolderRoot(String k){
        editor.putString(sfFolderRoot, k);
        editor.apply();
    }
    public void saveProv(String k){
        editor.putString(sfProv, k);
        editor.apply();
    }
    public void saveKab(String k){
        editor.putString(sfKab, k);
        editor.apply();
    }




    public String getNpsn(){
        // An empty string, not null, marks a missing value.
        return sf.getString(sfNPSN, "");
    }
    public String getFolderFirebase(){
        return sf.getString(sfFolderFirebase, "");
    }
    public String getNamaSekolah(){
        return sf.getString(sfNamaSekolah, "");
    }
    public String getNoHp(){
        return sf.getString(sfNomorHp, "");
    }
    public String getPin(){
        return sf.getString(sfPin, "");
    }
    public String getKodeDuta(){
        return sf.getString(sfKodeDuta, "");
    }
    public String getIdUser(){
        return sf.getString(sfIdUser, "");
    }
    public String getNamaUser(){
        return sf.getString(sfNamaUser, "");
    }
    public String getFolderRoot(){
        return sf.getString(sfFolderRoot, "");
    }
    public String getProv(){
        return sf.getString(sfProv, "");
    }
    public String getKab(){
        return sf.getString(sfKab, "");
    }


}
