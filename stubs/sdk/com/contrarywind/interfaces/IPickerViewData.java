// Stand-in for the Android-PickerView SDK, which no registry serves: an item that names its own
// text in the picker lists.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
