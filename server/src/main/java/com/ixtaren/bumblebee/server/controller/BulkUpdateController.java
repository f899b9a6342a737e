/*
 * Handles the multipart bulk-update POST. It builds BulkUpdateParameters from the request
 * parameters and validates them, then adds the offline URL format taken from the request and the
 * current proxy settings. Inside a temporary directory, the uploaded files are turned into an
 * attachments provider, an uploader chosen from the parameters uploads the report, and the
 * UploadResult becomes the response body.
 */
package com.ixtaren.bumblebee.server.controller;

import com.ixtaren.bumblebee.model.BulkUpdateResponse;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateResponseFactory;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.ReportsUploaderFactory;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.UploadResult;
import com.ixtaren.bumblebee.server.util.AttachmentsProviderFactory;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;
import com.ixtaren.bumblebee.server.validation.ParametersValidationService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RestController
@RequestMapping
public class BulkUpdateController {

    public static final String PATH = "updateqcbulk";

    private final ParametersValidationService validationService;
    private final ReportsUploaderFactory reportsUploaderFactory;
    private final AttachmentsProviderFactory attachmentsProviderFactory;

    /**
     * Not final, so that setProxySettingsHandler can replace the handler the constructor takes
     * from ProxySettingsFile.
     */
    private ProxySettingsHandler proxySettingsHandler;


    /**
     * The qualifier picks the bulk-specific AttachmentsProviderFactory bean by name rather than by
     * type.
     */
    BulkUpdateController(
            ParametersValidationService validationService,
            ReportsUploaderFactory reportsUploaderFactory,
            @Qualifier("bulkAttachmentsProviderFactory") AttachmentsProviderFactory attachmentsProviderFactory
    ) {
        this.validationService = validationService;
        this.reportsUploaderFactory = reportsUploaderFactory;
        this.attachmentsProviderFactory = attachmentsProviderFactory;
        proxySettingsHandler = ProxySettingsFile.getInstance();
    }

    @PostMapping(path = PATH, consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<BulkUpdateResponse> bulkAlmUpdate(@RequestParam MultiValueMap<String, String> allParameters,
                                                                      MultipartHttpServletRequest request) throws IOException {

        BulkUpdateParameters params = new BulkUpdateParameters(allParameters);

        // Runs before the offline URL format and proxy settings are set, so it checks only what
        // came from the request parameters. It returns nothing, so any rejection has to come from
        // inside validate.
        validationService.validate(params);

        params.setOfflineUrlFormat(WebController.getOfflineUrlFormatString(request));
        // Proxy settings are fetched from the handler on each request rather than stored in the
        // controller.
        params.setProxySettings(proxySettingsHandler.getProxySettings());

        // Try-with-resources closes the temporary directory after the response object is built,
        // and also when the upload throws.
        try (TemporaryDirectory tempDir = new TemporaryDirectory()) {
            // Uploaded files are placed in the temporary directory, and the same directory is
            // handed to the uploader so that its own files share that cleanup.
            UploadResult result = reportsUploaderFactory.create(params)
                    .uploadReport(
                            params,
                            attachmentsProviderFactory.create(request.getMultiFileMap(), tempDir.getTempDirectory()),
                            tempDir
                    );
            // Once the upload returns, the HTTP status is always 200; the outcome is carried by
            // the body the response factory builds.
            return new ResponseEntity<>(BulkUpdateResponseFactory.THE_INSTANCE.create(result), HttpStatus.OK);
        }
    }

    /**
     * Package-private setter that replaces the handler read in the constructor.
     */
    void setProxySettingsHandler(ProxySettingsHandler proxySettingsHandler) {
        this.proxySettingsHandler = proxySettingsHandler;
    }
}
