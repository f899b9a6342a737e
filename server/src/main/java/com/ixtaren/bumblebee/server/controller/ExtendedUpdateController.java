/*
 * Accepts a multipart POST carrying a report file plus attachments and writes it to ALM. The files
 * are placed in a temporary directory, the report is unmarshalled from XML into a Project, and an
 * uploader chosen by ExtProjectUploaderFactory for that project uploads it with the offline URL
 * format and attachments. The Project the uploader returns is the response body.
 */
package com.ixtaren.bumblebee.server.controller;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProviderFactory;
import com.ixtaren.bumblebee.server.extupdate.upload.ExtProjectUploaderFactory;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RestController
@RequestMapping
public class ExtendedUpdateController {

    public static final String PATH = "alm";

    private final ExtProjectUploaderFactory projectUploaderFactory;
    private final AttachmentsProviderFactory attachmentsProviderFactory;

    /**
     * The qualifier selects the extended-update AttachmentsProviderFactory bean, separate from the
     * one BulkUpdateController uses.
     */
    @Autowired
    ExtendedUpdateController(
            ExtProjectUploaderFactory projectUploaderFactory,
            @Qualifier("extendedAttachmentsProviderFactory") AttachmentsProviderFactory attachmentsProviderFactory
    ) {
        this.projectUploaderFactory = projectUploaderFactory;
        this.attachmentsProviderFactory = attachmentsProviderFactory;
    }

    @PostMapping(value = PATH, consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Project> updateAlm(
            MultipartHttpServletRequest request) throws Exception {

        // All extracted files live in this directory, which is closed when the method returns or
        // throws.
        try (TemporaryDirectory tempDir = new TemporaryDirectory()) {
            AttachmentsProvider attachmentsProvider =
                    attachmentsProviderFactory.create(request.getMultiFileMap(), tempDir.getTempDirectory());
            File report = attachmentsProvider.getReport();
            // A request without a report fails here, before any parsing or upload.
            if (report == null) {
                throw new BumblebeeException("Request does not contain report file");
            }
            // The cast assumes the XML root maps to Project; any other parsed type throws
            // ClassCastException.
            Project project = (Project) XmlUnmarshaller.THE_INSTANCE.parse(report);
            // The response is the Project the uploader returns, not the one parsed from the
            // report.
            Project response = projectUploaderFactory.create(project)
                    .uploadReport(
                            project,
                            WebController.getOfflineUrlFormatString(request),
                            attachmentsProvider,
                            tempDir);
            return ResponseEntity.ok(response);
        }
    }

}
