/*
 * Plain data holder for one school record, with seven public string fields set by the single
 * constructor in parameter order and no checks.
 */
package com.selsanix.duta.Object;

public class Sekolah {
    public String npsn, namaSekolah, voucherSekolah, idSales, tglGenerate, tglExpired, status;

    public Sekolah(String npsn, String namaSekolah, String voucherSekolah, String idSales, String tglGenerate, String tglExpired, String status) {
        this.npsn = npsn;
        this.namaSekolah = namaSekolah;
        this.voucherSekolah = voucherSekolah;
        this.idSales = idSales;
        this.tglGenerate = tglGenerate;
        this.tglExpired = tglExpired;
        this.status = status;
    }
}
