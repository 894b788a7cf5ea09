package hooks;

/**
 * Where scheduled work and its uncaught errors pass through.
 */
public class GlobalHooks {

    public static void onError(Throwable error) {
        error.printStackTrace();
    }

    public static Runnable onSchedule(Runnable run) {
        return run;
    }
}
