/*
 * Receives the data object of a top-up reply from JSON: Gson fills the four private fields by
 * their @SerializedName keys, and the setters let code build or change the object too.
 * Topup2Response holds it as its data member.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class DataTopup2Response {
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseData")
    private String responseData;
    /**
     * A primitive int, so a reply missing responseLength leaves 0 and can't be told apart from a
     * true zero; the string fields stay null instead.
     */
    @SerializedName("responseLength")
    private int responseLength;
    @SerializedName("trxID")
    private String trxID;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public int getResponseLength() {
        return responseLength;
    }

    public String getTrxID() {
        return trxID;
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

    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }

    @Override
    public String toString() {
        return "Data{" +
                ",responseLength = '" + responseLength + '\'' +
                ",responseData = '" + responseData + '\'' +
                ",trxID = '" + trxID + '\'' +
                ",responseCode = '" + responseCode + '\'' +
                "}";
    }
}
