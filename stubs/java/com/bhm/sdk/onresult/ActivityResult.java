// Stand-in for the unserved bhm onresult library: ActivityResult, written from this app's calls.
package com.bhm.sdk.onresult;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Starts an activity for result through a headless fragment and hands every result (any code, data may be null) to a callback. */
public class ActivityResult {
    private static final String TAG = "com.bhm.sdk.onresult.ActivityResult";
    private final ResultFragment fragment;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    /** activity must be a FragmentActivity. */
    public ActivityResult(Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new ResultFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        fragment = f;
    }

    public void startForResult(Intent intent, Callback callback) {
        fragment.start(intent, callback);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();
        private int nextCode = 1;


        @SuppressWarnings("deprecation")
        void start(Intent intent, Callback callback) {
            int code = nextCode++ & 0xffff;
            callbacks.put(code, callback);
            startActivityForResult(intent, code);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback cb = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (cb != null) cb.onActivityResult(resultCode, data);
        }
    }
}
