package com.sd.google.helloKittysPieShop;

import galnofen.android.core.configuration.Configuration;

/**
 * Supplies fixed Galnofen configuration; the bundle configuration and extra params are always empty
 * JSON objects.
 */
public class MyAppGalnofenConfig implements Configuration {

	@Override
	public String getApiKey() {
		return "YOUR_GALNOFEN_API_KEY";
	}
	
	@Override
	public String getBundleConfiguration() {
		return "{}";
	}
	
	@Override
	public String getExtraApiParams() {
		return "{}";
	}

}
