/*
 * Callback contract that hands either a LoadResult or an EngineBuilder error back, together with
 * the caller's Context.
 */
package app.callback;

import android.content.Context;

import app.loader.EngineBuilder;
import app.loader.LoadResult;

public interface ActionCallback {



    public void onSuccess(Context context, LoadResult result);

    public void onFailure(Context context, EngineBuilder error);


}
