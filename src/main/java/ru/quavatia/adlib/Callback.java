/*
 * Listener that the host app sets on the ad view: init on each library initialization, callback
 * for any other page command with its data part.
 */
package ru.quavatia.adlib;

public interface Callback {
	  public void init();
	  public void callback(String command, String data);
}
