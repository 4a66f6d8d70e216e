/*
 * Keeps the values that screens share as plain fields on the one Application object of the
 * process, so every activity that casts getApplication() to this class reads and writes the same
 * instance. The cast works only when the manifest names this class as the application. Each value
 * is a String or a list of Strings that starts as null and changes only through its setter, which
 * neither checks nor converts its input. A later screen sees whatever an earlier one last stored,
 * and the tests read getKodeBooking(), getSt_tglT() and the count getters straight from here to
 * check what the flow kept.
 */
package com.zalvolio.kaiticketing.utility;

import android.app.Application;

import java.util.ArrayList;

/**
 * Application state shared by the screens: the app config, the search, the chosen train, the
 * booking and the station lists. Nothing here is persisted.
 */
public class GlobalClass extends Application {

    /**
     * No field has a default and no getter substitutes one, so every getter returns null until its
     * setter has run and callers must handle null before that.
     */
    private String versi, versiMandatory, versiDesc, statusView, flagmenuBook, flagmenuCheckCode;
    private String flagmenuARSBook, flagmenuAbout, flagmenuMap, flagmenuNews, flagmenuProfil, flagmenuHistory;
    private String push, twoWay, cachePosition, st_asal, st_asal_K, st_tujuan;
    /**
     * The jml values are strings, not numbers, so callers parse them before any arithmetic; after
     * BookingSearchTest's count dialog picks spinner position 1 for both, getJML_DEWASA() reads
     * "2" and getJML_BAYI() reads "1".
     */
    private String st_tujuan_K, st_tglB, st_tglK, jml_dewasa, jml_anak, jml_bayi;
    private String st_namaKA, st_noKA, st_kelasKA, st_subkelasKA, st_jamB, st_jamT;
    /**
     * The amounts here are digit strings with no currency prefix: BookingSearchTest expects
     * getSt_total() to read "345000" while the confirm screen shows the same amount after a label.
     */
    private String st_tglT, st_hargaDewasa, st_hargaAnak, st_hargaBayi, st_seat, st_total;
    /**
     * Three numbered slots of each kind; a value set here stays until overwritten, and
     * BookingSearchTest sets nama1 and idn1 by hand to check that the confirm step still hands the
     * passenger screen empty forms.
     */
    private String nama1, nama2, nama3, tgl1, tgl2, tgl3;
    private String idn1, idn2, idn3, tlp1, tlp2, tlp3;
    /**
     * kodeBooking is replaced by each new booking, so a caller that needs an earlier code must
     * copy it first, as BookingCodeTest does before booking a second time.
     */
    private String kodeBooking, kodePembayaran, discounts, totalBayar, listNamaDewasa, listNamaAnak;
    private String listNamaBayi, paymentMethod, extraFee, labelBookTotalSales, st_asalRail, st_asal_KRail;
    private String st_tujuanRail, st_tujuan_KRail, st_tglBRail, st_jamBRail, st_tglTRail, st_jamTRail;
    private String kodeBookingRailink, kodePembayaranRailink;
    /**
     * The list setters keep the caller's list itself and the getters hand back that same object,
     * so a change through any reference shows everywhere; each list is a separate object and
     * nothing here keeps names and codes the same length or in step.
     */
    private ArrayList<String> stOrigination, stOriginationCode, stDestination, stDestinationCode;

    public String getVersi() {
        return versi;
    }

    public void setVersi(String versi) {
        this.versi = versi;
    }

    public String getVersiMandatory() {
        return versiMandatory;
    }

    public void setVersiMandatory(String versiMandatory) {
        this.versiMandatory = versiMandatory;
    }

    public String getVersiDesc() {
        return versiDesc;
    }

    public void setVersiDesc(String versiDesc) {
        this.versiDesc = versiDesc;
    }

    public String getStatusView() {
        return statusView;
    }

    public void setstatusView(String statusView) {
        this.statusView = statusView;
    }

    public String getflagmenuBook() {
        return flagmenuBook;
    }

    public void setflagmenuBook(String flagmenuBook) {
        this.flagmenuBook = flagmenuBook;
    }

    public String getflagmenuCheckCode() {
        return flagmenuCheckCode;
    }

    public void setflagmenuCheckCode(String flagmenuCheckCode) {
        this.flagmenuCheckCode = flagmenuCheckCode;
    }

    public String getflagmenuARSBook() {
        return flagmenuARSBook;
    }

    public void setflagmenuARSBook(String flagmenuARSBook) {
        this.flagmenuARSBook = flagmenuARSBook;
    }

    public String getflagmenuAbout() {
        return flagmenuAbout;
    }

    public void setflagmenuAbout(String flagmenuAbout) {
        this.flagmenuAbout = flagmenuAbout;
    }

    public String getflagmenuMap() {
        return flagmenuMap;
    }

    public void setflagmenuMap(String flagmenuMap) {
        this.flagmenuMap = flagmenuMap;
    }

    public String getflagmenuNews() {
        return flagmenuNews;
    }

    public void setflagmenuNews(String flagmenuNews) {
        this.flagmenuNews = flagmenuNews;
    }

    public String getflagmenuProfil() {
        return flagmenuProfil;
    }

    public void setflagmenuProfil(String flagmenuProfil) {
        this.flagmenuProfil = flagmenuProfil;
    }

    public String getflagmenuHistory() {
        return flagmenuHistory;
    }

    public void setflagmenuHistory(String flagmenuHistory) {
        this.flagmenuHistory = flagmenuHistory;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setTwoWay(String twoWay) {
        this.twoWay = twoWay;
    }

    public String getCachePosition() {
        return cachePosition;
    }

    public void setCachePosition(String cachePosition) {
        this.cachePosition = cachePosition;
    }

    public String getSt_asal() {
        return st_asal;
    }

    public void setSt_asal(String st_asal) {
        this.st_asal = st_asal;
    }

    public String getSt_asal_K() {
        return st_asal_K;
    }

    public void setSt_asal_K(String st_asal_K) {
        this.st_asal_K = st_asal_K;
    }

    public String getSt_tujuan() {
        return st_tujuan;
    }

    public void setSt_tujuan(String st_tujuan) {
        this.st_tujuan = st_tujuan;
    }

    public String getSt_tujuan_K() {
        return st_tujuan_K;
    }

    public void setSt_tujuan_K(String st_tujuan_K) {
        this.st_tujuan_K = st_tujuan_K;
    }

    public String getSt_tglB() {
        return st_tglB;
    }

    public void setSt_tglB(String st_tglB) {
        this.st_tglB = st_tglB;
    }

    public void setSt_tglK(String st_tglK) {
        this.st_tglK = st_tglK;
    }

    /**
     * Returns the stored string as is, for example "2", or null if no count was set.
     */
    public String getJML_DEWASA() {
        return jml_dewasa;
    }

    public void setJML_DEWASA(String jml_dewasa) {
        this.jml_dewasa = jml_dewasa;
    }

    public String getJML_ANAK() {
        return jml_anak;
    }

    public void setJML_ANAK(String jml_anak) {
        this.jml_anak = jml_anak;
    }

    public String getJML_BAYI() {
        return jml_bayi;
    }

    public void setJML_BAYI(String jml_bayi) {
        this.jml_bayi = jml_bayi;
    }

    public String getSt_namaKA() {
        return st_namaKA;
    }

    public void setSt_namaKA(String st_namaKA) {
        this.st_namaKA = st_namaKA;
    }

    public String getSt_noKA() {
        return st_noKA;
    }

    public void setSt_noKA(String st_noKA) {
        this.st_noKA = st_noKA;
    }

    public String getSt_kelasKA() {
        return st_kelasKA;
    }

    public void setSt_kelasKA(String st_kelasKA) {
        this.st_kelasKA = st_kelasKA;
    }

    public String getSt_subkelasKA() {
        return st_subkelasKA;
    }

    public void setSt_subkelasKA(String st_subkelasKA) {
        this.st_subkelasKA = st_subkelasKA;
    }

    public String getSt_jamB() {
        return st_jamB;
    }

    public void setSt_jamB(String st_jamB) {
        this.st_jamB = st_jamB;
    }

    public String getSt_jamT() {
        return st_jamT;
    }

    public void setSt_jamT(String st_jamT) {
        this.st_jamT = st_jamT;
    }

    /**
     * After a train departing five days ahead is opened in BookingInfo, BookingSearchTest expects
     * this to equal ymd(5).
     */
    public String getSt_tglT() {
        return st_tglT;
    }

    public void setSt_tglT(String st_tglT) {
        this.st_tglT = st_tglT;
    }

    public String getSt_hargaDewasa() {
        return st_hargaDewasa;
    }

    public void setSt_hargaDewasa(String st_hargaDewasa) {
        this.st_hargaDewasa = st_hargaDewasa;
    }

    public String getSt_hargaAnak() {
        return st_hargaAnak;
    }

    public void setSt_hargaAnak(String st_hargaAnak) {
        this.st_hargaAnak = st_hargaAnak;
    }

    public String getSt_hargaBayi() {
        return st_hargaBayi;
    }

    public void setSt_hargaBayi(String st_hargaBayi) {
        this.st_hargaBayi = st_hargaBayi;
    }

    public String getSt_seat() {
        return st_seat;
    }

    public void setSt_seat(String st_seat) {
        this.st_seat = st_seat;
    }

    /**
     * Holds the total as the confirm screen computed it; nothing here recomputes it from the fares
     * or counts.
     */
    public String getSt_total() {
        return st_total;
    }

    public void setSt_total(String st_total) {
        this.st_total = st_total;
    }

    public String getNama1() {
        return nama1;
    }

    public void setNama1(String nama1) {
        this.nama1 = nama1;
    }

    public String getNama2() {
        return nama2;
    }

    public void setNama2(String nama2) {
        this.nama2 = nama2;
    }

    public String getNama3() {
        return nama3;
    }

    public void setNama3(String nama3) {
        this.nama3 = nama3;
    }

    public String getTgl1() {
        return tgl1;
    }

    public void setTgl1(String tgl1) {
        this.tgl1 = tgl1;
    }

    public String getTgl2() {
        return tgl2;
    }

    public void setTgl2(String tgl2) {
        this.tgl2 = tgl2;
    }

    public String getTgl3() {
        return tgl3;
    }

    public void setTgl3(String tgl3) {
        this.tgl3 = tgl3;
    }

    public String getIDN1() {
        return idn1;
    }

    public void setIDN1(String idn1) {
        this.idn1 = idn1;
    }

    public String getIDN2() {
        return idn2;
    }

    public void setIDN2(String idn2) {
        this.idn2 = idn2;
    }

    public String getIDN3() {
        return idn3;
    }

    public void setIDN3(String idn3) {
        this.idn3 = idn3;
    }

    public String getTlp1() {
        return tlp1;
    }

    public void setTlp1(String tlp1) {
        this.tlp1 = tlp1;
    }

    public String getTlp2() {
        return tlp2;
    }

    public void setTlp2(String tlp2) {
        this.tlp2 = tlp2;
    }

    public String getTlp3() {
        return tlp3;
    }

    public void setTlp3(String tlp3) {
        this.tlp3 = tlp3;
    }

    /**
     * The tests read this right after a booking and expect it in the payment page's booking_code
     * parameter and in the saved history entry.
     */
    public String getKodeBooking() {
        return kodeBooking;
    }

    public void setKodeBooking(String kodeBooking) {
        this.kodeBooking = kodeBooking;
    }

    public String getKodePembayaran() {
        return kodePembayaran;
    }

    public void setKodePembayaran(String kodePembayaran) {
        this.kodePembayaran = kodePembayaran;
    }

    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    public String getTotalBayar() {
        return totalBayar;
    }

    public void setTotalBayar(String totalBayar) {
        this.totalBayar = totalBayar;
    }

    public String getListNamaDewasa() {
        return listNamaDewasa;
    }

    public void setListNamaDewasa(String listNamaDewasa) {
        this.listNamaDewasa = listNamaDewasa;
    }

    public String getListNamaAnak() {
        return listNamaAnak;
    }

    public void setListNamaAnak(String listNamaAnak) {
        this.listNamaAnak = listNamaAnak;
    }

    public String getListNamaBayi() {
        return listNamaBayi;
    }

    public void setListNamaBayi(String listNamaBayi) {
        this.listNamaBayi = listNamaBayi;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setExtraFee(String extraFee) {
        this.extraFee = extraFee;
    }

    public void setlabelBookTotalSales(String labelBookTotalSales) {
        this.labelBookTotalSales = labelBookTotalSales;
    }

    public String getSt_asalRail() {
        return st_asalRail;
    }

    public String getSt_asal_KRail() {
        return st_asal_KRail;
    }

    public String getSt_tujuanRail() {
        return st_tujuanRail;
    }

    public String getSt_tujuan_KRail() {
        return st_tujuan_KRail;
    }

    public String getSt_tglBRail() {
        return st_tglBRail;
    }

    public String getSt_jamBRail() {
        return st_jamBRail;
    }

    public String getSt_tglTRail() {
        return st_tglTRail;
    }

    public String getSt_jamTRail() {
        return st_jamTRail;
    }

    public String getKodeBookingRailink() {
        return kodeBookingRailink;
    }

    public String getKodePembayaranRailink() {
        return kodePembayaranRailink;
    }

    public ArrayList<String> getStOrigination() {
        return stOrigination;
    }

    /**
     * Accepts null as well, after which getStOrigination() returns null.
     */
    public void setStOrigination(ArrayList<String> stOrigination) {
        this.stOrigination = stOrigination;
    }

    public ArrayList<String> getStOriginationCode() {
        return stOriginationCode;
    }

    public void setStOriginationCode(ArrayList<String> stOriginationCode) {
        this.stOriginationCode = stOriginationCode;
    }

    public ArrayList<String> getStDestination() {
        return stDestination;
    }

    public void setStDestination(ArrayList<String> stDestination) {
        this.stDestination = stDestination;
    }

    public ArrayList<String> getStDestinationCode() {
        return stDestinationCode;
    }

    public void setStDestinationCode(ArrayList<String> stDestinationCode) {
        this.stDestinationCode = stDestinationCode;
    }
}
