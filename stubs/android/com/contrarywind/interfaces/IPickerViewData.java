// Replacement of Android-PickerView (not served by any registry): only the members the app calls.
package com.contrarywind.interfaces;

/** An item that gives the picker the text to show for it (otherwise toString() is shown). */
public interface IPickerViewData {
    String getPickerViewText();
}
