package com.android.jsbcmasterapp;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (mvn test -Dtest=AppStart): the host's part only. Starts the replacement server,
 * points the app at it, lets Robolectric start the app, waits for the home screen and prints
 * what it shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        final int width = MyApplication.width, height = MyApplication.height;
        idleUntil(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            return screen.findViewById(Res.getWidgetID("iv_image")) != null;
        });
        System.out.println("Home screen (server " + server.base() + "):");
        print(screen);
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
