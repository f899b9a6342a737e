/*
 * Runs a JAX-RS invocation and returns its entity as the requested type, turning any non-200
 * status or processing failure into a RuntimeException that carries the status and error body. One
 * shared instance serves all callers; the two-argument form always closes the response.
 */
package com.ixtaren.bumblebee.client.api;

import java.net.HttpURLConnection;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

public class RequestExecutor {

	public final static RequestExecutor THE_INSTANCE = new RequestExecutor();

	private RequestExecutor() {
	}

	public <T> T execute(final Invocation invocation, final Class<T> responseClazz) throws RuntimeException {
		return execute(invocation, responseClazz, true);
	}

	public <T> T execute(final Invocation invocation, final Class<T> responseClazz, final boolean closeResponseStream) throws RuntimeException {
		Response httpResponse = null;
		try {
			httpResponse = invocation.invoke();
			final int status = httpResponse.getStatus();
			// Only exactly 200 counts as success, so 201 or 204 also throws.
			if (status != HttpURLConnection.HTTP_OK) {
				final String body = httpResponse.readEntity(String.class);
				throw new RuntimeException("Bumblebee API call failed: status: " + status + ", body: " + body + ", status info" + httpResponse.getStatusInfo());
			}
			return httpResponse.readEntity(responseClazz);
		} catch (final ProcessingException ex) {
			throw new RuntimeException("Request to Bumblebee API has failed: " + ex.getMessage(), ex);
		} finally {
			// Passing false leaves the response open after the entity is read.
			if (closeResponseStream && httpResponse != null) {
				httpResponse.close();
			}
		}
	}
}
