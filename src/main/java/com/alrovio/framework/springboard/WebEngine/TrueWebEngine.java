/*
 * Process-wide holder of the first TrueWebConfig passed to init; every getter reads straight from
 * it.
 */
package com.alrovio.framework.springboard.WebEngine;

public class TrueWebEngine {

	/**
	 * Being volatile lets the double-checked locking in getInstance publish a fully built engine
	 * to other threads.
	 */
	private static volatile TrueWebEngine instance;
	private TrueWebConfig configuration;

	public static TrueWebEngine getInstance() {
		if (instance == null) {
			synchronized (TrueWebEngine.class) {
				if (instance == null) {
					instance = new TrueWebEngine();
				}
			}
		}

		return instance;
	}

	public synchronized void init(TrueWebConfig configuration) {

		// Later init calls are ignored, so the first configuration wins; init must run before any
		// getter, because configuration is null until then.
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}

	public String getAppDisplayname() {
		return configuration.app_displayname;
	}

	public String getAppID() {
		return configuration.app_id;
	}

	public String getAppVersion() {
		return configuration.app_version;
	}

	public String getSsoSecret() {
		return configuration.sso_secret;
	}

	public String getSsoApiKey() {
		return configuration.sso_api_key;
	}

	public boolean isRegisterNative() {
		return configuration.register_native;
	}
}
