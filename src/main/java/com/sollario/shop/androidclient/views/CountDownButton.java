package com.sollario.shop.androidclient.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that counts seconds down. startTimer calls onTick once a second with the seconds left
 * (the given count first, down to 1), then onFinish. The caller sets the text and enabled state.
 */
public class CountDownButton extends Button {

    public interface CountDownListener {
        void onTick(CountDownButton button, int remainSecond);

        void onFinish(CountDownButton button);
    }

    // The count runs on the main looper, not the view's queue, so it keeps going (and onFinish
    // still comes) while the button's dialog is hidden
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRemainSecond;
    private CountDownListener mListener;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener == null) {
                return;
            }
            if (mRemainSecond > 0) {
                mListener.onTick(CountDownButton.this, mRemainSecond);
                mRemainSecond--;
                mHandler.postDelayed(this, 1000);
            } else {
                CountDownListener listener = mListener;
                mListener = null;
                listener.onFinish(CountDownButton.this);
            }
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down from seconds; a running count is replaced.
     */
    public void startTimer(int seconds, CountDownListener listener) {
        mHandler.removeCallbacks(mTickRunnable);
        mRemainSecond = seconds;
        mListener = listener;
        mTickRunnable.run();
    }
}
