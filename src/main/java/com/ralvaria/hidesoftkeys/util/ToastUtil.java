/*
 * A Handler bound to one background HandlerThread looper that shows toasts, vibrates and runs
 * Runnables posted from any thread. The static entry points create the shared instance on first
 * use and then post a message whose what code picks the action in handleMessage. Toasts requested
 * close together are merged: each text is queued with a timestamp, and the shown toast lists every
 * message less than a second old, reusing one Toast view.
 */
package com.ralvaria.hidesoftkeys.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.LinkedList;

public final class ToastUtil extends Handler {

    public static final int DISPLAY_UI_TOAST = 0;
    public static final int VIBRATE = 1;
    public static final int UI_TASK = 2;

    private static final boolean DEBUG = false;

    private static ToastUtil instance = null;
    private Context context;
    private Toast toast;
    private View textToastView;
    /**
     * Touched only from handleMessage on the handler thread, so no locking is needed.
     */
    private LinkedList<MessageTimestamp> messages = new LinkedList<MessageTimestamp>();

    private ToastUtil(Looper looper) {
        super(looper);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private class MessageTimestamp {
        private String message;
        private long timestamp;

        private MessageTimestamp(String message) {
            this.message = message;
            this.timestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == DISPLAY_UI_TOAST) {

            messages.add(new MessageTimestamp((String) msg.obj));

            String toastString = getToastString();

            // The first toast comes from makeText; later ones rewrite the text view of that same
            // Toast and show it again.
            if (textToastView == null) {
                Toast textToast = Toast.makeText(context, toastString, msg.arg1);
                this.textToastView = textToast.getView();
                this.toast = textToast;
            } else {
                TextView tv = (TextView) textToastView.findViewById(android.R.id.message);
                tv.setText(toastString);
                toast.setView(textToastView);
                toast.setDuration(msg.arg1);
            }

            toast.show();
        } else if (msg.what == VIBRATE) {

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // arg1 carries the vibration length in milliseconds.
            v.vibrate(msg.arg1);
        } else if (msg.what == UI_TASK) {
            Runnable r = (Runnable) msg.obj;
            try {
                // Task exceptions are logged rather than thrown out of the looper.
                r.run();
            } catch (Exception e) {
                SLF.e("UI Task", e);
            }
        }
    }

    private String getToastString() {

        String result = "";
        boolean first = true;
        long now = System.currentTimeMillis();

        Iterator<MessageTimestamp> it = messages.iterator();
        while(it.hasNext()) {

            MessageTimestamp mt = it.next();

            // Stale entries are dropped during the walk; with messages added at t=0 and t=600 and
            // a toast built at t=1200, only the second remains.
            if (now-mt.timestamp> 1000) {
                it.remove();
            } else {
                if (first) {
                    first = false;
                } else {
                    result += "\n";
                }

                result += mt.message;
            }
        }

        return result;
    }

    public static void showToast(Context context, String message) {

        // The first caller's context is kept for all later toasts and vibrations; getLooper waits
        // until the started thread's looper is ready.
        if (instance == null) {

            HandlerThread uiThread = new HandlerThread("UIHandler");
            uiThread.start();

            instance = new ToastUtil(uiThread.getLooper());
            instance.setContext(context);
        }

        Message msg = instance.obtainMessage(DISPLAY_UI_TOAST, message);
        msg.arg1 = Toast.LENGTH_SHORT;
        instance.sendMessage(msg);
    }

    public static void showLongToast(Context context, String message) {
        if (instance == null) {

            HandlerThread uiThread = new HandlerThread("UIHandler");
            uiThread.start();

            instance = new ToastUtil(uiThread.getLooper());
            instance.setContext(context);
        }

        Message msg = instance.obtainMessage(DISPLAY_UI_TOAST, message);
        msg.arg1 = Toast.LENGTH_LONG;
        instance.sendMessage(msg);
    }

    public static void vibrate(Context context, int time) {
        if (instance == null) {
            HandlerThread uiThread = new HandlerThread("UIHandler");
            uiThread.start();

            instance = new ToastUtil(uiThread.getLooper());
            instance.setContext(context);
        }

        Message msg = instance.obtainMessage(VIBRATE);
        msg.arg1 = time;
        instance.sendMessage(msg);
    }

    public static void doOnUIThread(Context context, Runnable runnable) {
        if (instance == null) {
            HandlerThread uiThread = new HandlerThread("UIHandler");
            uiThread.start();

            instance = new ToastUtil(uiThread.getLooper());
            instance.setContext(context);
        }

        Message msg = instance.obtainMessage(UI_TASK);
        msg.obj = runnable;
        instance.sendMessage(msg);
    }

    public static void showDebugToast(Context context, String message) {

        boolean showToasts = false;
        // Shown only when the "show_toasts" preference is on or DEBUG is true, and always as a
        // long toast.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_toasts", false) || DEBUG) {
            showToasts = true;
        }

        if (showToasts) {
            showLongToast(context, message);
        }
    }
}
