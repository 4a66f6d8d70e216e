/*
 * Wraps a history reply: Gson reads code and message as strings and parses the "data" array into a
 * list of DataHistoryResponse entries. getData returns that list as stored.
 */
package com.fendeto.hsm_library.network.response.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryResponse {

    @SerializedName("code")
    private String code;

    /**
     * Null when the reply has no "data" key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("data")
    private List<DataHistoryResponse> dataHistoryResponse;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public List<DataHistoryResponse> getData() {
        return dataHistoryResponse;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataHistoryResponse> dataHistoryResponse) {
        this.dataHistoryResponse = dataHistoryResponse;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints the list through List.toString, which calls each entry's toString, so the data
        // part reads like a bracketed series of entries.
        return "History{" +
                "code = '" + code + '\'' +
                ",data = '" + dataHistoryResponse + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }

}
