/*
 * Holds one history entry: a date string, a nominal amount, a terminal name and a transaction
 * type. Gson binds each field to its own JSON key.
 */
package com.fendeto.hsm_library.network.response.history;

import com.google.gson.annotations.SerializedName;

public class DataHistoryResponse {

    @SerializedName("date")
    private String date;

    /**
     * A primitive int, so a missing "nominal" key leaves 0.
     */
    @SerializedName("nominal")
    private int nominal;

    @SerializedName("terminal_name")
    private  String terminalname;

    @SerializedName("transaction_type")
    private String typetransaction;

    public String getDate() {
        return date;
    }

    /**
     * Autoboxes the int, so this never returns null.
     */
    public Integer getNominal() {
        return nominal;
    }

    public String getTerminalname() {
        return terminalname;
    }

    public String getTypetransaction() {
        return typetransaction;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setNominal(Integer nominal) {
        this.nominal = nominal;
    }

    public void setTerminalName(String terminalname) {
        this.terminalname = terminalname;
    }

    public void setTransactiontype(String typetransaction) {
        this.typetransaction = typetransaction;
    }

    @Override
    public String toString() {
        // Builds JSON-like text keyed by the Java field names (terminalname, typetransaction), not
        // by terminal_name and transaction_type, and it wraps values in single quotes.
        return
                "{" +
                        "\"date\":'" + date + '\'' +
                        ",\"nominal\": '" + nominal + '\'' +
                        ",\"terminalname\": '" + terminalname + '\'' +
                        ",\"typetransaction\": '" + typetransaction + '\'' +
                        "}";
    }
}
