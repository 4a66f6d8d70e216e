/*
 * Maps a top-up reply's data object from JSON, adding a load balance number and a transcode to the
 * response code, data, length and transaction id. Gson fills each private field from the key in
 * its @SerializedName, and the setters let code fill or overwrite every value.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class DataTopup7Response {
    /**
     * Bound to the key load_balance_number, so if the annotation text changed, replies would leave
     * this field null.
     */
    @SerializedName("load_balance_number")
    private String loadBalanceNumber;
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseData")
    private String responseData;
    /**
     * Primitive int: an absent key leaves 0, while absent string keys leave null.
     */
    @SerializedName("responseLength")
    private int responseLength;
    @SerializedName("transcode")
    private String transcode;
    @SerializedName("trxID")
    private String trxID;

    public String getLoadBalanceNumber() {
        return loadBalanceNumber;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public int getResponseLength() {
        return responseLength;
    }

    public String getTranscode() {
        return transcode;
    }

    public String getTrxID() {
        return trxID;
    }

    public void setLoadBalanceNumber(String loadBalanceNumber) {
        this.loadBalanceNumber = loadBalanceNumber;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setResponseLength(int responseLength) {
        this.responseLength = responseLength;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }

    @Override
    public String toString() {
        // Prints responseLength, transcode, responseData, trxID and responseCode in that order,
        // each quoted.
        return "Data{" +
                ",responseLength = '" + responseLength + '\'' +
                ",transcode = '" + transcode + '\'' +
                ",responseData = '" + responseData + '\'' +
                ",trxID = '" + trxID + '\'' +
                ",responseCode = '" + responseCode + '\'' +
                "}";
    }
}
