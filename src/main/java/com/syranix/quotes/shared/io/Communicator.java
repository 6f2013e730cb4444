/*
 * Holds one object in a static field: the last setObjeto wins, and getObjeto returns it without
 * clearing it.
 */
package com.syranix.quotes.shared.io;

/**
 * Hands one object (the data of a share, an e-mail) from a screen to the next one it starts.
 */
public class Communicator {

	private static Object objeto;

	public static void setObjeto(Object argObjeto) {
		objeto = argObjeto;
	}

	public static Object getObjeto() {
		return objeto;
	}
}
