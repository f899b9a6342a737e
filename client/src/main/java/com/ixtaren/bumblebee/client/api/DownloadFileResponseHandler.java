/*
 * Streams the body of a successful HTTP response into a fixed target file and returns that same
 * file to whoever executed the request.
 */
package com.ixtaren.bumblebee.client.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class DownloadFileResponseHandler extends BaseResponseHandler<File> {

    private final File targetFile;

    public DownloadFileResponseHandler(File targetFile) {
        // Passes false where XmlObjectResponseHandler passes its allowErrorCodes flag.
        super(false);
        this.targetFile = targetFile;
    }

    @Override
    protected File handleSuccessfulResponse(HttpResponse response) throws ClientProtocolException, IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new RuntimeException("Response does not contain body");
        }

        // Closing the content stream after copying releases the entity; copyInputStreamToFile
        // creates missing parent directories and overwrites an existing file.
        try (InputStream in = entity.getContent()) {
            FileUtils.copyInputStreamToFile(in, targetFile);
        }
        return targetFile;
    }
}
