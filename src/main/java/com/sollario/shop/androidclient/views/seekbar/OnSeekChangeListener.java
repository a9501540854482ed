package com.sollario.shop.androidclient.views.seekbar;

/**
 * Progress changes of an {@link IndicatorSeekBar}.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
