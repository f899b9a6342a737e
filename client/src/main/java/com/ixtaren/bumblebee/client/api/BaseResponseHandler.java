/*
 * Turns an HTTP response into a value. handleResponse rejects a missing status line, rejects
 * non-2xx codes unless the handler allows error codes, and only then passes the response to the
 * subclass's handleSuccessfulResponse. Rejections become RuntimeExceptions whose message carries
 * the protocol, code, reason phrase and up to 2048 bytes of the body.
 */
package com.ixtaren.bumblebee.client.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public abstract class BaseResponseHandler<T> implements ResponseHandler<T> {
    /**
     * Rejects error codes and reads the body to its end so the stream is released, returning null
     * because there is no value to produce.
     */
    public static final BaseResponseHandler<Void> NOOP_HANDLER = new BaseResponseHandler<Void>(false) {
        @Override
        protected Void handleSuccessfulResponse(final HttpResponse response) throws ClientProtocolException, IOException {
            EntityUtils.consume(response.getEntity());
            return null;
        }
    };

    private final boolean allowErrorCodes;

    /**
     * When allowErrorCodes is true the status check is skipped entirely, so 4xx and 5xx responses
     * also reach handleSuccessfulResponse.
     */
    public BaseResponseHandler(final boolean allowErrorCodes) {
        this.allowErrorCodes = allowErrorCodes;
    }

    public T handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
        final StatusLine status = response.getStatusLine();
        if (status == null) {
            throw new RuntimeException("HTTP response does not contain status line");
        }
        assertResponse(response);
        return handleSuccessfulResponse(response);
    }

    protected abstract T handleSuccessfulResponse(HttpResponse response) throws ClientProtocolException, IOException;

    private void assertResponse(final HttpResponse response) {
        final StatusLine statusLine = response.getStatusLine();
        final int statusCode = statusLine.getStatusCode();
        // SC_OK is 200 and SC_MULTIPLE_CHOICES is 300, so only 200–299 pass. For example, 204
        // passes while 302 or 404 throw.
        if (!allowErrorCodes && (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES)) {
            final HttpEntity entity = response.getEntity();

            try {
                final StringBuilder messageBuilder = new StringBuilder("Request failed: ")
                    .append(statusLine.getProtocolVersion())
                    .append(" ")
                    .append(statusCode)
                    .append(", reason: ")
                    .append(statusLine.getReasonPhrase())
                    .append(".");
                final String errorBody = getErrorBody(entity);
                if (errorBody != null && !errorBody.isEmpty()) {
                    messageBuilder.append("\nDetails:\n").append(errorBody);
                }
                // This throw sits inside the try, but a RuntimeException is not an IOException, so
                // it passes the catch unchanged. Only a failure while reading the body gets
                // rewrapped below.
                throw new RuntimeException(messageBuilder.toString());
            } catch (final IOException e) {
                throw new RuntimeException("Could not read response body: " + e.getMessage(), e);
            }
        }
    }

    private String getErrorBody(final HttpEntity entity) throws ParseException, IOException {
        // A missing entity counts as an empty body, so the message gets no "Details" section.
        if (entity == null)
            return "";

        final long len = entity.getContentLength();
        // A known length under 2048 is read whole. An unknown length (-1) or a larger body is read
        // byte by byte and cut at 2048 bytes, so a 10 KB body contributes only its first 2048
        // bytes.
        if (len != -1 && len < 2048) {
            return EntityUtils.toString(entity);
        } else {
            final int readLimit = 2048;
            try (final ByteArrayOutputStream out = new ByteArrayOutputStream(readLimit)) {
                try (final InputStream in = entity.getContent()) {
                    for (int i = 0; i < readLimit; ++i) {
                        final int b = in.read();
                        if (b < 0)
                            break;
                        out.write(b);
                    }
                }
                out.flush();
                // Decodes with the platform default charset, so a multi-byte character split at
                // the 2048-byte cut may appear garbled.
                return new String(out.toByteArray());
            }
        }
    }
}
