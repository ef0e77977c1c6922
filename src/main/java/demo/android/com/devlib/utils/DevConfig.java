package demo.android.com.devlib.utils;

/**
 * Switches of the app's library; isFilter puts the app in its filtered (grey) look.
 */
public class DevConfig {
    public static boolean isFilter;
}
