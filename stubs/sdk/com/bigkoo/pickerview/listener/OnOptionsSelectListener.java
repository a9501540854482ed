// Stand-in for the Android-PickerView SDK, which no registry serves: hears the selected index of
// each list (0 for a list not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
