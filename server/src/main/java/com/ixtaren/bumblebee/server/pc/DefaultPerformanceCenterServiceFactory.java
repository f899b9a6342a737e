/*
 * Enum singleton whose create method builds a DefaultPerformanceCenterService backed by the
 * Apache-based client wrapper factory.
 */
package com.ixtaren.bumblebee.server.pc;

import com.ixtaren.alm.rest.http.impl.ApacheHttpClientWrapperFactory;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;

public enum DefaultPerformanceCenterServiceFactory implements PerformanceCenterServiceFactory {
	THE_INSTANCE;

	@Override
	public PerformanceCenterService create(PcConnectionParameters connectionParameters, ProxySettingsHandler proxySettingsHandler) throws Exception {
		// Construction connects and authenticates at once, so any failure surfaces here as a
		// ClientException.
		return new DefaultPerformanceCenterService(connectionParameters, proxySettingsHandler, ApacheHttpClientWrapperFactory.THE_INSTANCE);
	}

}
