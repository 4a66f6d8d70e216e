/*
 * Top level of a service reply: Gson parses the nested data object into DataGetServiceResponse
 * along with the message beside it, and with no setters the values come only from parsing.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class GetServiceResponse {

    @SerializedName("data")
    private DataGetServiceResponse dataGetServiceResponse;

    @SerializedName("message")
    private String message;

    /**
     * The JSON key is code, but the getter calls it status.
     */
    @SerializedName("code")
    private String status;

    public DataGetServiceResponse getData() {
        return dataGetServiceResponse;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "GetServiceResponse{" +
                "data = '" + dataGetServiceResponse + '\'' +
                ",message = '" + message + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
