/*
 * Top level of the first top-up reply: Gson parses the nested data object into DataTopup1Response
 * next to message and code, and the setters let code build the same shape by hand.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class Topup1Response {
    @SerializedName("data")
    private DataTopup1Response dataTopup1Response;
    @SerializedName("message")
    private String message;
    /**
     * The reply's code key is stored here and exposed as status.
     */
    @SerializedName("code")
    private String status;

    public DataTopup1Response getData() {
        return dataTopup1Response;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataTopup1Response dataTopup1Response) {
        this.dataTopup1Response = dataTopup1Response;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Embeds the data object's own toString, or null when the data key was absent.
        return "Topup1Response{" +
                "data = '" + dataTopup1Response + '\'' +
                ",message = '" + message + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
