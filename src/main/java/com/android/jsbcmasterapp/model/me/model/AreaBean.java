package com.android.jsbcmasterapp.model.me.model;

import com.android.jsbcmasterapp.model.BaseBean;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * A district of a city; the id, name and picker text of provinces and cities too.
 */
public class AreaBean extends BaseBean implements IPickerViewData {
    public int id;
    public String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
