/*
 * Runs the runtime permission flow and reports each outcome through PermissionListener.
 * requestPermissions reports already granted permissions at once. For the rest it chooses between
 * a rationale dialog, a first-time request and an immediate denial. A real request goes through
 * PermissionsActivity: a starter and a result callback are registered under an id, the activity is
 * launched with that id, and results return to onRequestPermissionsResult. The "glushared"
 * preferences remember which permissions were requested before, which is how a later call tells a
 * first attempt from a repeat.
 */
package com.velraria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.nordanix.plugins.ajavatools.permissions.PermissionsActivity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionManager {
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 27562;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final Context context;
    private final UiHelper dialogHelper;
    private final ActivityProvider activityProvider;
    private final PermissionListener listener;
    private final SharedPreferences prefs;

    public PermissionManager(ActivityProvider activityProvider,
                             Context context,
                             UiHelper dialogHelper, PermissionListener listener) {
        this.context = context;
        this.activityProvider = activityProvider;
        this.dialogHelper = dialogHelper;
        this.listener = listener;
        // Keys in this preferences file are permission names; a stored false means the permission
        // was requested before.
        this.prefs = context.getSharedPreferences("glushared", Context.MODE_PRIVATE);
    }

    public boolean hasPermission(String permission) {
        CoreUtils.checkArgument(!TextUtils.isEmpty(permission), "permission can't be null or empty");
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults and permissions are read as parallel arrays; an empty grantResults
            // reports nothing.
            for (int i = 0; i < grantResults.length; i++) {
                listener.onPermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }


    public void requestPermissions(String[] permissions,
                                   String requestTitle,
                                   String requestDescription,
                                   String messageIfShowAgain) {
        logger.trace("requestPermissions({}, {}, {}, {})", permissions, requestTitle, requestDescription,
                messageIfShowAgain);
        CoreUtils.checkArgument(permissions != null, "permissions == null");
        // A null or empty array fails fast with IllegalArgumentException. hasPermission
        // additionally rejects any null or empty element.
        CoreUtils.checkArgument(permissions.length > 0, "At least one permission should be passed.");
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                // Granted permissions are reported immediately and never reach the system request.
                listener.onPermissionResult(permission, true);
            } else {
                needed.add(permission);
            }
        }

        if (needed.size() != 0) { // if some permissions still needed
            // The branch order picks the message. If the system wants a rationale for any needed
            // permission, messageIfShowAgain is shown. Otherwise, if any needed permission was
            // never requested, requestDescription is shown. Otherwise every needed permission was
            // asked before with no rationale, and all are reported denied without prompting.
            if (shouldShowAnyRationale(needed, activityProvider.getActivity())) {
                showRationaleThenRequest(needed, requestTitle, messageIfShowAgain);
            } else if (isFirstAttempt(needed, prefs)) {
                showRationaleThenRequest(needed, requestTitle, requestDescription);
            } else {
                notifyDenied(needed);
            }
        }
    }

    private void launchPermissionRequest(final List<String> permissions) {
        final String[] permissionArray = permissions.toArray(new String[permissions.size()]);


        // The starter runs once PermissionsActivity is up. Flags are written before the request,
        // so a later call counts these permissions as already asked even if the system dialog is
        // dismissed.
        PermissionsActivity.Starter permissionRequest = new PermissionsActivity.Starter() {
            @Override public void start(Activity activity) {
                try {
                    // mark these permissions as already requested once
                    SharedPreferences.Editor editor = prefs.edit();
                    for (String permission : permissionArray) {
                        editor.putBoolean(permission, false);
                    }
                    editor.apply();
                    ActivityCompat.requestPermissions(activity, permissionArray, PERMISSION_REQUEST_CODE);
                } catch (Exception e) {
                    throw CoreUtils.propagate(e);
                }
            }
        };
        // The id ties this manager's registration to the launched activity. It is passed as the
        // "id" extra so PermissionsActivity can find the matching starter and callback.
        String id = "Permissions" + hashCode();
        PermissionsActivity.register(id, permissionRequest, new PermissionsActivity.ResultCallback2() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override public void onError(Throwable t) {
                // permissions here is the list given to launchPermissionRequest, so any error
                // reports every requested permission as denied.
                notifyDenied(permissions);
            }
        });
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra("id", id);
        // The request is started from the provider's Activity rather than from the stored context,
        // so that Activity must be available here.
        activityProvider.getActivity().startActivity(intent);
    }

    private void showRationaleThenRequest(final List<String> permissions, String title, String description) {
        // With no description the dialog is skipped and the request starts at once. Otherwise the
        // request starts when the alert is dismissed, whatever the dismissal code.
        if (TextUtils.isEmpty(description)) {
            launchPermissionRequest(permissions);
        } else {
            dialogHelper.showAlert(new AlertCallback() {
                @Override public void onAlertDismissed(int code) {
                    launchPermissionRequest(permissions);
                }
            }, TextUtils.isEmpty(title) ? "" : title, description,
                    context.getString(android.R.string.ok),
                    "",
                    "");
        }
    }

    private void notifyDenied(List<String> permissions) {
        for (String permission : permissions) {
            listener.onPermissionResult(permission, false);
        }
    }

    private boolean shouldShowAnyRationale(List<String> permissions, Activity activity) {
        for (String next : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, next)) {
                return true;
            }
        }
        return false;
    }

    // a permission that was never requested has no stored flag and defaults to true
    private boolean isFirstAttempt(List<String> permissions, SharedPreferences prefs) {
        for (String permission : permissions) {
            // One never-requested permission is enough to treat the whole batch as a first
            // attempt.
            if (prefs.getBoolean(permission, true)) {
                return true;
            }
        }
        return false;
    }

    public interface PermissionListener {
        void onPermissionResult(String permission, boolean granted);
    }
}
