/*
 * Plain holder for the data of a Facebook post: app id and title, quote text, current background
 * URL and a video URL. Each field is set and read independently with no checks, so any field that
 * is not set stays null.
 */
package com.syranix.quotes.shared.model;

public class FacebookShare {
	
	private String fc_sh_app_id;
	private String fc_sh_app_title;
	private String fc_sh_quote;
	private String fc_sh_actualBackgUrl;
	private String fc_sh_videoUrl;
	
	public void setFcShAppId(String app_id) {
		this.fc_sh_app_id = app_id;
	}
	
	public void setFcShAppTitle(String app_title) {
		this.fc_sh_app_title = app_title;
	}
	
	public void setFcShQuote(String quote) {
		this.fc_sh_quote = quote;
	}
	
	public void setFcShActualBackgUrl(String actualBackgUrl) {
		this.fc_sh_actualBackgUrl = actualBackgUrl;
	}
	
	public void setFcShVideoUrl(String videoUrl) {
		this.fc_sh_videoUrl = videoUrl;
	}
	
	public String getFcShAppId() {
		return fc_sh_app_id;
	}
	
	public String getFcShAppTitle() {
		return fc_sh_app_title;
	}
	
	public String getFcShQuote() {
		return fc_sh_quote;
	}
	
	public String getFcShActualBackgUrl() {
		return fc_sh_actualBackgUrl;
	}
	
	public String getFcShVideoUrl() {
		return fc_sh_videoUrl;
	}
}
