/*
 * Wraps one Apache HttpClient that is built at construction with optional Basic authentication,
 * timeouts and optional trust of self-signed certificates. execute stamps the Authorization header
 * on each request and hands the response to the caller's ResponseHandler, turning I/O failures
 * into unchecked exceptions. close releases the client, so the executor fits try-with-resources.
 */
package com.ixtaren.bumblebee.client.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpHeaders;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

public class HttpRequestExecutor implements AutoCloseable {

    private final CloseableHttpClient client;
    private final String auth;

    public HttpRequestExecutor(String userName, String password, int timeoutSeconds, boolean trustSelfSignedCerts) {
        // The header value is computed once: for user a and password b, the UTF-8 bytes of a:b
        // encode to YTpi, giving Basic YTpi; a null user name leaves auth null and no header is
        // sent.
        auth = userName != null ? ("Basic " + new String(Base64.encodeBase64((Objects.requireNonNull(userName) + ":" + password).getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)) : null;
        RequestConfig.Builder configBuilder = RequestConfig.custom();
        // Zero or a negative value keeps the client's default timeouts; otherwise, for example, 30
        // becomes 30000 ms for the pool lease, the connect and the socket read alike.
        if(timeoutSeconds > 0) {
            int connectionTimeoutMillisec = timeoutSeconds * 1000;
            configBuilder.setConnectionRequestTimeout(connectionTimeoutMillisec).setConnectTimeout(connectionTimeoutMillisec).setSocketTimeout(connectionTimeoutMillisec);
        }
        this.client = setupSsl(HttpClients.custom(), trustSelfSignedCerts).setDefaultRequestConfig(configBuilder.build()).build();
    }

    public HttpRequestExecutor(int timeoutSeconds, boolean trustSelfSignedCerts) {
        this(null, null, timeoutSeconds, trustSelfSignedCerts);
    }

    public <T> T execute(HttpRequestBase request, ResponseHandler<T> responseHandler) {
        try {
            if (auth != null) {
                // setHeader replaces any Authorization header already on the request rather than
                // adding a second one.
                request.setHeader(HttpHeaders.AUTHORIZATION, auth);
            }
            return client.execute(request, responseHandler);
        } catch (IOException ex) {
            throw new RuntimeException("Could not execute http request. Error: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void close() throws Exception {
        if (client != null) {
            client.close();
        }
    }

    private HttpClientBuilder setupSsl(HttpClientBuilder builder, boolean trustSelfSignedCerts) {
        builder.setSSLHostnameVerifier(new DefaultHostnameVerifier());
        if (!trustSelfSignedCerts) {
            return builder;
        }

        try {
            // The hostname verifier is given again here because HttpClientBuilder ignores
            // setSSLHostnameVerifier once a custom socket factory is set; a null trust store with
            // TrustSelfSignedStrategy keeps the default trust checks and also accepts single
            // self-signed certificates.
            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(new SSLContextBuilder().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build(), new DefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslSocketFactory);
            return builder;
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException ex) {
            throw new RuntimeException("Could not setup SSL: " + ex.getMessage(), ex);
        }
    }
}
