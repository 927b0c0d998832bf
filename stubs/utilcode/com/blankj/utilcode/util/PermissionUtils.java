// Stand-in for UtilCode (com.blankj.utilcode.util.PermissionUtils): permission(...) takes permissions or group
// names (STORAGE, CAMERA, MICROPHONE); request() asks the system for the missing ones through the activity on top
// (after the rationale, if one is set and the system wants it shown) and, once answered, reports each
// permission's real state: a FullCallback hears the granted ones and the refused ones, a SimpleCallback all or
// nothing. All granted, or no activity at hand: reported at once.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {

    private final List<String> permissions;
    private OnRationaleListener rationaleListener;
    private FullCallback fullCallback;
    private SimpleCallback simpleCallback;

    private PermissionUtils(List<String> permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        Set<String> all = new LinkedHashSet<>();
        for (String p : permissions) {
            switch (p) {
                case "android.permission-group.STORAGE":
                    all.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    all.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case "android.permission-group.CAMERA":
                    all.add(Manifest.permission.CAMERA);
                    break;
                case "android.permission-group.MICROPHONE":
                    all.add(Manifest.permission.RECORD_AUDIO);
                    break;
                default:
                    all.add(p);
            }
        }
        return new PermissionUtils(new ArrayList<>(all));
    }

    public static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        fullCallback = callback;
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        simpleCallback = callback;
        return this;
    }

    public void request() {
        final Activity activity = Utils.getTopActivity();
        final List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
                showRationale |= activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (missing.isEmpty() || activity == null) {
            report(null);
        } else if (rationaleListener != null && showRationale) {
            rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        ask(activity, missing);
                    } else {
                        report(null);
                    }
                }
            });
        } else {
            ask(activity, missing);
        }
    }

    private void ask(Activity activity, List<String> missing) {
        if (activity instanceof FragmentActivity) {
            Requester requester = new Requester();
            requester.owner = this;
            requester.missing = missing.toArray(new String[0]);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(requester, "PermissionUtils").commitAllowingStateLoss();
        } else {
            // Without a FragmentActivity the state is reported straight after asking, before the
            // user answers, so not-yet-answered permissions come back as denied. UtilCode reports
            // only once the system has the user's answer.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
            report(null);
        }
    }

    /** askedBy: the activity that asked, to tell which denials are final (the system shows no rationale any more). */
    private void report(Activity askedBy) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), deniedForever = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) {
                granted.add(p);
            } else {
                denied.add(p);
                if (askedBy != null && !ActivityCompat.shouldShowRequestPermissionRationale(askedBy, p)) {
                    deniedForever.add(p);
                }
            }
        }
        if (fullCallback != null) {
            if (!granted.isEmpty() || denied.isEmpty()) fullCallback.onGranted(granted);
            if (!denied.isEmpty()) fullCallback.onDenied(deniedForever, denied);
        }
        if (simpleCallback != null) {
            if (denied.isEmpty()) simpleCallback.onGranted();
            else simpleCallback.onDenied();
        }
    }

    /** Asks the system from inside the activity and receives its answer. */
    public static class Requester extends Fragment {
        PermissionUtils owner;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.report(getActivity());
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
