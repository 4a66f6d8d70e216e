package com.ralrarex.approovsdk;

/*
 * ApproovResult contains the final results for the operation of the Approov API
 */
class ApproovResult {

    /**
     * The type records the last setter or mark called. Fields set earlier are not cleared, so a
     * getter may still return data from a previous type.
     */
    public enum ResultType {
        Unknown,                // the final result has not been set
        Config,                 // configuration has been fetched
        Resumption,             // resumption has been fetched
        ApproovToken,           // an Approov token has been set
        SecureString,           // a secure string has been fetched
        CustomJWT,              // a custom JWT has been generated
        TraceMessage,           // a trace message has been generated
        WaitOnly                // no data has been fetched or generated
    }

    // result type and associated data
    private ResultType resultType = ResultType.Unknown;
    private String approovToken;
    private String customJwt;
    private String secureKey;
    private String secureValue;
    private String traceMessage;

    public ApproovResult() {
    }

    // result data accessors

    public String getCustomJwt() {
        return customJwt;
    }

    public String getSecureKey() {
        return secureKey;
    }

    public String getSecureValue() {
        return secureValue;
    }

    public String getTraceMessage() {
        return traceMessage;
    }

    // additional accessors

    public ResultType getResultType() {
        return resultType;
    }

    public String getApproovToken() {
        return approovToken;
    }

    // mutators

    public void markAsConfig() {
        resultType = ResultType.Config;
    }

    public void markAsResumption() {
        resultType = ResultType.Resumption;
    }

    public void setApproovToken(String approovToken) {
        this.resultType = ResultType.ApproovToken;
        this.approovToken = approovToken;
    }

    public void setCustomJwt(String customJwt) {
        this.resultType = ResultType.CustomJWT;
        this.customJwt = customJwt;
    }

    public void setTraceMessage(String traceMessage) {
        this.resultType = ResultType.TraceMessage;
        this.traceMessage = traceMessage;
    }

    /**
     * The key and value are stored as one pair, so both always come from the same call.
     */
    public void setSecureString(String secureKey, String secureValue) {
        this.resultType = ResultType.SecureString;
        this.secureKey = secureKey;
        this.secureValue = secureValue;
    }

}
