/*
 * Returns n random digits 0–9 as a string with leading zeros kept; n ≤ 0 gives "".
 */
package com.selsanix.duta.Tools;

import java.util.Random;

public class cRandomPin {

    public String getAngka(int n){
        Random random = new Random();
        String hasil = "";
        for (int i = 0; i < n; i++){
            hasil += random.nextInt(10);
        }
        return hasil;
    }
}
