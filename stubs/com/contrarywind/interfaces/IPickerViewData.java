// Stand-in for the Android-PickerView item interface: the text the picker shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
