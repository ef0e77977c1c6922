// Replacement of Android-PickerView (not served by any registry): only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called when the user confirms the picker, with the chosen row of each column. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
