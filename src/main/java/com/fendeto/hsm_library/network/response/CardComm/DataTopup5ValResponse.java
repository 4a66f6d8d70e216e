/*
 * Maps the data object of a top-up validation reply from JSON: Gson puts each @SerializedName key
 * into its private field, and the setters let code fill or overwrite the four values.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class DataTopup5ValResponse {
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseData")
    private String responseData;
    /**
     * An absent key leaves this primitive int at 0, not null.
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

    /**
     * Marked NonNull for Android lint and callers; string concatenation always yields a string,
     * even when every field is null.
     */
    @NonNull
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
