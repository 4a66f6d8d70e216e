/*
 * Request body for the seventh top-up step, matching the sixth step's body plus a load balance
 * number. The payload, transaction ID and unique code stay mutable, while merchant, terminal,
 * card, amount, reservation, reference, write-status, uid, balance, flag, load balance number and
 * execution values are final once built.
 */
package com.fendeto.hsm_library.network.request.CardComm;

import java.util.List;

public class Topup7Req {
    private String unique_code;
    private String trxID;
    private String requestData;

    private final String mid;
    private final String tid;
    private final String card_number;
    /**
     * The list is kept by reference, so changes the caller makes to it later are visible here.
     */
    private  final List<String> reservation_number;
    /**
     * Amount is an int, while balance and the load balance number are Strings.
     */
    private final int amount;
    private final String ref_no;
    private final String write_status;
    private final String uid;
    private final String balance;
    private final String flag;
    private final String load_balance_number;
    private final String execution_id;

    /**
     * The constructor takes fifteen arguments; load_balance_number sits between flag and
     * execution_id, and amount precedes reservation_number, so the argument order must follow this
     * signature rather than the field declarations.
     */
    public Topup7Req(String requestData, String trxID, String unique_code, String mid, String tid, String card_number, int amount, List<String> reservation_number, String ref_no, String write_status, String uid, String balance, String flag, String load_balance_number, String execution_id) {
        this.requestData = requestData;
        this.trxID = trxID;
        this.unique_code = unique_code;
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
        this.load_balance_number = load_balance_number;
        this.execution_id = execution_id;
    }



    // Setter Top UP
    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }
    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    // getter Top up 7
    public String getRequestData() {
        return requestData;
    }
    public String getTrxID() {
        return trxID;
    }
    public String getUnique_code() {
        return unique_code;
    }
    public String getMid() {
        return mid;
    }
    public String getTid() {
        return tid;
    }
    public String getCardNumber() {
        return card_number;
    }
    public int getAmount() {
        return amount;
    }
    public List<String> getReservationNumber() {
        return reservation_number;
    }
    public String getRef_no() {
        return ref_no;
    }
    public String getWrite_status() {
        return write_status;
    }
    public String getUid() {
        return uid;
    }
    public String getBalance() {
        return balance;
    }
    public String getExecution_id() {
        return execution_id;
    }
    public String getLoad_balance_number() {
        return load_balance_number;
    }
    public String getFlag() {
        return flag;
    }

    /**
     * Lists every field, including the load balance number and the reservation list's own string
     * form.
     */
    @Override
    public String toString() {
        return "Topup7Req{" +
                ",requestData = '" + requestData + '\'' +
                ",trxID = '" + trxID + '\'' +
                ",uniqcode = '" + unique_code + '\'' +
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
                ",load balance number = '" + load_balance_number + '\'' +
                ",exec_id = '" + execution_id + '\'' +
                '}';
    }
}
