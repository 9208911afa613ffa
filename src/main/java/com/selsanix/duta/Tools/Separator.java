package com.selsanix.duta.Tools;

public class Separator {
    // pemisah kolom pada SqliteDB.ambil
    public static String SP3 = Character.toString('\u00f0');
}
