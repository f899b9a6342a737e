/*
 * Performance Center connection parameters taken from request query parameters: the base class
 * handles the shared fields and this class adds the pc_url value.
 */
package com.ixtaren.bumblebee.server.pc;

import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.server.dto.BaseParameters;

import org.springframework.util.MultiValueMap;

public class PcConnectionParametersDto extends BaseParameters implements PcConnectionParameters {

	public static final String PC_URL = "pc_url";

	private static final long serialVersionUID = -7898996255509403845L;

	private final String pcUrl;

	@SuppressWarnings("unused")
	private PcConnectionParametersDto() {
		this.pcUrl = null;
	}

	public PcConnectionParametersDto(MultiValueMap<String, String> allQueryParameters) {
		super(allQueryParameters);
		// Runs after the base constructor has processed the same map.
		this.pcUrl = getFirstAndRemove(PC_URL);
	}

	public String getAlmUrl() {
		return super.getUrl();
	}

	@Override
	public String getPcUrl() {
		return pcUrl;
	}

	@Override
	public String getPassword() {
		// Returns the password still encrypted; DefaultPerformanceCenterService decrypts it when
		// it builds its client.
		return super.getEncryptedPassword();
	}

}
