package com.sollario.shop.androidclient.views.zxing.bean;

import java.io.Serializable;

/**
 * Options of CaptureActivity, passed in its intent under Constant.INTENT_ZXING_CONFIG.
 */
public class ZxingConfig implements Serializable {
    // true: scan the whole preview; false: only the frame in its middle
    private boolean fullScreenScan = true;

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
