/*
 * Builds AlmClientImpl instances by picking credentials in a fixed order. An explicit username
 * with client id and secret comes first, then an explicit username with an encrypted password.
 * After that come credentials looked up by URL, domain and project from a CredentialsProvider,
 * again preferring client id and secret. Encrypted passwords are decrypted with CryptoHelper just
 * before the client is built. The provider is created once, when the singleton enum initialises,
 * and every call shares it.
 */
package com.ixtaren.bumblebee.server;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.AlmClientImpl;
import com.ixtaren.alm.rest.http.ProxySettings;
import com.ixtaren.bumblebee.server.dto.BaseParameters;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.Credentials;
import com.ixtaren.bumblebee.server.mappings.CredentialsProvider;
import com.ixtaren.bumblebee.server.mappings.DefaultCredentialsProviderFactory;
import com.ixtaren.bumblebee.server.util.CryptoHelper;

public enum DefaultAlmClientFactory implements AlmClientFactory {
    THE_INSTANCE;

    private final CredentialsProvider credentialsProvider = DefaultCredentialsProviderFactory.THE_INSTANCE.create();


    @Override
    public AlmClient create(
            final String baseURL
            , final String domain
            , final String project
            , final String username
            , final String encryptedPassword
            , final String clientId
            , final String secret
            , final ProxySettings proxySettings
    ) {
        // Client id and secret win over a password when both are supplied, and the password
        // argument is then passed as null.
        if(isSpecified(username) && isSpecified(clientId) && isSpecified(secret)) {
            return new AlmClientImpl(baseURL, domain, project, username, null, clientId, secret, 0, proxySettings);
        }
        else if(isSpecified(username) && isSpecified(encryptedPassword)) {
            // Reached only when the client id or secret is missing or empty.
            return new AlmClientImpl(baseURL, domain, project, username, new CryptoHelper().decrypt(encryptedPassword), null, null, 0, proxySettings);
        }
        else {
            // Stored credentials are consulted only when neither explicit set is complete; a null
            // result falls through to the exception.
            Credentials credentials = credentialsProvider.getCredentials(baseURL, domain, project);
            if(credentials != null) {
                if(isSpecified(credentials.getUsername()) && isSpecified(credentials.getClientId()) && isSpecified(credentials.getSecret())) {
                    return new AlmClientImpl(baseURL, domain, project, credentials.getUsername(), null, credentials.getClientId(), credentials.getSecret(), 0, proxySettings);
                }
                if(isSpecified(credentials.getUsername()) && isSpecified(credentials.getPassword())) {
                    return new AlmClientImpl(baseURL, domain, project, credentials.getUsername(), new CryptoHelper().decrypt(credentials.getPassword()), null, null, 0, proxySettings);
                }
            }
            // Also thrown when stored credentials exist but neither set in them is complete, e.g.
            // a username with no password and no secret.
            throw new BumblebeeException("Failed to fetch valid credentials");
        }
    }

    @Override
    public AlmClient create(BaseParameters baseParameters, ProxySettings proxySettings) {
        // Unpacks the bundle so both entry points apply the same order of precedence.
        return create(baseParameters.getUrl(), baseParameters.getDomain(), baseParameters.getProject(), baseParameters.getUser(), baseParameters.getEncryptedPassword(), baseParameters.getClientId(), baseParameters.getSecret(), proxySettings);
    }

    /**
     * Treats null and "" alike, so an empty field counts as not given.
     */
    private boolean isSpecified(String value) {
        return value != null && !value.isEmpty();
    }
}
