/*
 * Runs a token request against a timeout and delivers at most one result to the caller's
 * ResultCallback through an AuthResultDispatcher. start makes a fresh dispatcher, replaces any
 * earlier timer with a single-thread scheduler and schedules a failure after the timeout. It then
 * sends the request under a newly generated traceId. The response callback and the timeout task
 * both lock the session and act only while the dispatcher is non-null; whichever runs first
 * reports and clears it, so the other does nothing. A successful response is decrypted with the
 * traceId and URL-decoded, and its accessCode is stored through PreferenceStore.
 */
package com.mobile.auth.session;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.callback.ResultCallback;
import com.mobile.auth.crypto.CryptoUtils;
import com.mobile.auth.gatewayauth.ExceptionHandler;
import com.mobile.auth.request.RequestCallback;
import com.mobile.auth.request.RequestManager;
import com.mobile.auth.util.Logger;
import com.mobile.auth.util.PreferenceStore;

import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AuthSession {
    /**
     * Created anew by each start call and shut down by stopTimer; null when no timeout is pending.
     */
    public ScheduledExecutorService timeoutExecutor;

    /**
     * Regenerated by each sendRequest and read back through getTraceId as the key that decrypts
     * the response data.
     */
    public String traceId;
    /**
     * The dispatcher of the current attempt. It becomes null once a result has been reported or
     * the timeout fired, and both the response and timeout paths check for that.
     */
    public AuthResultDispatcher resultDispatcher;

    /**
     * Get the session's result dispatcher.
     *
     * @param session the session
     * @return the session's resultDispatcher, or null on error
     */
    public static AuthResultDispatcher getResultDispatcher(AuthSession session) {
        // A null session throws NullPointerException here, which is handled and turned into a null
        // return; the other static accessors behave the same way.
        try {
            return session.resultDispatcher;
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
                return null;
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
                return null;
            }
        }
    }

    /**
     * Set the session's result dispatcher.
     *
     * @param session          the session
     * @param resultDispatcher the result dispatcher ({@link AuthResultDispatcher})
     * @return the dispatcher that was set, or null on error
     */
    public static AuthResultDispatcher setResultDispatcher(AuthSession session, AuthResultDispatcher resultDispatcher) {
        try {
            session.resultDispatcher = resultDispatcher;
            return resultDispatcher;
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
                return null;
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
                return null;
            }
        }
    }

    /**
     * Stop the timer and the task.
     */
    private void stopTimer() {
        try {
            if (timeoutExecutor != null) {
                // shutdownNow cancels the pending timeout task, so a finished or replaced attempt
                // no longer fires its failure.
                timeoutExecutor.shutdownNow();
                timeoutExecutor = null;
            }
        } catch (Exception e) {
            // Ignore
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * To send the request.
     *
     * @param context Application context.
     * @param step    Value passed on to the request.
     */
    private void sendRequest(final Context context, int step) {
        try {
            PreferenceStore.put(context, "", "");
            traceId = CryptoUtils.generateKey();
            // Captured so the callback can tell whether it still belongs to the current attempt.
            // start replaces resultDispatcher, and the identity comparison below then drops this
            // response.
            final AuthResultDispatcher requestDispatcher = resultDispatcher;
            RequestManager.getInstance().request(context, step, traceId, new RequestCallback() {
                @Override
                public void onResponse(int resultCode, String content) {
                    try {
                        // Locks the same monitor as the timeout task, so checking, reporting and
                        // clearing the dispatcher happen as one step and only one of the two paths
                        // reports.
                        synchronized (AuthSession.this) {
                            // Done, or a later start has replaced this request.
                            if (getResultDispatcher(AuthSession.this) == null
                                    || getResultDispatcher(AuthSession.this) != requestDispatcher) {
                                return;
                            }
                            // Stopping the timer before reporting keeps the timeout task from
                            // firing during or after this response.
                            cancelTimer(AuthSession.this);
                            // Only resultCode 1 carries a JSON body with code, msg and data. Any
                            // other value is reported as a failure whose message is the raw
                            // content.
                            if (resultCode == 1) {
                                try {
                                    JSONObject result = new JSONObject(content);
                                    String resultCode2 = result.optString("code");
                                    String resultMsg = result.optString("msg");
                                    String resultData = result.optString("data");

                                    // Only a matching code leads to decryption. Any other code
                                    // passes msg and the undecrypted data field to onFailure,
                                    // where data fills the traceId slot.
                                    if ("".equals(resultCode2)) {
                                        String decodeResultData = CryptoUtils.decrypt(resultData, getTraceId(AuthSession.this));
                                        // The decrypted text is treated as URL-encoded. After
                                        // decoding it must parse as a JSON object both here and in
                                        // onSuccess, where it becomes resultData.
                                        decodeResultData = URLDecoder.decode(decodeResultData, "UTF-8");
                                        String token = new JSONObject(decodeResultData).optString("accessCode");
                                        // optString gives an empty string when accessCode is
                                        // absent, and that is what gets stored in that case.
                                        PreferenceStore.put(context, "", token);
                                        getResultDispatcher(AuthSession.this).onSuccess(resultMsg, decodeResultData);
                                    } else {
                                        PreferenceStore.put(context, "", "");
                                        getResultDispatcher(AuthSession.this).onFailure(resultMsg, resultData);
                                    }
                                } catch (Exception e) {
                                    // Any failure in parsing, decrypting or decoding reports the
                                    // raw content as the message; a null content becomes the text
                                    // "null" through the concatenation.
                                    getResultDispatcher(AuthSession.this).failWithMessage(content + "");
                                }
                            } else {
                                // A null content is passed on as an empty message rather than as
                                // null.
                                if (TextUtils.isEmpty(content)) {
                                    getResultDispatcher(AuthSession.this).failWithMessage("");
                                } else {
                                    getResultDispatcher(AuthSession.this).failWithMessage(content);
                                }
                            }
                            // Clearing the dispatcher ends the attempt: a late timeout task or a
                            // repeated response now finds null and returns.
                            setResultDispatcher(AuthSession.this, null);
                        }
                    } catch (Throwable e) {
                        try {
                            ExceptionHandler.handle(e);
                        } catch (Throwable e1) {
                            ExceptionHandler.handle(e1);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * Stop the session's timer.
     *
     * @param session the session
     */
    public static void cancelTimer(AuthSession session) {
        try {
            session.stopTimer();
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * Get the session's trace id, also used as the key to decrypt the response data.
     *
     * @param session the session
     * @return the trace id, or null on error
     */
    public static String getTraceId(AuthSession session) {
        try {
            return session.traceId;
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
                return null;
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
                return null;
            }
        }
    }

    /**
     * To start the get token task.
     *
     * @param context        The application context.
     * @param timeoutInMills Timeout of the task.
     * @param authSDKInfo    Value passed on to the request.
     * @param callback       Authentication callback.
     */
    public void start(final Context context, int timeoutInMills, int authSDKInfo, ResultCallback callback) {
        try {
            resultDispatcher = new AuthResultDispatcher(); // A new dispatcher for every start call.
            // The dispatcher is assigned before the timer and request exist, so a response still
            // arriving from an earlier start now fails the identity check and is dropped.
            resultDispatcher.setCallback(callback);
            try {
                // Shuts down the previous attempt's executor so its timeout cannot report into the
                // new dispatcher.
                stopTimer();
                // One thread suffices because it only runs the single timeout task scheduled
                // below.
                timeoutExecutor = Executors.newScheduledThreadPool(1);

                // Time out handle
                timeoutExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (AuthSession.this) {
                                // A null dispatcher means the response was already reported, so
                                // the timeout does nothing.
                                if (getResultDispatcher(AuthSession.this) != null) {
                                    PreferenceStore.put(context, "", "");
                                    // The caller receives resultCode 1 through failWithMessage,
                                    // the same shape as a failed response.
                                    getResultDispatcher(AuthSession.this).failWithMessage("");
                                    setResultDispatcher(AuthSession.this, null);
                                    // Called last, since shutdownNow interrupts the very thread
                                    // running this task.
                                    cancelTimer(AuthSession.this);
                                }
                            }
                        } catch (Throwable e) {
                            try {
                                ExceptionHandler.handle(e);
                            } catch (Throwable e1) {
                                ExceptionHandler.handle(e1);
                            }
                        }
                    }
                }, timeoutInMills, TimeUnit.MILLISECONDS);
                // send request
                sendRequest(context, authSDKInfo);
            } catch (Exception e) {
                // If the executor cannot be created or scheduled, the exception is only logged and
                // sendRequest is skipped.
                Logger.error(e.getMessage());
            }
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }
}
