/*
 * Turns a request's query parameter map into typed connection settings. The constructor copies the
 * map under lower-cased keys, then pulls each known setting out with getFirstAndRemove, so only
 * unrecognised parameters remain in the copy. Subclasses call getFirstAndRemove after super to
 * claim their own keys, which shrinks the same leftover map that getOtherParameters returns.
 */
package com.ixtaren.bumblebee.server.dto;

import com.ixtaren.bumblebee.server.validation.AlmUrl;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class BaseParameters {
	public static final String URL = "url";
	
	public static final String DOMAIN = "domain";
		
	public static final String PROJECT = "project";
	
	public static final String ENCRYPTED_PASSWORD = "encrypted_password";
	
	public static final String CLIENT_ID = "client_id";

	public static final String SECRET = "secret";
	
	public static final String USER = "user";
	
	public static final String MODE = "mode";
	

	/**
	 * The blank checks on url, domain and project run only when a validator checks this object;
	 * the constructor itself accepts nulls here.
	 */
	@AlmUrl
	@NotBlank
	private final String url;	
	
	private final String user;
	
	private final String encryptedPassword;
	
	private final String clientId;	
	
	private final String secret;	
	
	@NotBlank
	private final String domain;
	
	@NotBlank
	private final String project;	
	
	private final String mode;
	
	private final MultiValueMap<String, String> allParameters;
	
	/**
	 * Builds from an empty map, so every setting is null and the leftover map is empty.
	 */
	protected BaseParameters() {
		this(new LinkedMultiValueMap<String, String>(0));
	}
	
	public BaseParameters(MultiValueMap<String, String> allQueryParameters) {
		if (allQueryParameters == null) {
			throw new NullPointerException("Query parameters map is null");
		}
		// Normalize parameter names
		allParameters = new LinkedMultiValueMap<>();
		for (Map.Entry<String, List<String>> entry : allQueryParameters.entrySet()) {
			allParameters.put(StringUtils.lowerCase(entry.getKey()), entry.getValue());
		}
		
		// Each call removes its key, so by the end the map holds only parameters no getter covers.
		this.url = getFirstAndRemove(BaseParameters.URL);
		this.user = getFirstAndRemove(BaseParameters.USER);
		this.encryptedPassword = getFirstAndRemove(BaseParameters.ENCRYPTED_PASSWORD);
		this.clientId = getFirstAndRemove(BaseParameters.CLIENT_ID);
		this.secret = getFirstAndRemove(BaseParameters.SECRET);
		this.domain = getFirstAndRemove(BaseParameters.DOMAIN);
		this.project = getFirstAndRemove(BaseParameters.PROJECT);
		this.mode = getFirstAndRemove(BaseParameters.MODE);
	}	
	
	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}
	
	public String getClientId() {
		return clientId;
	}

	public String getSecret() {
		return secret;
	}

	public String getDomain() {
		return domain;
	}

	public String getProject() {
		return project;
	}

	public String getMode() {
		return mode;
	}
	
	/**
	 * Returns the instance's own mutable map rather than a copy, so a caller's changes are visible
	 * to later getFirstAndRemove calls.
	 */
	public MultiValueMap<String, String> getOtherParameters() {
		return allParameters;
	}

	/**
	 * Lower-cases the key to match the normalised map, so subclasses may pass camel-case names.
	 * Only the first value is returned and the rest are dropped with the entry; a missing key or
	 * an empty list yields null.
	 */
	protected String getFirstAndRemove(String key) {
		if (key == null) {
			return null;
		}
		List<String> values = allParameters.remove(key.toLowerCase());
		return (values != null) && (!values.isEmpty()) ? values.get(0) : null;
	} 
	
}
