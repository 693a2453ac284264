/*
 * Immutable bundle of application settings, created only through Builder. Each builder setter
 * stores one value and returns the builder for chaining, and build copies every field into a new
 * config. The fields are package-private, so TrueWebEngine reads them directly. Strings that were
 * never set stay null, and register_native defaults to false.
 */
package com.alrovio.framework.springboard.WebEngine;

import android.content.Context;

public final class TrueWebConfig {

	final Context context;
	final String app_displayname;
	final String app_id;
	final String app_version;
	final String sso_secret;
	final String sso_api_key;
	final boolean register_native;

	private TrueWebConfig(Builder builder) {
		this.context = builder.context;
		this.app_displayname = builder.app_displayname;
		this.app_id = builder.app_id;
		this.app_version = builder.app_version;
		this.sso_secret = builder.sso_secret;
		this.sso_api_key = builder.sso_api_key;
		this.register_native = builder.register_native;
	}

	public static class Builder {

		private String app_displayname;
		private String app_id;
		private String app_version;
		private String sso_secret;
		private String sso_api_key;
		private boolean register_native;

		private Context context;

		/**
		 * The application context is kept instead of the one passed in, so a config that lives for
		 * the whole process does not hold onto an Activity.
		 */
		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder app_displayname(String app_displayname) {
			this.app_displayname = app_displayname;
			return this;
		}

		public Builder app_id(String app_id) {
			this.app_id = app_id;
			return this;
		}

		public Builder app_version(String app_version) {
			this.app_version = app_version;
			return this;
		}

		public Builder sso_secret(String sso_secret) {
			this.sso_secret = sso_secret;
			return this;
		}

		public Builder sso_api_key(String sso_api_key) {
			this.sso_api_key = sso_api_key;
			return this;
		}

		public Builder register_native(boolean register_native) {
			this.register_native = register_native;
			return this;
		}

		public TrueWebConfig build() {
			return new TrueWebConfig(this);
		}

	}

}
