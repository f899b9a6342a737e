// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.http.impl;

import com.ixtaren.alm.rest.exception.ClientException;
import com.ixtaren.alm.rest.http.ProxySettings;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * One httpclient with its own cookie store, so session cookies set by the authentication call are
 * sent with the later calls. The authentication call ("/authenticate") gets Basic credentials.
 */
final class ApacheHttpClientWrapper implements HttpClientWrapper {
    private final CloseableHttpClient client;
    private final String basicAuth;

    ApacheHttpClientWrapper(String user, String password, ProxySettings proxy, int timeoutSeconds) {
        HttpClientBuilder builder = HttpClientBuilder.create().setDefaultCookieStore(new BasicCookieStore());
        if (timeoutSeconds > 0) {
            int millis = timeoutSeconds * 1000;
            builder.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(millis).setSocketTimeout(millis).build());
        }
        URL proxyUrl = proxy == null ? null : proxy.getHostUrl();
        if (proxyUrl != null) {
            HttpHost proxyHost = new HttpHost(proxyUrl.getHost(), proxy.getPort() > 0 ? proxy.getPort() : proxyUrl.getPort(), proxyUrl.getProtocol());
            builder.setProxy(proxyHost);
            if (proxy.getUserName() != null && !proxy.getUserName().isEmpty()) {
                BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(new AuthScope(proxyHost), new UsernamePasswordCredentials(proxy.getUserName(), proxy.getPassword()));
                builder.setDefaultCredentialsProvider(credentials);
            }
        }
        client = builder.build();
        String credentials = (user == null ? "" : user) + ":" + (password == null ? "" : password);
        basicAuth = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void executeRequest(HttpUriRequest request, boolean acceptAnyStatus) {
        executeRequest(request, acceptAnyStatus, response -> null);
    }

    @Override
    public <T, E extends Exception> T executeRequest(HttpUriRequest request, boolean acceptAnyStatus, Function<HttpResponse, T, E> handler) {
        String call = request.getMethod() + " " + request.getURI();
        if (!request.containsHeader(HttpHeaders.AUTHORIZATION) && request.getURI().getPath().endsWith("/authenticate")) {
            request.addHeader(HttpHeaders.AUTHORIZATION, basicAuth);
        }
        try (CloseableHttpResponse response = client.execute(request)) {
            int code = response.getStatusLine().getStatusCode();
            if (!acceptAnyStatus && (code < 200 || code > 299)) {
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
                throw new ClientException(call + " failed: " + response.getStatusLine() + (body.isEmpty() ? "" : ": " + body), null);
            }
            T result = handler.apply(response);
            EntityUtils.consume(response.getEntity());
            return result;
        } catch (ClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ClientException(call + " failed: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void close() {
        try {
            client.close();
        } catch (IOException ex) {
            throw new ClientException("Could not close HTTP client: " + ex.getMessage(), ex);
        }
    }
}
