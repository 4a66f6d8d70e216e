/*
 * Holds the values for one balance-update call: identifiers, an int amount, a list of reservation
 * numbers and several status strings, all assigned once in the constructor and returned unchanged
 * by getters. toString joins them into one line for logs, nesting the list's own text form.
 */
package com.fendeto.hsm_library.network.request.LoadBalance;

import java.util.List;

public class UBalanceReq {
    private final String mid;
    private final String tid;
    private final String card_number;
    /**
     * A primitive int, so unlike the string fields it can never be null, and a caller with no
     * amount must still pass some number such as 0.
     */
    private final int amount;
    /**
     * Only the reference is final: the constructor keeps the caller's list itself, so later adds
     * or removes on that list show through getReservationNumber and toString.
     */
    private final List<String> reservation_number;
    private final String ref_no;
    private final String write_status;
    private final String uid;
    private final String balance;
    private final String flag;
    private final String unique_code;
    private final String execution_id;

    /**
     * Ten parameters are Strings taken by position, so swapping two of them still compiles and
     * nothing here catches it.
     */
    public UBalanceReq(String mid, String tid, String card_number, int amount, List<String> reservation_number, String ref_no, String write_status, String uid, String balance, String flag, String unique_code, String execution_id) {
        this.mid = mid;
        this.tid = tid;
        this.card_number = card_number;
        this.amount = amount;
        this.reservation_number = reservation_number;
        this.ref_no = ref_no;
        this.write_status = write_status;
        this.uid = uid;
        this.balance = balance;
        this.flag = flag;
        this.unique_code = unique_code;
        this.execution_id = execution_id;
    }

    public int getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCardNumber() {
        return card_number;
    }

    public String getExecution_id() {
        return execution_id;
    }

    public String getFlag() {
        return flag;
    }

    public String getMid() {
        return mid;
    }

    public String getRef_no() {
        return ref_no;
    }

    public List<String> getReservationNumber() {
        return reservation_number;
    }

    public String getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public String getWrite_status() {
        return write_status;
    }

    @Override
    public String toString() {
        // The list is rendered by its own toString, so an ArrayList holding R1 and R2 prints
        // reservation_number = '[R1, R2]', and a null list prints 'null'.
        return "UBalance{" +
                "amount = '" + amount + '\'' +
                ",card_number = '" + card_number + '\'' +
                ",mid = '" + mid + '\'' +
                ",reservation_number = '" + reservation_number + '\'' +
                ",tid = '" + tid + '\'' +
                ",ref_no = '" + ref_no + '\'' +
                ",write_status = '" + write_status + '\'' +
                ",uid = '" + uid + '\'' +
                ",balance = '" + balance + '\'' +
                ",flag = '" + flag + '\'' +
                ",uniqcode = '" + unique_code + '\'' +
                ",exec_id = '" + execution_id + '\'' +
                "}";
    }
}
