/*
 * Holds the three strings, mid, tid and card number, that identify a card check, set once in the
 * constructor and returned unchanged by getters, with toString printing all three.
 */
package com.fendeto.hsm_library.network.request.Reserve;

public class ReserveCheck {
    private final String mid;
    private final String tid;
    private final String card_number;

    /**
     * No argument is checked, so nulls are kept and print as null.
     */
    public ReserveCheck(String mid, String tid, String card_number) {
        this.mid = mid;
        this.tid = tid;
        this.card_number = card_number;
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
        return "Reserve{" +
                "mid = '" + mid + '\'' +
                ",tid = '" + tid + '\'' +
                ",CardNumber = '" + card_number + '\'' +
                "}";
    }
}
