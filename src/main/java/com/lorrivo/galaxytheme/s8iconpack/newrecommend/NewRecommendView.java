/*
 * Root layout of the popup window. It turns a back key press into the close broadcast, since a
 * window added through WindowManager has no activity to handle back.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class NewRecommendView extends RelativeLayout {
    public NewRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NewRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRecommendView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is checked, so one press sends one broadcast rather than one each for
        // down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.setAction("com.lorrivo.galaxytheme.s8iconpack.ACTION_CLOSE_NEW_RECOMMEND");
            getContext().sendBroadcast(intent);
        }

        // The event still goes through normal dispatch after the broadcast.
        return super.dispatchKeyEvent(event);
    }
}
