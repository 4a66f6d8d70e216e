/*
 * Gson parses a reply into this envelope, turning its "data" object into a DataTopup5ValResponse
 * and keeping "message" and "code" as strings. No validation happens, so callers must check the
 * status and data themselves.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class Topup5Response {

    @SerializedName("data")
    private DataTopup5ValResponse dataTopup5ValResponse;

    @SerializedName("message")
    private String message;

    /**
     * Filled from the "code" key and exposed under the name status.
     */
    @SerializedName("code")
    private String status;


    /**
     * Returns null when the reply carried no "data" object.
     */
    public DataTopup5ValResponse getData() {
        return dataTopup5ValResponse;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataTopup5ValResponse dataTopup5ValResponse) {
        this.dataTopup5ValResponse = dataTopup5ValResponse;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Topup5Response{" +
                "data = '" + dataTopup5ValResponse + '\'' +
                ",message = '" + message + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
