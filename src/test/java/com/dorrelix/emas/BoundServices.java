package com.dorrelix.emas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the OS's part of bindService under Robolectric: creates the service and hands its binder to
 * whoever binds it. onServiceConnected then runs when the main looper idles
 * (shadowOf(getMainLooper()).idle()). Destroy the returned controller at the end of the test.
 */
public final class BoundServices {

    public static <T extends Service> ServiceController<T> register(Class<T> aService) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<T> controller = Robolectric.buildService(aService);
        // Known before create() runs the main looper, so that a binding asked for earlier gets it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, aService),
                controller.get().onBind(new Intent(app, aService)));
        return controller.create();
    }

    /**
     * Does what the end of the app's process does to the local broadcasts, which Robolectric keeps
     * from test to test: the receivers go, so that no earlier test's middleware hears a later
     * test's device (and starts its servers). Call at the end of a test that connects.
     */
    public static void endProcess() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
