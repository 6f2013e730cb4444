/*
 * Plain holder for one app's configuration: app type, title, style type, photo set and checkout
 * text. QuotesApp copies each value into preferences through the getters and derives the hashtag
 * from the title. Any field that is never set stays null and is stored as null. When the data
 * access layer returns no object, all of these preferences are written as null.
 */
package com.syranix.quotes.shared.model;

public class AppConfigData {
	private String app_cf_appType;
	private String app_cf_appTitle;
	private String app_cf_styleType;
	private String app_cf_photoSet;
	private String app_cf_checkoutText;
	
	public void setAppCfAppType(String app_cf_appType) {
		this.app_cf_appType = app_cf_appType;
	}

	public void setAppCfAppTitle(String app_cf_appTitle) {
		this.app_cf_appTitle = app_cf_appTitle;
	}
	
	public void setAppCfStyleType(String app_cf_styleType) {
		this.app_cf_styleType = app_cf_styleType;
	}
	
	public void setAppCfPhotoSet(String app_cf_photoSet) {
		this.app_cf_photoSet = app_cf_photoSet;
	}
	
	public void setAppCfCheckoutText(String app_cf_checkoutText) {
		this.app_cf_checkoutText = app_cf_checkoutText;
	}
	
	public String getAppCfAppType() {
		return app_cf_appType;
	}
	
	public String getAppCfAppTitle() {
		return app_cf_appTitle;
	}
	
	public String getAppCfStyleType() {
		return app_cf_styleType;
	}
	
	public String getAppCfPhotoSet() {
		return app_cf_photoSet;
	}
	
	public String getAppCfCheckoutText() {
		return app_cf_checkoutText;
	}
}
