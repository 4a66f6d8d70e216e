package com.ralrarex.approovsdk;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Owns three executors: a single-thread queue that serializes enqueued fetch tasks, a single fetch
 * thread that runs each network fetch so it can be bounded by a timeout, and a fixed pool for
 * application callbacks.
 */
class TokenFetcher {
    private int retryDelayMs = 500;
    private int callbackThreads = 5;
    private Approov approov;
    private ErrorReporter errorReporter;
    private FetchState state;
    private AppConfig logger;
    private ThreadPoolExecutor fetchQueueExecutor;
    private ExecutorService fetchExecutor;
    private ExecutorService callbackExecutor;

    /**
     * This is used to name created threads.  The default ThreadFactory doesn't do this and we will much prefer
     * to see Approov-Fetch-Executor in the log instead of pool-nnn-thread-mmm.
     */
    public class NamedThreadFactory implements ThreadFactory {
        private String threadName;

        @Override public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, this.threadName);
            // Raises priority four steps above normal so fetch and callback threads are scheduled
            // ahead of ordinary application threads.
            thread.setPriority(Thread.NORM_PRIORITY + 4);
            return thread;
        }

        public NamedThreadFactory(String name) {
            this.threadName = name;
        }
    }

    public TokenFetcher(ErrorReporter reporter, FetchState initState, AppConfig config) {
        approov = new Approov();
        this.errorReporter = reporter;
        this.state = initState;
        this.logger = config;

        //  Create a queue executor of a single thread, which is used to serialize the enqueued tasks
        fetchQueueExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(), new NamedThreadFactory("Approov-Fetch-Queue-Executor"), new ThreadPoolExecutor.AbortPolicy());

        //  create the single background thread into which token fetches are submitted
        fetchExecutor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("Approov-Fetch-Executor"));

        //  create the callback threads; callbacks into the embedding application code run on their
        //  own fixed pool of threads, so it is possible for the callback(s) to run concurrently
        callbackExecutor = Executors.newFixedThreadPool(callbackThreads,
            new NamedThreadFactory("Approov-Callback"));
    }

    public static AppConfig getLogger(TokenFetcher f) { return f.logger; }
    public static ErrorReporter getErrorReporter(TokenFetcher f) { return f.errorReporter; }

    public Approov.TokenFetchResult buildStatusResult(
        Approov.TokenFetchStatus status, String info, String pin,
        boolean isForced, boolean networkIsAvailable) {
        return approov.buildStatusResult(status, info, pin, isForced, networkIsAvailable);
    }

    public Approov.TokenFetchResult buildSignedResult(
        String verifiedJWT, String error, String logs, String pin, String info, boolean canRetry,
        boolean isForced, byte [] updatedConfig) {
        return approov.buildSignedResult(
            verifiedJWT, error, logs, pin, info, canRetry, isForced, updatedConfig);
    }

    /**
     * Runs the supplied fetch on the fetch executor and waits for its outcome.
     * @param maxTimeout - maximum time to wait in milliseconds
     * @param callable - fetch to run
     * @return the fetch outcome; POOR_NETWORK on timeout or interruption, INTERNAL_ERROR if the fetch failed
     */
    public FetchOutcome fetchWithTimeout(long maxTimeout, Callable<FetchOutcome> callable) {
        Future<FetchOutcome> future = fetchExecutor.submit( callable );
        // Starts as POOR_NETWORK so that a timeout or interruption, which leave this untouched,
        // report a poor network to the caller.
        FetchOutcome result = new FetchOutcome(Approov.TokenFetchStatus.POOR_NETWORK, null);

        try {
            result = future.get( maxTimeout, TimeUnit.MILLISECONDS);
        } catch (final ExecutionException e) {
			result = new FetchOutcome(Approov.TokenFetchStatus.INTERNAL_ERROR, null);
            // Cancelling with interruption frees the single fetch thread; otherwise a stuck fetch
            // would block every later submission.
            boolean cancelled = future.cancel( true );
            errorReporter.report(1028, cancelled + ", " + describeThrowable(e));
            logger.log("InternalError:" + describeThrowable(e));
        } catch (final InterruptedException e) {
            boolean cancelled = future.cancel( true );
            errorReporter.report(1038, cancelled + ", " + e.toString());
        } catch (final TimeoutException e) {
            // The task keeps the only fetch thread until it stops, so it is interrupted here
            // rather than left running.
            boolean cancelled = future.cancel( true );
            errorReporter.report(1039, cancelled + ", " + e.toString());
            // The pause spaces out retries after a timeout; an interrupt during the pause is
            // swallowed and the POOR_NETWORK result still returns.
            try { // pause briefly before returning
                Thread.sleep(retryDelayMs);
            } catch (final InterruptedException ie) {
            }
        }
        return result;
    }

    /**
     * Extracts the first 80 characters of the throwable's description (or that of its cause), together with
     * the SDK code locations that appear in the stack trace.
     * @param e - throwable to parse
     * @return String - buffer with textual description of the fault
     */
    private String describeThrowable(Throwable e) {
        // The full stack trace is only scanned for frames inside this package; the output keeps at
        // most the first 80 characters of the message plus those frames.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(baos));
        String exceptionAllText = baos.toString();
        StringBuffer buf = new StringBuffer();

        String exceptionMessage = e.toString();
        if (e.getCause() != null) {
            // A wrapped cause, as an ExecutionException carries, describes the real fault better
            // than the wrapper itself.
            exceptionMessage = e.getCause().toString();
        }
        int len = exceptionMessage.length();
        //  obtain only the first 80 characters of the exception
        buf.append(exceptionMessage.substring(0, len > 80 ? 80 : len));

        BufferedReader r = new BufferedReader(new StringReader(exceptionAllText));
        boolean hasMore = true;
        while (hasMore) {
            String line = null;
            try {
                line = r.readLine();
            } catch (IOException e1) {
                errorReporter.report(1107);
            }
            if (line != null) {
                if (line.contains("com.ralrarex.approovsdk")) {
                    // Each frame is shortened by dropping the package prefix and tabs, giving
                    // entries such as ",TokenFetcher.run(TokenFetcher.java:42)".
                    buf.append("," + line.replace("at com.ralrarex.approovsdk.", "").replace("\t", ""));
                }
            } else {
                hasMore = false;
            }
        }
        return buf.toString();
    }

    /**
     * Helper method that delivers the result to the application callback on the callback executor,
     * logging any exception thrown by the callback.
     * @param result - token fetch result to deliver
     * @param callback - token fetch callback
     */
    public void notifyCallback(final Approov.TokenFetchResult result, final Approov.TokenFetchCallback callback) {
        //  process asynchronous notification of the result to the application caller
        callbackExecutor.submit(new Runnable() {
            public void run() {
                // Exceptions from application code are caught so they are logged and reported
                // instead of being lost inside the pool's Future.
                try {
                    callback.approovCallback(result);
                } catch (Exception e) {
                    errorReporter.report(1026, e.toString());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    e.printStackTrace(new PrintStream(baos));
                    String exceptionAllText = baos.toString();
                    getLogger(TokenFetcher.this).log("Approov.TokenFetchCallback exception: " + e.toString() + " " + exceptionAllText);
                }
            }
        });
    }

    /**
     * Sets the dependencies for this token fetcher.
     * @param initState  initial fetch state
     * @param config     application configuration
     */
    public void setDependencies(FetchState initState, AppConfig config) {
        this.state = initState;
        this.logger = config;
    }

    /**
     * Enqueues the supplied fetch task on the fetcher executor, ready for processing.
     * @param fetchTask - fetch task to communicate with the Approov servers and obtain the Approov token
     */
    public void enqueue(FetchTask fetchTask) {
        try {
            // The queue is unbounded, so rejection comes from AbortPolicy, for example once the
            // executor has been shut down.
            this.fetchQueueExecutor.submit(fetchTask);
        } catch (Exception e) {
            errorReporter.report(1037, e.toString());
            // Builds the NO_APPROOV_SERVICE result from the current state, so the caller still
            // gets a callback when the task cannot be queued.
            boolean isDeferred = this.state.getKind() == FetchState.FetchStateKind.Pending;
            boolean isNetworkAvailable = this.state.isNetworkAvailable();
            notifyCallback(
                buildStatusResult(Approov.TokenFetchStatus.NO_APPROOV_SERVICE, "", null, isDeferred, isNetworkAvailable),
                fetchTask.getCallback()
            );
        }
    }
}
