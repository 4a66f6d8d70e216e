/*
 * Receives the data object of a service reply: Gson matches each JSON key named in @SerializedName
 * to its private field by reflection, since the class has no constructor or setters, and the
 * getters return the values unchanged. GetServiceResponse holds it as its data member.
 */
package com.fendeto.hsm_library.network.response.CardComm;

import com.google.gson.annotations.SerializedName;

public class DataGetServiceResponse {
    @SerializedName("bReadNS")
    private String bReadNS;

    @SerializedName("bReadS")
    private String bReadS;

    @SerializedName("bWrite")
    private String bWrite;

    /**
     * The key lFlag lands here as a boxed Integer, so a reply without it leaves null, and unboxing
     * getLocFlag's result to int would then throw.
     */
    @SerializedName("lFlag")
    private Integer locFlag;

    @SerializedName("sMutual")
    private String sMutual;

    @SerializedName("sReadNS")
    private String sReadNS;

    @SerializedName("sysCode")
    private String sysCode;

    public String getBReadNS() {
        return bReadNS;
    }

    public String getBReadS() {
        return bReadS;
    }

    public String getBWrite() {
        return bWrite;
    }

    public Integer getLocFlag() {
        return locFlag;
    }

    public String getSMutual() {
        return sMutual;
    }

    public String getSReadNS() {
        return sReadNS;
    }

    public String getSysCode() {
        return sysCode;
    }

    @Override
    public String toString() {
        return "Data{" +
                "sysCode = '" + sysCode + '\'' +
                ",bReadNS = '" + bReadNS + '\'' +
                ",bReadS = '" + bReadS + '\'' +
                ",bWrite = '" + bWrite + '\'' +
                ",sReadNS = '" + sReadNS + '\'' +
                ",sMutual = '" + sMutual + '\'' +
                ",locFlag = '" + locFlag + '\'' +
                "}";
    }
}
