// Stand-in for the Android-PickerView SDK, which no registry serves: gets the custom layout
// inflated from setLayoutRes, to wire its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
