package com.syranix.cantadasfodas;

/**
 * @category Config
 * @description Constantes do aplicativo
 */
public final class Constants {

	/** Chave p/ param tipo de modo do id iniciante*/
	public static final String KEY_TIPO_ESTILO 				= "tipoEstilo";
	
	/** Url do Site WebView */
	public static final String URL_WEBVIEW                     = "http://applications.appmaker.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
	
	/** Parametro de viewport da Url do Site WebView */
	public static final String URL_WEBVIEW_PARAM_VIEWPORT      = "&viewport=target-densitydpi%3Ddevice-dpi";
	
	/** URL of AppBuilder X */
	public static final String URL_BUILD_APP                   = "http://applications.appmaker.example/appbuilder/?ref=Android";
	
	/** URL of the disclaimer page */
	public static final String URL_DISCLAIMER                  = "http://www.appmaker.example/disclaimer-appexpress.php?ref=Android";
	
	/** INTENT_ALARM_ID config */
	public static final int    INTENT_ALARM_ID                 = 192837;
	
	/** Identificador da Notificacao NOTIFY_ME_ID */
	public static final int NOTIFY_ME_ID = 13343;

}
