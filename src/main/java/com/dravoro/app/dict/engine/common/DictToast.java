/*
 * Shows a toast only after the previous one's duration plus mCushion has passed, and returns null
 * for calls that come too soon. A duration of 0 maps to mLengthShort, 1 to mLengthLong, and other
 * values go to Toast.makeText unchanged.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.widget.Toast;

import java.util.Date;

public class DictToast {
    public static Toast showToast(final Context context, final int resid, final int duration) {
        final long curTime = getCurTime();
        // With the defaults, a short toast at time 0 blocks further toasts until the clock passes
        // 1800 ms.
        if (mTimeBeginShow + mDuration + mCushion < curTime) {
            mTimeBeginShow = curTime;
            if (duration == 0) {
                mDuration = mLengthShort;
            } else if (duration == 1) {
                mDuration = mLengthLong;
            } else {
                mDuration = duration;
            }
            final Toast toast = Toast.makeText(context, resid, mDuration);
            toast.show();
            return toast;
        }
        return null;
    }

    private static long getCurTime() {
        return (new Date(System.currentTimeMillis())).getTime();
    }

    public static int mLengthShort = 1000;
    public static int mLengthLong = 3000;
    public static int mCushion = 800;
    public static int mDuration = -1;
    public static long mTimeBeginShow = -1;
}
