/*
 * Top level of a top-up reply whose data object parses into DataTopup2Response, with message and
 * code beside it; Gson fills all three fields by their @SerializedName keys and setters allow
 * building it by hand.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class Topup2Response {
    @SerializedName("data")
    private DataTopup2Response dataTopup2Response;
    @SerializedName("message")
    private String message;
    /**
     * Holds the reply's code key, exposed through getStatus and setStatus.
     */
    @SerializedName("code")
    private String status;

    public DataTopup2Response getData() {
        return dataTopup2Response;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataTopup2Response dataTopup2Response) {
        this.dataTopup2Response = dataTopup2Response;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null data object prints as 'null' inside the quotes.
        return "Topup2Response{" +
                "data = '" + dataTopup2Response + '\'' +
                ",message = '" + message + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
