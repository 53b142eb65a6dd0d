/*
 * Walks a chain of wrapped Contexts down to the Activity inside it, returning null when there is
 * none.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtils {

    public static Activity findActivity(Context context) {
        // The loop ends at the first base that is not a ContextWrapper, so a plain application
        // context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
