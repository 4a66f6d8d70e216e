/*
 * Holds eight string values for one balance-load call, each fixed once in the constructor and read
 * back through plain getters, with toString folding all of them into a single line for logs.
 */
package com.fendeto.hsm_library.network.request.LoadBalance;

public class LoadBalanceReq {
    private final String mid;
    private final String tid;
    private final String card_number;
    private final String uid;
    private final String balance;
    private final String flag;
    private final String unique_code;
    private final String execution_id;

    /**
     * Stores each argument as given, with no null, empty or format check, so bad values surface
     * only where the getters are read; balance is kept as text and is never parsed here.
     */
    public LoadBalanceReq(String mid, String tid, String card_number, String uid, String balance, String flag, String unique_code, String execution_id) {
        this.mid = mid;
        this.tid = tid;
        this.card_number = card_number;
        this.uid = uid;
        this.balance = balance;
        this.flag = flag;
        this.unique_code = unique_code;
        this.execution_id = execution_id;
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

    public String getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public String getUnique_code() {
        return unique_code;
    }

    @Override
    public String toString() {
        // Prints every field in quotes after its label, and a null field shows as the word null,
        // so a null uid gives uid = 'null'.
        return "Login{" +
                ",mid = '" + mid + '\'' +
                ",tid = '" + tid + '\'' +
                ",cardNumber = '" + card_number + '\'' +
                ",uid = '" + uid + '\'' +
                ",balance = '" + balance + '\'' +
                ",flag = '" + flag + '\'' +
                ",uniqcode = '" + unique_code + '\'' +
                ",exec_id = '" + execution_id + '\'' +
                "}";
    }
}
