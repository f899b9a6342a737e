/*
 * Runs a bulk upload within the calling thread. It picks a model creator for the report format,
 * opens an ALM client from the request's credentials, client id, secret and proxy settings, and
 * authenticates. It then builds a project model from the reports and attachments and uploads it
 * with a freshly created project uploader. The client is closed by try-with-resources whether the
 * upload ends or fails. The result holds the processed test cases and the elapsed time. Any
 * failure other than BumblebeeException or TooManyRequestsException is wrapped in a
 * BumblebeeException.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.upload;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.server.AlmClientFactory;
import com.ixtaren.bumblebee.server.DefaultAlmClientFactory;
import com.ixtaren.bumblebee.server.alm.DefaultProjectUploaderFactory;
import com.ixtaren.bumblebee.server.alm.ProjectUploaderFactory;
import com.ixtaren.bumblebee.server.config.TooManyRequestsException;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingEntriesProviderFactory;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProviderFactory;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.proxy.ModelToSettingsAdapter;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.BulkUpdateMappingsHelper;
import com.ixtaren.bumblebee.server.updateqcbulk.model.DefaultModelCreatorFactory;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreatorFactory;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

import java.util.List;

public class SyncReportsUploader implements ReportsUploader{

    private final ModelCreatorFactory modelCreatorFactory;
    private final AlmClientFactory almClientFactory;
    private final ProjectUploaderFactory projectUploaderFactory;
    private final AlmFieldsProviderFactory almFieldsProviderFactory;
    private final MappingEntriesProviderFactory mappingEntriesProviderFactory;
    private final UploadStatisticService uploadStatsService;

    /**
     * Uses the default singleton factories, so only the statistics service is supplied by the
     * caller.
     */
    public SyncReportsUploader(UploadStatisticService uploadStatsService) {
        this(DefaultModelCreatorFactory.THE_INSTANCE, DefaultAlmClientFactory.THE_INSTANCE, DefaultProjectUploaderFactory.THE_INSTANCE,
             DefaultAlmFieldsProviderFactory.THE_INSTANCE, DefaultMappingEntriesProviderFactory.THE_INSTANCE, uploadStatsService);
    }

    /**
     * Lets every collaborator factory be passed in, while the public constructor fixes them to the
     * defaults.
     */
    SyncReportsUploader(ModelCreatorFactory modelCreatorFactory,
                        AlmClientFactory almClientFactory,
                        ProjectUploaderFactory projectUploaderFactory,
                        AlmFieldsProviderFactory almFieldsProviderFactory,
                        MappingEntriesProviderFactory mappingEntriesProviderFactory,
                        UploadStatisticService uploadStatsService) {
        this.modelCreatorFactory = modelCreatorFactory;
        this.almClientFactory = almClientFactory;
        this.projectUploaderFactory = projectUploaderFactory;
        this.almFieldsProviderFactory = almFieldsProviderFactory;
        this.mappingEntriesProviderFactory = mappingEntriesProviderFactory;
        this.uploadStatsService = uploadStatsService;
    }

    @Override
    public UploadResult uploadReport(BulkUpdateParameters updateParameters, AttachmentsProvider attachmentProvider, TemporaryDirectory tempDirectory) {
        try {
            long startTime = System.currentTimeMillis();
            UploadResult uploadResult = new UploadResult();
            // The model creator depends only on the report format and is chosen before the client
            // is opened.
            ModelCreator modelCreator = modelCreatorFactory.create(updateParameters.getFormat());
            try (AlmClient almClient = almClientFactory.create(updateParameters.getUrl(), updateParameters.getDomain(),
                                            updateParameters.getProject(), updateParameters.getUser(),
                                            updateParameters.getEncryptedPassword(), updateParameters.getClientId(),
                                            updateParameters.getSecret(),
                                            new ModelToSettingsAdapter(updateParameters.getProxySettings()))) {
                // Authentication comes before model building, because the model creator, the
                // fields provider and the uploader all use this client.
                almClient.authenticate();
                MappingEntriesProvider mappingEntriesProvider = mappingEntriesProviderFactory.create();
                // The model creator reads the reports and attachments, resolves mappings against
                // ALM through the client, and is given the temporary directory as its working
                // location.
                Project<?> project = modelCreator.create(updateParameters, attachmentProvider, almClient, mappingEntriesProvider,
                                                         tempDirectory.getTempDirectory());
                // A new uploader is made for each call. It gets a mappings helper built from the
                // fields provider for this client, and it returns the test cases it processed.
                List<TestCase<?>> processedCases = projectUploaderFactory.create(almClient,
                                                            new BulkUpdateMappingsHelper(almFieldsProviderFactory.create(almClient)),
                                                              uploadStatsService)
                                                         .upload(project);
                uploadResult.setProcessedCases(processedCases);
            }
            // The duration is set after the try block, so it includes authentication, model
            // building, upload and closing the client.
            uploadResult.setDuration(System.currentTimeMillis() - startTime);
            return uploadResult;
        } catch (BumblebeeException | TooManyRequestsException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BumblebeeException("Could not handle request: " + ex.getMessage(), ex);
        }
    }
}
