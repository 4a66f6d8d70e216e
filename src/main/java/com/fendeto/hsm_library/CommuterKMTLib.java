/*
 * Wraps the Android NFC adapter and a set of HsmApiClient calls into one facade for a host
 * Activity. The caller first sets the endpoint, token, adapter and activity, then enables reader
 * mode, and then passes each discovered Tag to isMyCard and LoadBalance. Card state moves between
 * calls through the shared nfcF field and the static SessionState fields, so a connection opened
 * by isMyCard can be reused by a later LoadBalance called with a null tag. The reservation calls
 * turn server response codes into success or failure on the caller's callback interfaces. Some
 * results are posted to the main thread and others are called directly.
 */
package com.fendeto.hsm_library;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fendeto.hsm_library.network.request.Reserve.ReserveCheck;
import com.fendeto.hsm_library.network.request.Reserve.ReserveReq;
import com.fendeto.hsm_library.network.request.Reserve.ReserveValReq;
import com.fendeto.hsm_library.network.response.Reserve.ReserveCheckRespone;
import com.fendeto.hsm_library.network.response.Reserve.ReserveRespone;
import com.fendeto.hsm_library.network.response.Reserve.ReserveValRespone;

import java.util.List;

import unnamed.AppLogger;
import unnamed.CardReader;
import unnamed.HsmApiClient;
import unnamed.NfcStatusChecker;
import unnamed.SessionState;

public class CommuterKMTLib {

    /**
     * Posts the delayed failure callbacks of LoadBalance onto the main thread, so they arrive
     * about 10 ms later, after LoadBalance has already returned.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public NfcAdapter nfcAdapter;
    /**
     * Current card connection, shared by isMyCard and LoadBalance; each call given a non-null tag
     * replaces it.
     */
    public NfcF nfcF;
    /**
     * Passed to enableReaderMode and disableReaderMode, so setActivity must be called before
     * setReaderMode.
     */
    public Activity activity;

    public String getVersion() {
        return "1.0.1";
    }

    /**
     * Endpoint and token are written to static SessionState fields, so every instance of this
     * class shares them.
     */
    public void setEndPoint(String endpoint) {
        SessionState.endPoint = endpoint;
    }

    public void setToken(String token) {
        SessionState.token = token;
    }

    public void setNfcAdapter(NfcAdapter nfcAdapter) {
        this.nfcAdapter = nfcAdapter;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns 4097 when no adapter is set, 4098 when NFC is switched off, and 0 once reader mode
     * is enabled; only NFC-F cards are polled, and the NDEF check is skipped.
     */
    public int setReaderMode(NfcAdapter.ReaderCallback callback) {
        if (nfcAdapter == null) {
            return 4097;
        } else if (!nfcAdapter.isEnabled()) {
            return 4098;
        }
        int flags = NfcAdapter.FLAG_READER_NFC_F |
                NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK ;
        Bundle options = new Bundle();
        // Presence-check delay in milliseconds, here 120000 ms or two minutes, which the platform
        // waits between checks that the card is still in the field.
        options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 120000);

        nfcAdapter.enableReaderMode(activity, callback , flags, options);
        return 0;
    }

    public void disableReader() {
        // Does nothing when the adapter is missing or NFC is off.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableReaderMode(activity);
        }
    }

    /**
     * Result of a card read; isMyCard passes null for cardList.
     */
    public interface Callback_CardInfo {
        void onSucess(int status, String message, int cardId, List<String> cardList);
        void onFailure(int errorCode, String error);
    }
    public interface CallbackLoadBalance {
        void onSucess(int status, String message, int cardBalance, int increaseBalance, String uid);
        void onFailure(int errorCode, String error);
    }

/**
 * On success, isStatusBlocked is true only when the server code is "03".
 */
public interface CallbackCekReserve {
    void onSucess(int status, String message, boolean isStatusBlocked);
    void onFailure(int errorCode, String error);
}

public interface CallbackReserve {
    void onSucess(int status, String message, String trxID);
    void onFailure(int errorCode, String error);
}

public interface CallbackReserveVal {
    void onSucess(int status, String message, boolean isStatusBlocked);
    void onFailure(int errorCode, String error);
}
    /**
     * Sends a reservation request and maps the server code. Codes "00" through "04" go to onSucess
     * with the parsed number and the trxID. Any other code goes to onFailure; for example, "05"
     * gives onFailure(5, message).
     */
    public void Reservation (
            String cardNumber,
            String ref_no,
            String mid,
            int amount,
            String uid,
            CallbackReserve callback) {
        try {

            HsmApiClient.reservation(new ReserveReq(
                    cardNumber,
                    ref_no,
                    mid,
                    amount,
                    uid), new HsmApiClient.ReservationCallback() {
                @Override
                public void onSuccess(ReserveRespone data) {
                    if (!data.getCode().equals("00") &&
                    !data.getCode().equals("01") &&
                            !data.getCode().equals("02") &&
                            !data.getCode().equals("03") &&
                            !data.getCode().equals("04")
                    ) {
                        callback.onFailure(Integer.parseInt(data.getCode()), data.getMessage());
                    } else {
                        callback.onSucess(Integer.parseInt(data.getCode()), data.getMessage(), data.getTrxID());
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // Transport failures are passed through unchanged.
                    callback.onFailure(code, message);


                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are reported as code 99
            // with a fixed message.
            callback.onFailure(99, "Catch on Reservation");
        }
    }

    /**
     * Uses the same code mapping as Reservation, but success reports whether the card is blocked
     * instead of returning a transaction ID.
     */
    public void CheckReservation (
            String cardNumber,
            String ref_no,
            String mid,
            CallbackCekReserve callback) {
        try {

            HsmApiClient.checkReservation(new ReserveCheck(
                    cardNumber,
                    ref_no,
                    mid), new HsmApiClient.CheckReservationCallback() {
                @Override
                public void onSuccess(ReserveCheckRespone data) {
                    data.toString();
                    if (!data.getCode().equals("00") &&
                            !data.getCode().equals("01") &&
                            !data.getCode().equals("02") &&
                            !data.getCode().equals("03") &&
                            !data.getCode().equals("04")
                    ) {
                        callback.onFailure(Integer.parseInt(data.getCode()), data.getMessage());
                    } else {
                        // Example: code "03" gives onSucess(3, message, true), and "00" gives
                        // onSucess(0, message, false).
                        boolean isStatusBlocked = data.getCode().equals("03");
                        callback.onSucess(Integer.parseInt(data.getCode()), data.getMessage(), isStatusBlocked);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);


                }
            });
        } catch (Exception e) {
            callback.onFailure(99, "Catch on Cek Reservation");
        }
    }

    /**
     * Validates a reservation for the given amount; codes are mapped exactly as in
     * CheckReservation, with "03" flagged as blocked.
     */
    public void ValidateReservation (
            String cardNumber,
            String ref_no,
            String mid,
            int amount,
            CallbackReserveVal callback) {
        try {

            HsmApiClient.validateReservation(new ReserveValReq(
                    cardNumber,
                    ref_no,
                    mid,
                    amount), new HsmApiClient.ValidateReservationCallback() {
                @Override
                public void onSuccess(ReserveValRespone data) {
                    if (!data.getCode().equals("00") &&
                            !data.getCode().equals("01") &&
                            !data.getCode().equals("02") &&
                            !data.getCode().equals("03") &&
                            !data.getCode().equals("04")
                    ) {
                        callback.onFailure(Integer.parseInt(data.getCode()), data.getMessage());
                    } else {
                        boolean isStatusBlocked = data.getCode().equals("03");
                        callback.onSucess(Integer.parseInt(data.getCode()), data.getMessage(), isStatusBlocked);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);


                }
            });
        } catch (Exception e) {
            callback.onFailure(99, "Catch on Reservation Validation");
        }
    }
    /**
     * Adapts HsmApiClient's load-balance callback to the caller's CallbackLoadBalance, keeping
     * execId and mid alongside the callback.
     */
    public class LoadBalanceHandler implements HsmApiClient.LoadBalanceCallback {
        final String execId;
        final String mid;
        final CallbackLoadBalance callback;

        LoadBalanceHandler( CallbackLoadBalance callbackLoadBalance, String execId, String mid) {
            this.callback = callbackLoadBalance;
            this.execId = execId;
            this.mid = mid;
        }

        @Override
        public void onError(String error) {
            // The error string is dropped and reported as code 18433 with an empty message.
            this.callback.onFailure(18433, "");
        }

    }
    /**
     * Stores the unique code, chooses the card connection, checks its NFC status, and then starts
     * the load-balance exchange; results come back through LoadBalanceHandler.
     */
    public void LoadBalance(Tag tag, String execId, String mid, String uniq, final CallbackLoadBalance callback) {
        try {
            // Set Unique Code
            SessionState.uniqueCode = uniq;
            // Without a tag the card from the previous call is used
            if (tag != null && (nfcF = NfcF.get(tag)) == null) {
                // The tag does not support NFC-F, so failure 4099 is posted to the main thread
                // rather than called directly.
                mainHandler.postDelayed(() -> callback.onFailure(4099, ""), 10);
                return;
            }

            // Connects only when needed, because a card reused from isMyCard may already be
            // connected.
            if (!nfcF.isConnected()) {
                nfcF.connect();
            }

            int nfcStatus = NfcStatusChecker.check(nfcF);
            if (nfcStatus != 0) {
                // A nonzero status is posted as the failure code, and the connection is closed.
                mainHandler.postDelayed(() -> callback.onFailure(nfcStatus, ""), 10);
                nfcF.close();
                return;
            }
            HsmApiClient.loadBalance(new LoadBalanceHandler(callback, execId, mid));
        } catch (Exception e) {
            e.toString();
            // Exceptions, including one from connect or from a null nfcF when no card was read
            // earlier, are reported at once on the calling thread as -1.
            callback.onFailure(-1, "");
        }
    }

    /**
     * Reads the card on the given tag by connecting, checking status, selecting and then reading;
     * a nonzero result at the check or select step ends the flow as a failure and closes the
     * connection.
     */
    public void isMyCard(Tag tag, final Callback_CardInfo callback) {
        try {
            if (tag != null) {


                // Replaces the shared connection, so a later LoadBalance with a null tag uses this
                // card.
                nfcF = NfcF.get(tag);
                if (nfcF != null) {

                    // Holds the code from the most recent step, so an exception reports -1 if
                    // connect threw, or the last check or select result otherwise.
                    int result = -1;
                    try {
                        nfcF.connect();
                        SessionState.cardReady = false; // Reset flag

                        result = NfcStatusChecker.check(nfcF);
                        if (result != 0) {
                            callback.onFailure(result, "");
                            nfcF.close();
                            return;
                        }

                        result = CardReader.select(nfcF);
                        if (result != 0) {
                            callback.onFailure(result, "");
                            nfcF.close();
                            return;
                        }
                        AppLogger.log(SessionState.logMessage);

                        // This method does not close the connection after a successful read.
                        CardReader.read(nfcF, new CardReader.CardReadCallback() {
                            @Override
                            public void onRead(int status, String log) {
                                if (status != 0) {
                                    callback.onFailure(status, "");
                                    return;
                                }
                                // Card details are taken from the static SessionState fields, and
                                // the status passed here is always 0.
                                callback.onSucess(0, SessionState.cardInfo, SessionState.cardId, null);
                            }
                        });
                    } catch (Exception e) {
                        e.toString();
                        callback.onFailure(result, e.toString());
                        // Errors while closing are swallowed, so the failure already reported
                        // stays the only callback.
                        try {
                            nfcF.close();
                        } catch (Exception closeError) {
                            closeError.toString();
                        }
                    }
                } else {
                    // A tag without NFC-F and a null tag both report 4099 synchronously.
                    callback.onFailure(4099, "");
                }
            } else {
                callback.onFailure(4099, "");
            }
        } catch (Exception e) {
            // Any other exception is reported as code 99 with its text.
            callback.onFailure(99, e.toString());
        }
    }

}
