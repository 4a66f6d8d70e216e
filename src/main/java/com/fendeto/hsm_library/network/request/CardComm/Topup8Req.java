/*
 * Request body for the eighth top-up step, holding only a transaction ID and a unique code, both
 * settable; unlike the earlier steps, it has no payload field.
 */
package com.fendeto.hsm_library.network.request.CardComm;

// Request Body Top Up 8
public class Topup8Req {

    private String unique_code;
    private String trxID;

    public Topup8Req( String trxID, String unique_code) {

        this.trxID = trxID;
        this.unique_code = unique_code;
    }

    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }
    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }
    public String getTrxID() {
        return trxID;
    }
    public String getUnique_code() {
        return unique_code;
    }


    /**
     * Prints both values, the unique code included.
     */
    @Override
    public String toString() {
        return "Topup8Req{" +
                "trxID = '" + trxID + '\'' +
                ",uniqcode = '" + unique_code + '\'' +
                '}';
    }
}
