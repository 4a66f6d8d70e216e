/*
 * Holds one reserve request, three identifying strings, an int amount and a reference number, all
 * fixed in the constructor and read back through getters, with toString printing each for logs.
 */
package com.fendeto.hsm_library.network.request.Reserve;

public class ReserveReq {
    private final String mid;
    private final String tid;
    private final String card_number;
    /**
     * A primitive int, so it is never null and holds no fractional part.
     */
    private final int amount;
    private final String ref_no;

    /**
     * Parameters are positional, so swapping mid, tid or card_number still compiles.
     */
    public ReserveReq(String mid, String tid, String card_number, int amount, String ref_no) {
        this.mid = mid;
        this.tid = tid;
        this.card_number = card_number;
        this.amount = amount;
        this.ref_no = ref_no;
    }

    public int getAmount() {
        return amount;
    }

    public String getMid() {
        return mid;
    }

    public String getRef_no() {
        return ref_no;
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
                ",amount = '" + amount + '\'' +
                ",ref Number = '" + ref_no + '\'' +
                "}";
    }
}
