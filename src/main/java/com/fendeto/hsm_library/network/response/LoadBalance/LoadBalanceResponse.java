/*
 * Wraps a balance-load reply: Gson reads code and message as strings and parses "data" into a
 * DataLoadBalanceResponse. getData returns that object as it was stored.
 */
package com.fendeto.hsm_library.network.response.LoadBalance;

import com.google.gson.annotations.SerializedName;

public class LoadBalanceResponse {


    @SerializedName("code")
    private String code;

    /**
     * Stays null if the reply has no "data" key, so callers should check it before reading the
     * amount or the list.
     */
    @SerializedName("data")
    private DataLoadBalanceResponse dataLoadBalanceResponse;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public DataLoadBalanceResponse getData() {
        return dataLoadBalanceResponse;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataLoadBalanceResponse dataLoadBalanceResponse) {
        this.dataLoadBalanceResponse = dataLoadBalanceResponse;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints code first, then data through its own toString, then message.
        return "LoadBalanceResponse{" +
                "code = '" + code + '\'' +
                ",data = '" + dataLoadBalanceResponse + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }
}
