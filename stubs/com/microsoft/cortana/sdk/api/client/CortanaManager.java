// Stand-in for the Cortana SDK's CortanaManager (sign-in and voice service, not rebuilt). It creates the clients and
// sessions the app calls; sign-in, answers and tips come only from CortanaStandIn, calendar work goes to the
// platform's CalendarContract provider.
package com.microsoft.cortana.sdk.api.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.cortana.sdk.api.CortanaConfig;
import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.microsoft.cortana.sdk.api.auth.CortanaAuthResult;
import com.microsoft.cortana.sdk.api.auth.ICortanaAuthListener;
import com.microsoft.cortana.sdk.api.auth.ICortanaSignOutListener;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarClient;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationProvider;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;
import com.microsoft.cortana.sdk.api.speech.ICortanaSpeechListener;
import com.microsoft.cortana.sdk.api.speech.ISpeechSession;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;
import com.microsoft.cortana.sdk.api.speech.lite.ILiteSpeechSession;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CortanaManager {
    public enum State { Ready, Listening, Thinking, Speaking, Error }

    /** The service's "nothing was recognised" error, reported when listening stops or a query gets no answer. */
    static final long ERROR_NOT_RECOGNISED = -2146422781L;

    /** The service's result when its query is over and it listens no more: the client is Ready again. */
    static final String QUERY_STOPPED = "{\"uri\":\"action://Query/StopListening\"}";

    private static final CortanaManager instance = new CortanaManager();

    private Context context;
    private CortanaConfig config;
    private final Environment environment = new Environment();
    private boolean signedIn;
    private final List<ICortanaAuthListener> pendingSignIns = new ArrayList<>();

    /** Callbacks reach the app on the main thread, as the service delivers them. */
    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static CortanaManager getInstance() {
        return instance;
    }

    public void initialize(Context context, CortanaConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public Environment createEnvironment() {
        return environment;
    }

    public AuthClient createAuthClient() {
        return new AuthClient();
    }

    public ISpeechSession createSpeechSession() {
        return new SpeechSession();
    }

    public ILiteSpeechSession createLiteSpeechSession() {
        return new SpeechSession();
    }

    public ICortanaTipsClient createTipsClient() {
        return new TipsClient(mainHandler());
    }

    public ICortanaCalendarClient createCalendarClient() {
        return new CalendarClient(context, mainHandler());
    }

    public ICortanaProactiveClient createProactiveClient() {
        return new ProactiveClient(mainHandler());
    }

    public void completeSignIn() {
        signedIn = true;
        final List<ICortanaAuthListener> waiting = new ArrayList<>(pendingSignIns);
        pendingSignIns.clear();
        for (final ICortanaAuthListener listener : waiting) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new CortanaAuthResult());
                }
            });
        }
    }

    public void signOut() {
        signedIn = false;
        pendingSignIns.clear();
    }

    public class Environment {
        private ICortanaLocationProvider locationProvider;
        private boolean xDeviceEnabled;

        public void setLocationProvider(ICortanaLocationProvider provider) {
            locationProvider = provider;
        }

        public ICortanaLocationProvider getLocationProvider() {
            return locationProvider;
        }

        public boolean isXDeviceEnabled() {
            return xDeviceEnabled;
        }

        public void setXDeviceEnabled(boolean enabled) {
            xDeviceEnabled = enabled;
        }
    }

    /** Sign-in waits for the user, who is only ever a test's CortanaStandIn.signIn(). */
    public class AuthClient {
        public boolean isAuthReady() {
            return signedIn;
        }

        public void signInAsync(String hint, ICortanaAuthListener listener) {
            pendingSignIns.add(listener);
            if (signedIn) {
                completeSignIn();
            }
        }

        public void signUpAsync(String hint, ICortanaAuthListener listener) {
            signInAsync(hint, listener);
        }

        public void signOutAsync(final ICortanaSignOutListener listener) {
            signOut();
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted();
                }
            });
        }
    }

    /** Full and lite speech session: hands back the answer given to CortanaStandIn, else reports nothing recognised. */
    class SpeechSession implements ISpeechSession, ILiteSpeechSession {
        private ICortanaLiteSpeechListener liteListener;
        private ICortanaSpeechListener listener;
        private boolean listening;

        @Override
        public void initializeAsync(Context context, ICortanaSpeechListener speechListener) {
            listener = speechListener;
            state(State.Ready);
        }

        @Override
        public void initializeAsync(ICortanaLiteSpeechListener speechListener) {
            liteListener = speechListener;
            state(State.Ready);
        }

        @Override
        public void setResultContainer(Activity activity, int containerId) {
        }

        /**
         * Unlike the SDK, which records and recognises the user's speech, this stub hears nothing:
         * it plays the next answer queued in CortanaStandIn, and with none queued it stays
         * Listening until stopListening reports not recognised.
         */
        @Override
        public void startListening() {
            listening = true;
            state(State.Listening);
            final String answer = CortanaStandIn.nextAnswer();
            if (answer != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (current() != null) {
                            current().onSpeechText(parse(answer).optString("queryText"));
                        }
                    }
                });
                answer(answer);
            }
        }

        @Override
        public void stopListening() {
            if (listening) {
                listening = false;
                error(ERROR_NOT_RECOGNISED);
            }
        }

        /**
         * The text and the speak flag are ignored here: the reply is the next CortanaStandIn
         * answer, not one the service would work out from the query text.
         */
        @Override
        public void startTextQuery(String text, boolean speak) {
            startTextQuery(text);
        }

        @Override
        public void startTextQuery(String text) {
            String answer = CortanaStandIn.nextAnswer();
            state(State.Thinking);
            if (answer != null) {
                answer(answer);
            } else {
                error(ERROR_NOT_RECOGNISED);
            }
        }

        @Override
        public void cancelQuery() {
            listening = false;
        }

        /**
         * Empty: this stub speaks no answer aloud, so there is nothing to stop.
         */
        @Override
        public void stopSpeaking() {
        }

        @Override
        public void shutdown(boolean release) {
            shutdown();
        }

        @Override
        public void shutdown() {
            listener = null;
            liteListener = null;
            listening = false;
        }

        private ICortanaLiteSpeechListener current() {
            return listener != null ? listener : liteListener;
        }

        /**
         * A full session is back at Ready once the query is answered. It tells so as the screen's listener takes it, by
         * the stop result (a State.Ready after the start is dropped there), before the answer, so a drawn answer stays.
         */
        private void answer(final String payload) {
            listening = false;
            state(State.Thinking);
            if (listener != null) {
                result(QUERY_STOPPED);
            }
            result(payload);
        }

        private void result(final String payload) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (current() != null) {
                        current().onQueryResult(new CortanaQueryResult(payload));
                    }
                }
            });
        }

        private void state(final State state) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (current() != null) {
                        current().onStateChanged(state);
                    }
                }
            });
        }

        private void error(final long code) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (current() != null) {
                        current().onError(code);
                    }
                }
            });
        }

        private void post(Runnable task) {
            mainHandler().post(task);
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
