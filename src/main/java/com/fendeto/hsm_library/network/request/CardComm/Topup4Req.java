/*
 * Request body for the fourth top-up step, holding a payload, a transaction ID and a unique code,
 * each settable after construction. Arguments go to the constructor as requestData, trxID,
 * unique_code, which is not the order the fields are declared in.
 */
package com.fendeto.hsm_library.network.request.CardComm;

// Request Body Top Up 4
public class Topup4Req {

    private String unique_code;
    private String trxID;
    private String requestData;

    public Topup4Req(String requestData, String trxID, String unique_code) {
        this.requestData = requestData;
        this.trxID = trxID;
        this.unique_code = unique_code;
    }

    // Setter Top UP
    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }
    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    // getter Top up 4
    public String getRequestData() {
        return requestData;
    }
    public String getTrxID() {
        return trxID;
    }
    public String getUnique_code() {
        return unique_code;
    }



    /**
     * Prints all three values, the unique code included, in constructor order.
     */
    @Override
    public String toString() {
        return "Topup4Req{" +
                ",requestData = '" + requestData + '\'' +
                ",trxID = '" + trxID + '\'' +
                ",uniqcode = '" + unique_code + '\'' +
                '}';
    }
}
