/*
 * Another reservation reply envelope with the same three JSON keys as ReserveResponse. Its "data"
 * object also becomes a DataReserveResponse, so both reply kinds expose the reservation number the
 * same way.
 */
package com.fendeto.hsm_library.network.response.Reserve;

import com.google.gson.annotations.SerializedName;

public class ReserveValResponse {


    @SerializedName("code")
    private String code;

    /**
     * Shares the DataReserveResponse type with ReserveResponse and is null when "data" is absent.
     */
    @SerializedName("data")
    private DataReserveResponse dataReserveResponse;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public DataReserveResponse getData() {
        return dataReserveResponse;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataReserveResponse dataReserveResponse) {
        this.dataReserveResponse = dataReserveResponse;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Labels itself ReserveValResponse, which tells its log lines apart from those of
        // ReserveResponse.
        return "ReserveValResponse{" +
                "code = '" + code + '\'' +
                ",data = '" + dataReserveResponse + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }
}
