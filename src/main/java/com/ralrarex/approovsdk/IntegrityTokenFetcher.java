package com.ralrarex.approovsdk;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

//  class IntegrityTokenFetcher
//
//  The main responsibility of this class is to fetch the Play Integrity token and return it to the caller.
//  On success the token is held in place of the error message.

class IntegrityTokenFetcher {
    private Context context;
    private int errorCode;
    private String errorMessage;

    public IntegrityTokenFetcher(Context context){
        this.context = context;
        this.errorCode = 0;
        this.errorMessage = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The result is read afterwards through the getters: on success the code is 0 and the token is
     * in the error message. The wait ends after timeoutSeconds whether or not the task has
     * finished. If it times out, a listener may still change the fields later, because they are
     * shared with the callback thread without synchronization.
     */
    public void requestToken(String nonce, int timeoutSeconds, long cloudProjectNumber) {
        // Reset the errorCode to the value kept if no result arrives in time
        errorCode = -66;
        errorMessage = null;

        // Get an instance of the Play Integrity check
        final CountDownLatch latch = new CountDownLatch(1);
        try{
            IntegrityManager integrityManager = IntegrityManagerFactory.create(context);

            // Request for integrity token
            IntegrityTokenRequest.Builder requestBuilder = IntegrityTokenRequest.builder()
                    .setNonce(nonce);
            // A project number of 0 means none is given, so setCloudProjectNumber is not called.
            if (cloudProjectNumber != 0){
                requestBuilder = requestBuilder.setCloudProjectNumber(cloudProjectNumber);
            }
            IntegrityTokenRequest request = requestBuilder.build();
            Task<IntegrityTokenResponse> integrityTokenResponse = integrityManager.requestIntegrityToken(request);
            integrityTokenResponse.addOnSuccessListener(new OnSuccessListener<IntegrityTokenResponse>() {
                @Override
                public void onSuccess(IntegrityTokenResponse integrityTokenResponse) {
                    errorMessage = integrityTokenResponse.token();
                    errorCode = 0;
                    latch.countDown();
                }

            });
            integrityTokenResponse.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    errorCode = -69;
                    errorMessage = exception.getMessage();
                    latch.countDown();
                }
            });

            try {
                latch.await(timeoutSeconds, TimeUnit.SECONDS); //Wait for up to 'timeout' seconds
            } catch (InterruptedException e) {
                errorMessage = e.getMessage();
                errorCode = -67;
            }
        } catch (NoClassDefFoundError e ) {
            // The Play Integrity library may be missing at runtime
            errorMessage = e.getMessage();
            errorCode = -70;
        } catch (Exception e) {
            // Record any other problem with the token request
            errorMessage = e.getMessage();
            errorCode = -68;
        }
    }


}
