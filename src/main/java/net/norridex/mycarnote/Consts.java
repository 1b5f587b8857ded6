/*
 * Shared helpers for the record screens.
 */
package net.norridex.mycarnote;

public class Consts {

	/**
	 * Returns a typed name as it is stored: without leading and trailing blanks, so a name of
	 * blanks only becomes "" and the callers' empty check refuses it.
	 */
	public static String correctString(String name) {
		return name.trim();
	}
}
