/*
 * Gson maps a reply into this envelope: "data" becomes a DataTopup6Response, and "message" and
 * "code" stay plain strings. The setters let code build the same shape without parsing, for
 * example in tests.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class Topup6Response {

    @SerializedName("data")
    private DataTopup6Response dataTopup6Response;

    @SerializedName("message")
    private String message;

    /**
     * Bound to the "code" key, not to a key named status.
     */
    @SerializedName("code")
    private String status;


    public DataTopup6Response getData() {
        return dataTopup6Response;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataTopup6Response dataTopup6Response) {
        this.dataTopup6Response = dataTopup6Response;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The nested part prints as null when data was absent or never set.
     */
    @Override
    public String toString() {
        return "Topup6Response{" +
                "data = '" + dataTopup6Response + '\'' +
                ",message = '" + message + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
