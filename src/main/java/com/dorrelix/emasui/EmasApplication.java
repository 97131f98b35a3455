package com.dorrelix.emasui;

import android.app.Application;

import com.dorrelix.emas.middleware.AAMMain;

/**
 * The application object. It builds the middleware and the connection management once, before
 * any screen is created, and hands them to the controllers and screens.
 */
public class EmasApplication extends Application {

	/**
	 * Identifier handed to the middleware; this app runs a single middleware instance.
	 */
	private static final int MIDDLEWARE_INSTANCE = 0;

	private static AAMMain sMiddleware;
	private static ConnectionManagement sConnectionManagement;

	@Override
	public void onCreate() {
		super.onCreate();
		// The middleware keeps this context for its services and broadcasts, so it is the
		// application's and not a screen's.
		sMiddleware = new AAMMain(this, MIDDLEWARE_INSTANCE);
		sConnectionManagement = new ConnectionManagement(sMiddleware);
	}

	public static AAMMain getMiddleware() {
		return sMiddleware;
	}

	public static ConnectionManagement getConnectionManagement() {
		return sConnectionManagement;
	}
}
