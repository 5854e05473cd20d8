/*
 * Routes activity results to per-request callbacks: startActivityForResult stores the callback
 * under a random request code and launches the intent, and onActivityResult looks the code up,
 * removes it and runs the callback. The instance is retained so pending callbacks outlive activity
 * recreation.
 */
package com.evvonix.rechargelibrary.activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

public class RouterFragment extends Fragment {
    private SparseArray<LNTActivityResult.LNTActivityResultCallback> mCallbacks = new SparseArray<>();
    private Random                                 mCodeGenerator;

    public RouterFragment() {
        mCodeGenerator = new Random();
    }

    public static RouterFragment newInstance() {
        return new RouterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so mCallbacks, when the host activity is recreated; without it
        // pending callbacks would be dropped.
        setRetainInstance(true);
    }

    public void startActivityForResult(Intent intent, LNTActivityResult.LNTActivityResultCallback callback) {
        int id = makeRequestCode();
        mCallbacks.put(id, callback);
        startActivityForResult(intent, id);
    }

    private int makeRequestCode() {
        int  id       = 0;
        int  occurNum = 0;
        do {
            // nextInt(0xffff) gives 0 to 65534; a code already pending is redrawn, for at most ten
            // draws, and the last draw is returned.
            id = mCodeGenerator.nextInt(0xffff);
            occurNum++;
        } while ((mCallbacks.indexOfKey(id) >= 0) && (occurNum < 10));
        return id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LNTActivityResult.LNTActivityResultCallback callback = mCallbacks.get(requestCode);
        mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
