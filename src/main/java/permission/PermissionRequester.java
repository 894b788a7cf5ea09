/*
 * For each permission, requestEach builds one Observable: a ready result for a granted permission,
 * or else a subject kept in the headless RequestFragment. It then asks the system once for all the
 * ungranted permissions together. The fragment is found by tag or added with commitNow, and it
 * stays after the call returns. When the system answers, the fragment gives each waiting subject
 * its result and completes it. The results for all permissions are merged into one
 * EventObservable.
 */
package permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import observables.EventObservable;

/**
 * Asks an activity's user for runtime permissions through a headless fragment, and answers each
 * permission with one PermissionResult: at once when it is already granted, else when the user
 * has answered. Several requests may be open at a time.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";
    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public EventObservable<PermissionResult> requestEach(String... permissions) {
        List<Observable<PermissionResult>> results = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        RequestFragment fragment = fragment();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                // Already granted: answered at once, with the rationale flag false.
                results.add(Observable.just(new PermissionResult(permission, true, false)));
            } else {
                results.add(fragment.pending(permission));
                asked.add(permission);
            }
        }
        if (!asked.isEmpty()) {
            // One system request covers every missing permission; the request code is not checked
            // when the answer comes back.
            fragment.requestPermissions(asked.toArray(new String[0]), 42);
        }
        // The results come in arrival order, not in the order the permissions were given.
        return new EventObservable<PermissionResult>(Observable.merge(results)) {
        };
    }

    private RequestFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment before requestPermissions is called on it.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        private final Map<String, PublishSubject<PermissionResult>> pending = new HashMap<>();

        /**
         * Reuses a subject already waiting for this permission, so two open requests for it share
         * one answer.
         */
        Observable<PermissionResult> pending(String permission) {
            PublishSubject<PermissionResult> subject = pending.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                pending.put(permission, subject);
            }
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                // remove makes each subject answer at most once; a permission with no waiting
                // subject is skipped.
                PublishSubject<PermissionResult> subject = pending.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new PermissionResult(permissions[i], granted,
                        !granted && getActivity().shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
