/*
 * Shows a Toast repeatedly at a fixed interval. show stores the context, text and interval in
 * static fields and posts a delayed message; each handled message shows the Toast and reposts
 * itself after mInterval. stop clears those fields, so the next pending message does nothing and
 * the loop ends. All state is static, so one loop runs for the whole class.
 */
package com.zenvaria.lib.bluetooth.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 按固定间隔重复显示 Toast 提示
 *
 */
public class CountUtils {

    private static Context sContext;

    private static String sContent;

    private static long mInterval;

    private static boolean sContinue;

    private static Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A zero interval, as set by stop, ends the loop without posting another message.
            if (mInterval != 0) {
                if (!sContinue) {
                    return;
                } else {
                    Toast.makeText(sContext, sContent != null ? sContent : "", Toast.LENGTH_LONG).show();
                    sHandler.sendMessageDelayed(Message.obtain(), mInterval);
                }
            }
        }
    };

    public static void show(Context context, String content, int interval) {
        sContext = context;
        sContent = content;
        mInterval = interval;
        sContinue = true;
        // The first Toast appears only after one interval, not at once. A loop already pending
        // is replaced, so only one runs.
        sHandler.removeCallbacksAndMessages(null);
        sHandler.sendMessageDelayed(Message.obtain(), interval);
    }

    public static void stop() {
        sContent = null;
        mInterval = 0;
        sContinue = false;
    }

}
