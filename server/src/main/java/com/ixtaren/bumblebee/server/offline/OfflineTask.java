/*
 * A Runnable offline job that also supplies an identifier for log messages.
 */
package com.ixtaren.bumblebee.server.offline;

public interface OfflineTask extends Runnable {

	String getId();
}
