package com.sollario.shop.androidclient.views.seekbar;

/**
 * What {@link OnSeekChangeListener#onSeeking} receives: the bar, its progress and whether the user
 * moved it.
 */
public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
