/*
 * Maps a top-up reply's data object from JSON: alongside the code, data, length and transaction id
 * that the other top-up data classes share, it takes a load balance number under the key
 * load_balance_number. Gson fills the private fields by their @SerializedName keys, and the
 * setters let code fill or overwrite them.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class DataTopup6Response {
    /**
     * The snake_case JSON key is bound to this camelCase field only by the annotation, so renaming
     * the field is harmless, but changing the key string leaves it null for replies that still
     * send load_balance_number.
     */
    @SerializedName("load_balance_number")
    private String loadBalanceNumber;
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseData")
    private String responseData;
    /**
     * Primitive int, so a missing key leaves 0.
     */
    @SerializedName("responseLength")
    private int responseLength;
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
                ",loadBalanceMuber = '" + loadBalanceNumber + '\'' +
                "}";
    }
}
