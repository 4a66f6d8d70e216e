package com.ralrarex.approovsdk;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/*
 * RequestDispatcher maintains a set of targets for each type of request and provides
 * methods for making requests that involve one or more members of a set of cloud-based
 * hosts.
 */
class RequestDispatcher {

    /**
     * Each value is sent as the type name in requests and reports; fromValue returns null for an
     * unknown name.
     */
    public enum RequestType {
        NR_PASS ("pass"),
        NR_FAIL ("fail"),
        NR_CONFIG ("config"),
        NR_REFRESH ("refresh"),
        NR_CALIBRATE ("calibrate"),
        NR_ATTEST ("attest"),
        NR_REATTEST ("reattest"),
        NR_FAILOVER ("failover"),
        NR_REPORT ("report"),
        NR_PRECONNECT ("preconnect"),
        NR_RESUME ("resume"),
        NR_RECONNECT ("reconnect");

        private String value;
        private static Map<String, RequestType> typesByValue = new HashMap();
        static {
            for (RequestType type : RequestType.values()) {
                typesByValue.put(type.value, type);
            }
        }

        RequestType(String value) {
            this.value = value;
        }

        public static RequestType fromValue(final String value) {
            return typesByValue.get(value);
        }

        public String getValue() {
            return value;
        }
    }

    // modules
    private ErrorReporter reporter;
    private NetworkClient client;

    // cloud host targets by request type
    private Map<RequestType, List<RequestTarget>> targets;

    // generator for random numbers, e.g. for backoffs, etc.
    private Random random;

    // class constructor
    public RequestDispatcher(ErrorReporter reporter, NetworkClient client) {
        this.reporter = reporter;
        this.client = client;

        // create a host list map for request targets
        targets = new HashMap();

        // create a source of random numbers
        random = new Random();
    }

    /*
     * Sends a request to the registered targets for the type, trying each in turn until one
     * responds successfully. A failover response is returned straight away if the fail fast
     * flag is set, otherwise it is kept and returned once the targets reach the same host again
     * or run out. Statuses in a target's set of retry codes cause a random backoff before the
     * next target is tried. With the fail fast flag set, a missing response or a 408 Request
     * Timeout ends the request with null.
     */
    public NetworkClient.Response sendRequest(final RequestType type,
        final Map<String, List<String>> urlSuffixes, final boolean useRsa,
        final byte[] postData, final Map<String, String> customHeaders,
        final AttemptTracker attemptTracker, final boolean failFast) {

        // record the number of requests that have been attempted and loop on the
        // requests for that type
        NetworkClient.Response response = null;
        List<RequestTarget> requestTargets = targets.get(type);

        // return null if we do not have any targets
        if (requestTargets == null) {
            reporter.report(1050, type.getValue());
            return null;
        }

        // iterate over the targets for this request type and send request
        String failHost = null;
        Iterator<RequestDispatcher.RequestTarget> targetIterator = requestTargets.iterator();
        NetworkClient.Response lastResponse = null;
        while (targetIterator.hasNext() && !Thread.currentThread().isInterrupted()) {
            // get the next target
            RequestDispatcher.RequestTarget requestTarget = targetIterator.next();

            // return the failover response once the next target is the host that failed over
            if ((failHost != null) && failHost.equals(RequestDispatcher.RequestTarget.getUrl(requestTarget).toString())) {
                // return the fail over response
                return lastResponse;
            }

            // report the request starting with or without post data
            String startReport = type.getValue() + ":"
                + RequestDispatcher.RequestTarget.getName(requestTarget) + ":"
                + RequestDispatcher.RequestTarget.getUrl(requestTarget).toString() + ":"
                + RequestDispatcher.RequestTarget.getTimeoutMs(requestTarget) + "ms";
            if ((postData != null) && this.client.isVerbose()) {
                startReport += ":sending " + postData.length + " bytes";
            }
            reporter.report(1051, startReport);

            // support preconnect requests
            if (type == RequestType.NR_PRECONNECT || type == RequestType.NR_RECONNECT) {
                client.preconnect(type.getValue(), RequestDispatcher.RequestTarget.getUrl(requestTarget),
                    RequestDispatcher.RequestTarget.getTimeoutMs(requestTarget), urlSuffixes, customHeaders);

                // report the request finished
                reporter.report(1054, type.getValue() + ":"
                    + RequestDispatcher.RequestTarget.getName(requestTarget));
                return null;
            }

            // get a response from the network client
            response = client.sendRequest(type.getValue(), RequestDispatcher.RequestTarget.getUrl(requestTarget),
                RequestDispatcher.RequestTarget.getTimeoutMs(requestTarget), urlSuffixes, useRsa,
                postData, customHeaders);

            // check if the thread is interrupted during the network request
            if (Thread.currentThread().isInterrupted()) {
                // set the request as failed to avoid recording the request as good
                attemptTracker.setFailed(true);

                // report the request has been cancelled
                reporter.report(1114, type.getValue() + ":"
                    + RequestDispatcher.RequestTarget.getName(requestTarget));
                return null;
            }

            // if we do not have a response, set failed and continue to the next target
            if (response == null) {
                // set that this request attempt has failed to get a response
                attemptTracker.setFailed(true);

                // report that we have not received a response from the host
                if (!failFast) {
                    reporter.report(1052, type.getValue() + ":"
                        + RequestDispatcher.RequestTarget.getName(requestTarget));
                } else {
                    reporter.report(1238, type.getValue() + ":"
                        + RequestDispatcher.RequestTarget.getName(requestTarget));
                    return null;
                }

                // loop to try the next target
                continue;
            }

            // process a failover response by returning the failover list
            if (response.fallback == true) {
                reporter.report(1110, type.getValue() + ":"
                    + RequestDispatcher.RequestTarget.getName(requestTarget));
                if (!failFast) {
                    // record the fail host and body for the failover response
                    failHost = RequestDispatcher.RequestTarget.getUrl(requestTarget).toString();
                    lastResponse = response;

                    // continue looking for hosts to try for the failover
                    continue;
                } else {
                    // return the failover response
                    return response;
                }
            }

            // process successfully received before body check
            if (response.statusCode == 200) {
                // we must always have a body on success
                if (response.body == null) {
                    reporter.report(1069, type.getValue() + ":"
                        + RequestDispatcher.RequestTarget.getName(requestTarget));
                    return null;
                }

                // report the successful request
                String reportString = type.getValue() + ":"
                    + RequestDispatcher.RequestTarget.getName(requestTarget);
                if (this.client.isVerbose()) {
                    reportString += ":received " + response.body.length() + " bytes";
                }
                reporter.report(1054, reportString);
                return response;
            }

            // a request timeout counts against the pass as a bad attempt
            if (response.statusCode == 408) {
                // mark the attempt as failed
                attemptTracker.setFailed(true);
                if (failFast) {
                    reporter.report(1239, type.getValue() + ":"
                        + RequestDispatcher.RequestTarget.getName(requestTarget));
                    return null;
                }
            }

            // report on getting a response from the network client but with a non-success code
            reporter.report(1053, type.getValue() + ":" +
                RequestDispatcher.RequestTarget.getName(requestTarget) + ":" + response.statusCode);

            // find out if the status is in our retry code list, otherwise move on to the next target
            Set<Integer> retryCodes = RequestDispatcher.RequestTarget.getRetryCodes(requestTarget);

            // retry the request logic
            if (retryCodes.contains(response.statusCode)) {
                // setup the backoff time, maximum backoff minus minimum backoff plus minimum backoff
                int backoff = random.nextInt(RequestDispatcher.RequestTarget.getMaxBackoffMs(requestTarget)
                    - RequestDispatcher.RequestTarget.getMinBackoffMs(requestTarget))
                    + RequestDispatcher.RequestTarget.getMinBackoffMs(requestTarget);

                // record that we are going to retry
                reporter.report(1056, type.getValue() + ":" +
                    RequestDispatcher.RequestTarget.getName(requestTarget) + ":" +
                    RequestDispatcher.RequestTarget.getMinBackoffMs(requestTarget) + "-" +
                    RequestDispatcher.RequestTarget.getMaxBackoffMs(requestTarget) + "ms");

                // retry the request after a brief pause
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so that the loop condition ends the pass
                    // after this sleep.
                    Thread.currentThread().interrupt();
                    reporter.report(1057, e.toString());
                }
            }
        }

        // failed to complete the request
        reporter.report(1055, type.getValue());

        // return any failover response
        return lastResponse;
    }

    /*
     * Registers a target to receive requests of a specific type, including information
     * about the name, url, request timeout, the set of response codes that trigger
     * a retry, and the minimum and maximum backoffs for any retry.
     */
    public void registerTarget(RequestType type, String name, URL url, int timeoutMs,
        Set<Integer> retryCodes, int minBackoffMs, int maxBackoffMs) {

        // create the instance target
        RequestTarget target = new RequestTarget(name, url, timeoutMs, retryCodes,
            minBackoffMs, maxBackoffMs);

        // create the list for the request type if necessary
        List<RequestTarget> requestTargets = targets.get(type);
        if (requestTargets == null) {
            requestTargets = new ArrayList<RequestTarget>();
            targets.put(type, requestTargets);
        }

        // add the target to the list
        requestTargets.add(target);
    }

    /*
     * Returns true if a type of requests have any registered targets and false otherwise.
     */
    public boolean hasTargets(RequestType type) {
        return targets.containsKey(type);
    }

    /*
     * RequestTarget instances hold details of a server for the purpose of making requests.
     */
    public class RequestTarget {

        private String name;
        private URL url;
        private int timeoutMs;
        private Set<Integer> retryCodes;
        private int minBackoffMs;
        private int maxBackoffMs;

        public RequestTarget(String name, URL url, int timeoutMs, Set<Integer> retryCodes,
            int minBackoffMs, int maxBackoffMs) {
            this.name = name;
            this.url = url;
            this.timeoutMs = timeoutMs;
            this.retryCodes = retryCodes;
            this.minBackoffMs = minBackoffMs;
            this.maxBackoffMs = maxBackoffMs;
        }

        // accessors
        public static URL getUrl(RequestDispatcher.RequestTarget requestTarget) {
            return requestTarget.url;
        }

        public static String getName(RequestDispatcher.RequestTarget requestTarget) {
            return requestTarget.name;
        }

        public static int getTimeoutMs(RequestDispatcher.RequestTarget requestTarget) {
            return requestTarget.timeoutMs;
        }

        public static Set getRetryCodes(RequestDispatcher.RequestTarget requestTarget) {
            return requestTarget.retryCodes;
        }

        public static int getMaxBackoffMs(RequestDispatcher.RequestTarget requestTarget) {
            return requestTarget.maxBackoffMs;
        }

        public static int getMinBackoffMs(RequestDispatcher.RequestTarget requestTarget) {
            return requestTarget.minBackoffMs;
        }
    }

}
