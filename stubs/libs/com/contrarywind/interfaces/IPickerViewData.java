// Stands in for Android-PickerView's IPickerViewData: an item that gives the picker its shown text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
