package com.ixtaren.bumblebee.annotations.util;

import com.google.gson.Gson;
import com.ixtaren.bumblebee.client.api.BaseResponseHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Reads a JSON body into the given class; String.class gives the raw body. A non-2xx answer throws
 * a RuntimeException whose message holds the body.
 */
public class JsonResponseHandler<T> extends BaseResponseHandler<T> {

    public static final Gson GSON = new Gson();

    private final Class<T> cls;

    public JsonResponseHandler(Class<T> cls) {
        super(false);
        this.cls = cls;
    }

    @Override
    protected T handleSuccessfulResponse(HttpResponse response) throws IOException {
        String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        if (String.class.equals(cls)) {
            return cls.cast(body);
        }
        return GSON.fromJson(body, cls);
    }
}
