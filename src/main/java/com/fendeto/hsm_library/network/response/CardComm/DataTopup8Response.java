/*
 * Maps a top-up reply data object that carries just a response code and a transaction id, which
 * Gson fills by their @SerializedName keys and the setters can overwrite; missing keys leave null.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class DataTopup8Response {
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("trxID")
    private String trxID;

    public String getResponseCode() {
        return responseCode;
    }

    public String getTrxID() {
        return trxID;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }

    @Override
    public String toString() {
        return "Data{" +
                "trxID = '" + trxID + '\'' +
                ",responseCode = '" + responseCode + '\'' +
                "}";
    }
}
