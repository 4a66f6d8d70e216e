/*
 * Gson fills this from the "data" object of a balance-load reply: an amount, a list of reservation
 * number strings and a total reservation count. Each field is bound to its snake_case JSON key.
 */
package com.fendeto.hsm_library.network.response.LoadBalance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataLoadBalanceResponse {

    /**
     * As a primitive int, amount reads 0 rather than null when the key is absent, and
     * totalReservation does the same.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("reservation_number")
    private List<String> reservationNumber ;

    @SerializedName("total_reservation")
    private int totalReservation;

    public int getAmount() {
        return amount;
    }

    /**
     * Hands back the stored list itself, so changes made through the returned list change this
     * object.
     */
    public List<String> getReservationNumber() {
        return reservationNumber;
    }

    public int getTotalReservation() {
        return totalReservation;
    }


    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setReservationNumber(List<String> reservationNumber) {
        this.reservationNumber = reservationNumber;
    }

    public void setTotalReservation(int totalReservation) {
        this.totalReservation = totalReservation;
    }

    @Override
    public String toString() {
        // Prints total_reservation before reservation_number, unlike the field order, and labels
        // each value with its JSON key.
        return
                "Data{" +
                        "amount = '" + amount + '\'' +
                        ",total_reservation = '" + totalReservation + '\'' +
                        ",reservation_number = '" + reservationNumber + '\'' +
                        "}";
    }
}
