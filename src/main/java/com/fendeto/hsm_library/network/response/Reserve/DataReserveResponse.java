/*
 * Holds the "data" object of a reservation reply, which carries one reservation number. Here it is
 * a single string, not the list that the balance-load data carries.
 */
package com.fendeto.hsm_library.network.response.Reserve;

import com.google.gson.annotations.SerializedName;

public class DataReserveResponse {

    /**
     * Null when the key is missing from the JSON.
     */
    @SerializedName("reservation_number")
    private String reservationNumber;


    public String getreservationNumber() {
        return reservationNumber;
    }

    public void setreservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
    }

    @Override
    public String toString() {
        return
                "Data{" +
                        "reservation_number = '" + reservationNumber + '\'' +
                        "}";
    }
}
