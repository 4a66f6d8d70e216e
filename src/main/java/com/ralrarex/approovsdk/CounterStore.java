/*
 * Keeps integer counts per span in two insertion-ordered maps. record and recordIfAbsent write
 * only to the pending map, and toJson merges pending into committed before serializing. Every
 * method locks the instance, so merging and serializing happen together.
 */
package com.ralrarex.approovsdk;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CounterStore {
    private Map<String, Integer> counts;
    private Map<String, Integer> pendingCounts;

    public CounterStore() {
        this.counts = new LinkedHashMap<String, Integer>();
        this.pendingCounts = new LinkedHashMap<String, Integer>();
    }

    public synchronized void reset() {
        counts.clear();
        pendingCounts.clear();
    }

    public synchronized void clearCommitted() {
        // Pending counts survive this call and will appear in the next toJson output.
        counts.clear();
    }

    public synchronized String toJson() {
        // commit the pending counts
        for (Map.Entry<String, Integer> entry: pendingCounts.entrySet()) {
            // A pending value replaces any committed value for the same span: committed 3, then
            // pending 5, gives 5.
            counts.put(entry.getKey(), entry.getValue());
        }
        pendingCounts.clear();
        // serialize the counters
        JSONObject json_counts = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry: counts.entrySet())
                json_counts.put(entry.getKey(), entry.getValue());
        } catch (JSONException jsone) {
            // fall back to an empty object if serialization fails
            return "{}";
        }
        return json_counts.toString();
    }

    public synchronized void record(String codeSpan, int value) {
        pendingCounts.put(codeSpan, value);
    }

    public synchronized void recordIfAbsent(String codeSpan, int value) {
        // Keeps the first pending value for a span, but a later record call still overwrites it.
        if (!pendingCounts.containsKey(codeSpan))
            pendingCounts.put(codeSpan, value);
    }
}
