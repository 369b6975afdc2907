package imm.google.vr.cardboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Helper class for obtaining various objects associated with a {@link Context}.
 */
public class ContextUtils {

	/**
	 * Traverses the context hierarchy to obtain the {@link Activity}.
	 *
	 * @param context the context to start with.
	 * @return the associated activity, or null if none could be obtained.
	 */
	public static Activity getActivity(Context context) {
		// Each step unwraps one ContextWrapper layer. The cast only runs after the check below has
		// shown ctx is a wrapper.
		for (Context ctx = context; ctx != null; ctx = ((ContextWrapper) ctx).getBaseContext()) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			// A context that is not a wrapper has no base to unwrap, so the search ends with null.
			if (!(ctx instanceof ContextWrapper)) {
				break;
			}
		}
		return null;
	}

	/**
	 * Traverses the context hierarchy to obtain the {@link Activity}.
	 *
	 * @param context the context to start with.
	 * @return true if the context is associated with an activity.
	 */
	public static boolean canGetActivity(Context context) {
		return getActivity(context) != null;
	}
}
