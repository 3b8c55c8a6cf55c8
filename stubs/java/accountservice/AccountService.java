package accountservice;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the system account service that signs the user in (a plain stand-in, not the real
 * service). It signs one local account in after a short moment, as a user would, and answers with
 * a token it makes ("account id.random part") and the account's device id; or with null when the
 * user cancels, which only a test's own call sets.
 */
public final class AccountService {

    public interface Callback {
        /**
         * @param account the signed-in account, null when the sign-in was cancelled
         */
        void onResult(Account account);
    }

    public static final class Account {
        public final String token;
        public final String deviceId;

        Account(String token, String deviceId) {
            this.token = token;
            this.deviceId = deviceId;
        }
    }

    static final long SIGN_IN_MILLIS = 300;

    private static final String ACCOUNT_ID = UUID.randomUUID().toString();
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * Set by a test's own call: the user cancels every sign-in.
     */
    public static boolean userCancels = false;

    /**
     * Sign-ins asked for since the process started.
     */
    public static int signInRequests = 0;

    private AccountService() {
    }

    /**
     * Answers on the main thread. forceNew has no earlier session to drop here: every sign-in
     * makes a new token.
     */
    public static void signIn(boolean forceNew, Callback callback) {
        signInRequests++;
        final boolean cancel = userCancels;
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onResult(cancel ? null
                : new Account(ACCOUNT_ID + "." + UUID.randomUUID(), DEVICE_ID)), SIGN_IN_MILLIS);
    }
}
