/*
 * Creates a connected PerformanceCenterService from connection and proxy settings.
 */
package com.ixtaren.bumblebee.server.pc;

import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;

public interface PerformanceCenterServiceFactory {

	public PerformanceCenterService create(PcConnectionParameters connectionParameters, ProxySettingsHandler proxySettingsHandler) throws Exception;

}
