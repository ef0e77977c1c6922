package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/**
 * Root of the app's data beans; Serializable so beans travel in Intents.
 */
public class BaseBean implements Serializable {
}
