/*
 * Shared helpers for the user tests. open() builds each screen through a Robolectric controller
 * and records it, so destroyScreens() can run every one down after the test. next() follows a
 * screen's last started intent into the given activity. view, text, type and click find widgets by
 * their resource name through Res. user() searches the server data's "users" array by one field.
 */
package com.android.jsbcmasterapp.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.Res;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


/** Helpers of the user tests: screens, views, the signed-in state and the server's users. */
abstract class UserTestBase extends AppTestBase {

    /**
     * Holds one test's screens only: JUnit makes a new test object for each test, so this list
     * starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so the returned activity
        // is already laid out and clickable.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Screens of one test must not hear the broadcasts of the next. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : opened) {
            // Runs the remaining lifecycle in its proper order so each screen's destroy step is
            // reached.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the activity the given one started last (with its extras). */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Removes the intent from Robolectric's queue, so a second call returns the start after
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(type, intent);
    }

    static <T extends View> T view(Activity a, String id) {
        // The id is looked up by name at run time. The result is cast to whatever T the caller
        // assigns, so a wrong type fails where it is used.
        return a.findViewById(Res.getWidgetID(id));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    static void waitFinished(final Activity a) {
        idleUntil(() -> a.isFinishing());
    }

    static String str(String name) {
        return Res.getString(name);
    }

    JSONObject user(String field, String value) {
        for (Object o : server.store.arr("users")) {
            // fastjson's getString turns a non-string value into text, so a numeric field matches
            // its decimal form. value must not be null.
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        // The element found is returned, not a copy, so put() on it changes the entry in the array
        // arr gave.
        return null;
    }
}
