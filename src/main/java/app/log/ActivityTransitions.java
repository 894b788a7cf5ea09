/*
 * Starts activities with a shared-element scene transition that pairs the given view with the name
 * "img_transition". Before launching, the view's image is captured into the ViewSnapshot
 * singleton, so the target activity can read it back. The target's matching view needs the same
 * name, which setSharedTransitionName applies.
 */
package app.log;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Pair;
import android.view.View;

public class ActivityTransitions {
	public static void startTransitionActivity(Activity activity, View view, Class<?> targetClass, Intent intent) {
		// Passing -1 sends the call down the plain startActivity path, so no result is delivered.
		startTransitionActivityForResult(activity, view, targetClass, intent, -1);
	}

	public static void startTransitionActivityForResult(Activity activity, View view, Class<?> targetClass, Intent intent, int requestCode) {
		final Pair[] pairs = new Pair[]{new Pair<>(view, "img_transition")};

		// The intent's "arg0" extra is passed along with the view. The capture runs before the
		// launch, so the snapshot is ready when the new activity starts.
		ViewSnapshot.getInstance().capture(view, intent.getStringExtra("arg0" ));

		// Zero and any negative code count as "no result wanted". For example, a requestCode of 0
		// still goes through startActivity, not startActivityForResult.
		if (requestCode <= 0) {
			startSceneActivity(activity, pairs, targetClass, intent);
		} else {
			startSceneActivityForResult(activity, pairs, targetClass, intent, requestCode);
		}
	}

	private static void startSceneActivity(Activity activity, Pair[] pairs, Class<?> targetClass, Intent intent) {
		// setClass changes the caller's intent object in place, replacing any component it already
		// named.
		intent.setClass(activity, targetClass);
		final ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);
		Bundle bundle = activityOptions.toBundle();
		activity.startActivity(intent, bundle);
	}

	private static void startSceneActivityForResult(Activity activity, Pair[] pairs, Class<?> targetClass, Intent intent, int requestCode) {
		intent.setClass(activity, targetClass);
		final ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);
		Bundle bundle = activityOptions.toBundle();
		activity.startActivityForResult(intent, requestCode, bundle);
	}

	public static void setSharedTransitionName(View view) {
		ViewCompat.setTransitionName(view,"img_transition" );
	}
}
