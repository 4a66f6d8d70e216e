/*
 * Receives the data object of the first top-up reply from JSON through Gson, which fills the
 * private fields by the keys in @SerializedName; setters let code build or patch the same object
 * too. Topup1Response holds it as its data member.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class DataTopup1Response {
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseData")
    private String responseData;
    /**
     * A primitive int, so a reply without responseLength leaves 0, which looks the same as a real
     * length of zero.
     */
    @SerializedName("responseLength")
    private int responseLength;
    @SerializedName("trxID")
    private String trxID;
    /**
     * The JSON key unique_code is stored here, read and written through getUniqcode and
     * setUniqcode.
     */
    @SerializedName("unique_code")
    private String uniqcode;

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

    public String getUniqcode() {
        return uniqcode;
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

    public void setUniqcode(String uniqcode) {
        this.uniqcode = uniqcode;
    }

    @Override
    public String toString() {
        return "Data{" +
                ",responseLength = '" + responseLength + '\'' +
                ",responseData = '" + responseData + '\'' +
                ",trxID = '" + trxID + '\'' +
                ",responseCode = '" + responseCode + '\'' +
                ",unique_code = '" + uniqcode + '\'' +
                "}";
    }
}
