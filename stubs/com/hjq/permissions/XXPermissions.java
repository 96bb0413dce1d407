// Stand-in for XXPermissions: checks the system permission state, asks the system for the missing ones and
// answers the callback when the system delivers the user's answer to the activity.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class XXPermissions implements ActivityResultCallback<Map<String, Boolean>> {
    private static int requests;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private List<String> asked;
    private OnPermissionCallback callback;
    private ActivityResultLauncher<String[]> launcher;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        asked = missing();
        if (asked.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        this.callback = callback;
        // Needs a ComponentActivity, or the cast throws; the library works with any Activity.
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register("XXPermissions#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), this);
        launcher.launch(asked.toArray(new String[0]));
    }

    /** The user's answer to the request, as the system delivers it. */
    @Override
    public void onActivityResult(Map<String, Boolean> answer) {
        launcher.unregister();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : asked) {
            if (!Boolean.TRUE.equals(answer.get(permission))) {
                denied.add(permission);
                never |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        // A partial grant reaches only onDenied here; the library also calls onGranted with the
        // granted ones and all set to false.
        if (denied.isEmpty()) {
            callback.onGranted(permissions, true);
        } else {
            callback.onDenied(denied, never);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void startPermissionActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
