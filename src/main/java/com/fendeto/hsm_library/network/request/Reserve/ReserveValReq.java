/*
 * Holds the mid, tid, card number and int amount for a reserve validation call, fixed in the
 * constructor and read through getters; it carries the same first four values as ReserveReq but no
 * reference number.
 */
package com.fendeto.hsm_library.network.request.Reserve;

public class ReserveValReq {
    private final String mid;
    private final String tid;
    private final String card_number;
    private final int amount;

    /**
     * Arguments are stored unchecked, so a null string stays null.
     */
    public ReserveValReq(String mid, String tid, String card_number, int amount) {
        this.mid = mid;
        this.tid = tid;
        this.card_number = card_number;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getMid() {
        return mid;
    }

    public String getTid() {
        return tid;
    }

    public String getcardNumber() {
        return card_number;
    }

    @Override
    public String toString() {
        return "ReserveVal{" +
                "mid = '" + mid + '\'' +
                ",tid = '" + tid + '\'' +
                ",CardNumber = '" + card_number + '\'' +
                ",amount = '" + amount + '\'' +
                "}";
    }
}
