/*
 * Unmarshals the body of an accepted HTTP response into an instance of the given model class
 * through the shared XmlUnmarshaller.
 */
package com.ixtaren.bumblebee.client.api;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class XmlObjectResponseHandler<T> extends BaseResponseHandler<T> {

    private final Class<T> modelClass;

    public XmlObjectResponseHandler(boolean allowErrorCodes, Class<T> modelClass) {
        super(allowErrorCodes);
        this.modelClass = modelClass;
    }

    @Override
    protected T handleSuccessfulResponse(HttpResponse response) throws ClientProtocolException, IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new RuntimeException("HTTP Response does not contain body");
        }
        // XmlUnmarshaller closes the content stream once unmarshalling ends and reports parse
        // failures as RuntimeException.
        return XmlUnmarshaller.THE_INSTANCE.parse(entity.getContent(), modelClass);
    }
}
