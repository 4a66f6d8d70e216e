package com.ralrarex.approovsdk;

import java.net.URL;
import java.util.List;
import java.util.Map;

/*
 * NetworkClient provides an abstract interface to a module that implements network communications
 * to the Approov cloud service.
 */
abstract class NetworkClient {

    public NetworkClient() {
    }

    // response data

    public class Response {
        /**
         * A new Response defaults to status 404 with no body and no fallback, so any field an
         * implementation leaves unset reads as a failed response.
         */
        int statusCode;
        String body;
        boolean fallback;

        // class initializer
        public Response() {
            statusCode = 404;
            body = null;
            fallback = false;
        }
    }

    // abstract methods

    public abstract Response sendRequest(String type, URL url, int timeoutMs,
        Map<String, List<String>> urlSuffixes, boolean useRsa, byte[] postData,
        Map<String, String> customHeaders);

    public abstract String fetchUrlContent(URL url, boolean useRsa);

    public abstract void reset();

    public abstract void preconnect(String type, URL url, int timeoutMs,
        Map<String, List<String>> urlSuffixes, Map<String, String> customHeaders);

    public abstract void setVerbose(boolean verbose);

    public abstract int getLastStatus();

    public abstract boolean isVerbose();

}
