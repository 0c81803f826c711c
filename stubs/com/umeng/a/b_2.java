// Stand-in for the analytics SDK's event call: it writes the event to the log.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    public static void b(Context context, String event) {
        Log.i("umeng", event);
    }
}
