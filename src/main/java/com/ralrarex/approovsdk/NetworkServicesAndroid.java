/*
 * Carries the SDK's HTTP traffic over OkHttp. One shared client is built lazily, with a single
 * timeout for connect, read, write and whole call, plus optional SHA-256 certificate pins. It is
 * rebuilt when the pin-map reference or the timeout changes, or after `reset`. `sendRequest` runs
 * a blocking call with at most one TLS retry and maps failures to a fallback response, an empty
 * response or null; `preconnect` enqueues an asynchronous call whose outcome is only logged.
 * TimingListener links OkHttp events to request ids registered through `trackCall` and reports
 * phase durations to the MetricsReporter. When enabled, native pings run on each connect.
 */
package com.ralrarex.approovsdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class NetworkServicesAndroid extends NetworkServices {
  /**
   * Null until the first `preconnect` or `sendRequest`, and again after `reset`.
   */
  private OkHttpClient client;
  private TimingListener eventListener;
  private ErrorReporter eventLogger;
  private int timeoutMs;
  private MetricsReporter metrics;
  /**
   * Compared by reference in `preconnect` and `sendRequest`, so an equal map held in a different
   * object still triggers a rebuild.
   */
  private Map<String, List<String>> pinnedHosts;
  /**
   * Set through `setVerbose`, and read by TimingListener from OkHttp's connection threads.
   */
  private boolean pingEnabled = false;
  public native int ping(String hostName);
  public native int readLastPingTime();

  /**
   * Carries the request id, so completion of an enqueued call can clear that id's timings.
   */
  public class ResponseCallback implements Callback
  {
    private String tag;
    public ResponseCallback(String atag)
    {
      tag = atag;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
      NetworkServicesAndroid.this.eventLogger.report(1231, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // OkHttp gives no handshake for a plain-HTTP response; that case is reported as code 1233
        // instead.
        Handshake handshake = response.handshake();
        if (handshake != null)
          NetworkServicesAndroid.this.eventLogger.report(1232, handshake.tlsVersion() +
                ", CipherSuite:" + handshake.cipherSuite());
        else
          NetworkServicesAndroid.this.eventLogger.report(1233);
        TimingListener.endTransaction(NetworkServicesAndroid.this.eventListener, tag);
        // The body is never read; closing releases the connection.
        response.close();
    }
  }

  /**
   * One instance serves every call the shared client makes. It finds a call's request id by
   * searching callsByTag, so calls never passed to `trackCall` are ignored. `startTimes` holds one
   * start per tag, and each start event overwrites the last. For example, dnsStart at 100 and
   * dnsEnd at 130 records tagDNS = 30; connectionAcquired at 200 and connectionReleased at 450
   * records tagTransaction = 250.
   */
  public class TimingListener extends EventListener
  {
    /**
     * Entries are only added or replaced in this class; reusing a tag points it at the newest
     * Call.
     */
    private Map<String, Call> callsByTag = new HashMap<>();
    private Map<String, Long> startTimes = new HashMap<>();

    @Override
    public void dnsStart(Call call, String domainName)
    {
      recordStartTime(call);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList)
    {
      recordElapsed("DNS", call);
      if (inetAddressList.size() == 1)
        NetworkServicesAndroid.this.eventLogger.report(1218, "single address");
      else
        NetworkServicesAndroid.this.eventLogger.report(1218, Integer.toString(inetAddressList.size()) + " addresses");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy)
    {
      recordStartTime(call);
      String ipAddress = inetSocketAddress.getAddress().getHostAddress();
      NetworkServicesAndroid.this.eventLogger.report(1241, ipAddress);
      // perform ping
      if (NetworkServicesAndroid.isPingEnabled(NetworkServicesAndroid.this)) {
        NetworkServicesAndroid.this.eventLogger.report(1242, ipAddress);
        // OkHttp invokes listener methods synchronously, so the ping runs inside the connect phase
        // whose start was just recorded. A non-zero result is reported.
        int ret = NetworkServicesAndroid.this.ping(ipAddress);
        if (ret != 0)
          NetworkServicesAndroid.this.eventLogger.report(1243, ipAddress);
      }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol)
    {
      recordElapsed("Connect", call);
      NetworkServicesAndroid.this.eventLogger.report(1219, inetSocketAddress.getAddress().getHostAddress());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection)
    {
      recordStartTime(call);
    }

    @Override
    public void connectionReleased(Call call, Connection connection)
    {
      recordElapsed("Transaction", call);
    }

    /**
     * Static entry points taking the listener explicitly; they simply delegate to the synchronized
     * instance methods.
     */
    public static void trackCall(TimingListener listener, String tag, Call call)
    {
      listener.putCall(tag, call);
    }

    public static void endTransaction(TimingListener listener, String tag)
    {
      listener.clearTimings(tag);
    }

    private synchronized void putCall(String tag, Call call)
    {
      callsByTag.put(tag, call);
    }

    /**
     * Linear scan by reference equality; if several tags map to the same Call, whichever the
     * HashMap yields first wins.
     */
    private synchronized String findTag(Call call)
    {
      for (Map.Entry<String,Call> entry : callsByTag.entrySet()) {
        if (entry.getValue() == call)
          return entry.getKey();
      }
      return null;
    }

    private synchronized void recordStartTime(Call call)
    {
      String tag = findTag(call);
      if (tag == null)
        return;
      startTimes.put(tag, System.currentTimeMillis());
    }

    /**
     * Records nothing if the call is untracked or no start was stored for its tag. The metric name
     * is the tag plus the phase, for example "resumeDNS".
     */
    private synchronized void recordElapsed(String measurement, Call call)
    {
      String tag = findTag(call);
      if (tag == null)
        return;
      Long start = startTimes.get(tag);
      if (start == null)
        return;
      long interval = System.currentTimeMillis() - start;
      NetworkServicesAndroid.getMetrics(NetworkServicesAndroid.this).addTiming(tag + measurement, (int) interval);
    }

    /**
     * Resets only the DNS and Connect metrics; the Transaction timing is left as recorded.
     */
    private synchronized void clearTimings(String tag) {
      NetworkServicesAndroid.getMetrics(NetworkServicesAndroid.this).setTiming(tag + "DNS", 0);
      NetworkServicesAndroid.getMetrics(NetworkServicesAndroid.this).setTiming(tag + "Connect", 0);
    }
  }

  /**
   * Parses the exception text. It looks for a line starting "  Peer certificate chain:" and logs
   * each following "    sha256/" line. `substring(11)` drops the four spaces and "sha256/" (4 + 7
   * = 11), leaving the bare hash. Only the first such block is logged.
   */
  private void logPeerChain(SSLException e)
  {
    String certificate;
    String[] lines = e.toString().split(System.lineSeparator());
    int index = 0;
    while (index < lines.length) {
      if (lines[index].startsWith("  Peer certificate chain:")) {
        eventLogger.report(1258);
        index++;
        while (index < lines.length && lines[index].startsWith("    sha256/")) {
          certificate = lines[index].substring(11);
          eventLogger.report(1259, certificate);
          index++;
        }
        break;
      }
      index++;
    }
  }

  /**
   * Returns a chain only when the cause chain is SSLException, then CertificateException, then
   * CertPathValidatorException; any other shape gives null.
   */
  private List<? extends Certificate> getPeerCertificates(SSLException e)
  {
    List <? extends Certificate> certChain = null;
    Throwable cause = e.getCause();
    if (cause instanceof java.security.cert.CertificateException) {
      Throwable cause2 = cause.getCause();
      if (cause2 instanceof java.security.cert.CertPathValidatorException) {
        CertPath certPath = ((java.security.cert.CertPathValidatorException) cause2).getCertPath();
        certChain = certPath.getCertificates();
      }
    }
    return certChain;
  }

  private void logCertificateIssuers(SSLException e)
  {
    List <? extends Certificate> certs = getPeerCertificates(e);
    if (certs == null)
      return;
    // Certificates that are not X.509 are skipped; each X.509 issuer name is logged in chain
    // order.
    for (java.security.cert.Certificate c : certs) {
      if (c instanceof java.security.cert.X509Certificate){
        java.security.cert.X509Certificate x5c = (java.security.cert.X509Certificate)c;
        java.security.Principal issuerPrincipal = x5c.getIssuerX500Principal();
        String issuerName = issuerPrincipal.toString();  
        eventLogger.report(1257, issuerName);
      }
    }
  }

  private void configureClient(int timeoutMs, Map<String, List<String>> hosts)
  {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .eventListener(eventListener)
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
    // A null or empty host map builds a client with no pinner. Each pin is prefixed with
    // "sha256/", so map values must be bare base64 hashes.
    if ((hosts != null) && !hosts.isEmpty())
    {
      CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
      // programatically add pins to builder
      for (Map.Entry<String, List<String>> entry : hosts.entrySet()) {
        List<String> pins = entry.getValue();
        for(String pin : pins) {
          pinnerBuilder = pinnerBuilder.add(entry.getKey(), "sha256/" + pin); 
        }
      }
      clientBuilder = clientBuilder.certificatePinner(pinnerBuilder.build());
    }
    eventLogger.report(1143, timeoutMs + "ms");
    client = clientBuilder.build();
    // Storing the map reference and the timeout lets later calls detect when a rebuild is needed.
    pinnedHosts = hosts;
    this.timeoutMs = timeoutMs;
  }

  public static TimingListener getEventListener(NetworkServicesAndroid client)
  {
    return client.eventListener;
  }

  public static ErrorReporter getEventLogger(NetworkServicesAndroid client)
  {
    return client.eventLogger;
  }

  public static MetricsReporter getMetrics(NetworkServicesAndroid client)
  {
    return client.metrics;
  }

  public static boolean isPingEnabled(NetworkServicesAndroid client)
  {
    return client.pingEnabled;
  }

  /**
   * Only the collaborators are stored here; the HTTP client is built on first use.
   */
  public NetworkServicesAndroid(ErrorReporter eventLogger, MetricsReporter metricsReporter)
  {
    client = null;
    this.eventLogger = eventLogger;
    this.metrics = metricsReporter;
    eventListener = new TimingListener();
  }

  @Override
  public boolean isVerbose()
  {
    // Returns true whatever `setVerbose` was given; that flag drives only pinging.
    return true;
  }

  @Override
  public void setVerbose(boolean enabled)
  {
    pingEnabled = enabled;
  }

  @Override
  public void reset()
  {
    // Dropping the client makes the next request call `configureClient` again.
    client = null;
  }

  @Override
  public int getLastStatus()
  {
    return readLastPingTime();
  }

  /**
   * Check an url providing a pin certificate that does not exist actually.
   * In case it is successful the connect worked, otherwise return the sha256 pin.
   * The calling app there can decide how to proceed.
   * @param url the url to be checked
   * @param quiet return null instead of a diagnostic message on failure
   * @return "CONNECT" if successful. Otherwise the sha256 pins or an error message.
   */
  @Override
  public String fetchUrlContent(URL url, boolean quiet)
  {
    // testing with a dummy pin - otherwise non-pinned urls success.
    OkHttpClient tmpClient = new OkHttpClient.Builder()
            .connectTimeout(2000, TimeUnit.MILLISECONDS)
            .readTimeout(2000, TimeUnit.MILLISECONDS)
            .writeTimeout(2000, TimeUnit.MILLISECONDS)
            .callTimeout(2000, TimeUnit.MILLISECONDS)
            .certificatePinner(new CertificatePinner.Builder().add(url.getHost(),
                                                                   "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").build()).build();
    // Uses a throwaway client, with its own fixed 2000 ms limits, so the shared client and its
    // pins stay untouched.
    Request request = new Request.Builder().url(url).build();

    Response response = null;
    StringBuilder sb = new StringBuilder();
    String lineSeparator = System.getProperty("line.separator");
    // Every diagnostic result starts with this header; "CONNECT" and quiet nulls do not.
    sb.append("probe result for " + url.toString() + ":" + lineSeparator);

    try {
      response = tmpClient.newCall(request).execute();
    } catch (SSLPeerUnverifiedException e) {
      if (quiet)
        return null;
      String[] lines = e.toString().split(lineSeparator);
      for (int i = 0; i < lines.length; i++) {
        // Collects the hashes of the peer chain from the pin-failure text, skipping the probe's
        // own pin, each as a space plus the hash on its own line.
        if (lines[i].startsWith("    sha256/") &&
                !lines[i].startsWith("    sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")) {
          sb.append(" ").append(lines[i].substring(11)).append(lineSeparator);
        }
      }
      return sb.toString();
    } catch (IOException e) {
      if (quiet)
        return null;
      sb.append("IOException: ").append(e.toString()).append(lineSeparator);
      return sb.toString();
    }
    if (response == null)
      return sb.append("NoResponse").append(lineSeparator).toString();
    response.close();
    // The response is closed first, but its status code stays readable. Only 200 counts as
    // success; a 404, for example, gives "HttpResponseCode: 404" unless quiet.
    if (response.code() == 200)
      return "CONNECT";
    if (quiet)
      return null;
    sb.append("HttpResponseCode: ").append(response.code()).append(lineSeparator);
    return sb.toString();
  }

  @Override
  public void preconnect(String requestId, URL url, int timeoutMs, Map<String, List<String>> hosts,
                  Map<String, String> headers)
  {
    if ((client == null) || (pinnedHosts != hosts) || (this.timeoutMs != timeoutMs)) {
      // Only reconfigure the client if necessary...
      configureClient(timeoutMs, hosts);
    }
    Request.Builder requestBuilder = new Request.Builder().url(url);
    // Headers must be non-null; `header` replaces any earlier value under the same name.
    for (Map.Entry<String, String> entry : headers.entrySet())
      requestBuilder = requestBuilder.header(entry.getKey(), entry.getValue());
    Request request = requestBuilder.build();
    Call call = client.newCall(request);
    // The call is tracked before `enqueue`, so its first listener events can already find the tag.
    NetworkServicesAndroid.TimingListener.trackCall(
                              NetworkServicesAndroid.getEventListener(this), requestId, call);
    call.enqueue(new ResponseCallback(requestId));
  }

  @Override
  public NetworkResponse sendRequest(String requestId, URL url, int timeoutMs, Map<String, List<String>> hosts,
                              boolean quiet, byte[] body, Map<String, String> headers)
  {
    NetworkResponse response = null;
    if ((client == null) || (pinnedHosts != hosts) || (this.timeoutMs != timeoutMs)) {
      // Only reconfigure the client if necessary...
      configureClient(timeoutMs, hosts);
      // On a rebuild, a request id of "resume" is also reported as code 1256.
      if (requestId.equals("resume"))
        NetworkServicesAndroid.this.eventLogger.report(1256);
    }
    Request.Builder requestBuilder = new Request.Builder().url(url);
    if (body != null) {
      // A body makes this a PUT with an octet-stream type; without one, the builder's default GET
      // is sent.
      requestBuilder = requestBuilder.put(RequestBody.create(
              MediaType.parse("application/octet-stream"), body));
    }
    for (Map.Entry<String,String> entry : headers.entrySet())
      requestBuilder = requestBuilder.header(entry.getKey(), entry.getValue());
    Request request = requestBuilder.build();

    // At most two attempts. The second happens only when not quiet, pins have been configured, and
    // the first failed in TLS. The retry first rebuilds the client with the same settings.
    boolean attemptRetry = true;
    boolean retried = false;
    Response ok_response = null;
    while(attemptRetry) {
      try {
        Call call = client.newCall(request);
        // Each attempt creates a new Call, so the tag is re-registered to keep listener lookups
        // working.
        NetworkServicesAndroid.TimingListener.trackCall(
                                  NetworkServicesAndroid.getEventListener(this), requestId, call);
        ok_response = call.execute();
        attemptRetry = false;
      }
      catch (SSLPeerUnverifiedException | SSLHandshakeException e) {
        // if this is the initial attempt to perform a request and we were pinned
        // then try once more, still pinned
        if (!quiet && pinnedHosts != null && !retried) {
          NetworkServicesAndroid.this.eventLogger.report(1142);
          configureClient(timeoutMs, hosts);
          retried = true;
          attemptRetry = true;
        } else {
          // Pin mismatches are logged from the exception text, and handshake failures from the
          // certificate path. Both return a response with only `fallback` set.
          if (e instanceof SSLPeerUnverifiedException) {
            NetworkServicesAndroid.this.eventLogger.report(1111, e.toString());
            logPeerChain(e);
          } else {
            NetworkServicesAndroid.this.eventLogger.report(1173, e.toString());
            logCertificateIssuers(e);
          }
          response = new NetworkResponse();
          response.fallback = true;
          return response;
        }
      }
      catch (UnknownHostException e) {
        // Distinguishes an unresolved host from other I/O errors: this path returns an empty
        // response, while the catch below returns null. It must precede that catch, since
        // UnknownHostException is an IOException.
        NetworkServicesAndroid.this.eventLogger.report(1128, e.toString());
        response = new NetworkResponse();
        return response;
      }
      catch(IOException e) {
        NetworkServicesAndroid.this.eventLogger.report(1024, e.toString());
        return null;
      }
    }
    if (ok_response == null)
      return null;

    Handshake handshake = ok_response.handshake();
    if (handshake != null)
      eventLogger.report(1144, handshake.tlsVersion() + ", CipherSuite:" +
              handshake.cipherSuite());
    response = new NetworkResponse();
    try {
      // The whole body is read as a string. A read failure closes the response and returns null,
      // leaving the tag's timings uncleared.
      response.statusCode = ok_response.code();
      if (ok_response.body() != null)
        response.body = ok_response.body().string();
    } catch (IOException e) {
      eventLogger.report(1025, e.toString());
      ok_response.close();
      return null;
    }  
    ok_response.close();
    // Only a fully read response clears the DNS and Connect timings here.
    NetworkServicesAndroid.TimingListener.endTransaction(
                              NetworkServicesAndroid.getEventListener(this), requestId);
    return response;
  }

}
