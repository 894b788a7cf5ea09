package account;

import appkit.Prefs;

public class LoginRequester {

    /**
     * Forgets the signed-in user's token; the listener, if any, is told once it is gone.
     */
    public static void logout(Runnable listener) {
        Prefs.putValue(Prefs.KEY_TOKEN, "");
        if (listener != null) {
            listener.run();
        }
    }
}
