/*
 * Performs a whole upload in the calling thread. It opens an ALM client with the project's
 * credentials and proxy settings, authenticates, and reads the ALM fields. It then chooses client
 * or server mappings, converts the request into the server project model, uploads that model and
 * turns it into the response DTO. Try-with-resources closes the client on every exit. Errors other
 * than BumblebeeException are wrapped into one, so callers handle a single exception type.
 */
package com.ixtaren.bumblebee.server.extupdate.upload;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.AlmClientFactory;
import com.ixtaren.bumblebee.server.DefaultAlmClientFactory;
import com.ixtaren.bumblebee.server.alm.DefaultProjectUploaderFactory;
import com.ixtaren.bumblebee.server.alm.ProjectUploader;
import com.ixtaren.bumblebee.server.alm.ProjectUploaderFactory;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;
import com.ixtaren.bumblebee.server.extupdate.DefaultProjectModelCreatorFactory;
import com.ixtaren.bumblebee.server.extupdate.ProjectMappingEntriesProviderFactory;
import com.ixtaren.bumblebee.server.extupdate.ProjectModelCreator;
import com.ixtaren.bumblebee.server.extupdate.ProjectModelCreatorFactory;
import com.ixtaren.bumblebee.server.extupdate.ResponseFactory;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingEntriesProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsHelper;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProviderFactory;
import com.ixtaren.bumblebee.server.proxy.ModelToSettingsAdapter;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

/**
 * Uploads project to ALM using thread used to process update REST API call.
 * Thread is blocked when method {@link #uploadReport(Project, String, AttachmentsProvider, TemporaryDirectory)}
 * is called. Blocking ends as soon as all data reaches ALM system.
 */
public class SyncExtProjectUploader implements ExtProjectUploader {

    private final ProjectModelCreatorFactory projectModelCreatorFactory;
    private final AlmClientFactory almClientFactory;
    private final ProjectUploaderFactory projectUploaderFactory;
    private final AlmFieldsProviderFactory almFieldsProviderFactory;
    private final ProxySettingsHandler proxySettingsHandler;
    private final MappingEntriesProviderFactory mappingEntriesProviderFactory;
    private final UploadStatisticService uploadStatsService;

    /**
     * Wires the default singletons and the proxy settings file; the package-private constructor
     * accepts a replacement for each collaborator.
     */
    public SyncExtProjectUploader(UploadStatisticService uploadStatsService) {
        this(DefaultProjectModelCreatorFactory.THE_INSTANCE, DefaultAlmClientFactory.THE_INSTANCE, DefaultProjectUploaderFactory.THE_INSTANCE,
                DefaultAlmFieldsProviderFactory.THE_INSTANCE, ProxySettingsFile.getInstance(), DefaultMappingEntriesProviderFactory.THE_INSTANCE, uploadStatsService);
    }

    SyncExtProjectUploader(ProjectModelCreatorFactory projectModelCreatorFactory, AlmClientFactory almClientFactory,
                           ProjectUploaderFactory projectUploaderFactory, AlmFieldsProviderFactory almFieldsProviderFactory,
                           ProxySettingsHandler proxySettingsHandler, MappingEntriesProviderFactory mappingEntriesProviderFactory,
                           UploadStatisticService uploadStatsService) {
        this.projectModelCreatorFactory = projectModelCreatorFactory;
        this.almClientFactory = almClientFactory;
        this.projectUploaderFactory = projectUploaderFactory;
        this.almFieldsProviderFactory = almFieldsProviderFactory;
        this.proxySettingsHandler = proxySettingsHandler;
        this.mappingEntriesProviderFactory = mappingEntriesProviderFactory;
        this.uploadStatsService = uploadStatsService;
    }

    @Override
    public Project uploadReport(Project project, String offlineUrlTemplate, AttachmentsProvider attachmentsProvider,
                                TemporaryDirectory tempDirectory) {
        try {
            // Proxy settings are fetched from the handler on every upload rather than once at
            // construction.
            try (AlmClient almClient = almClientFactory.create(project.getUrl(), project.getDomain(), project.getProject(),
                    project.getUser(), project.getPassword(),
                    project.getClientId(), project.getSecret(), new ModelToSettingsAdapter(proxySettingsHandler.getProxySettings()))) {
                // Authenticates before anything else uses the client, since the fields provider
                // below is built on it.
                almClient.authenticate();
                // Shared by the mappings provider, the model creator and the mappings helper, so
                // all three work from the same ALM fields.
                AlmFieldsProvider fieldsProvider = almFieldsProviderFactory.create(almClient);
                // Mappings supplied in the client's project, when present, replace the server
                // mapping configuration for this upload only.
                ProjectModelCreator modelCreator = projectModelCreatorFactory.create(
                        project,
                        fieldsProvider,
                        new ProjectMappingEntriesProviderFactory(mappingEntriesProviderFactory, project, fieldsProvider).create(),
                        attachmentsProvider);
                // The URL template is passed on to the model creator, which per its contract uses
                // it to build asynchronous operation URLs.
                com.ixtaren.bumblebee.server.model.Project<?> projectModel = modelCreator.create(project, offlineUrlTemplate);
                ProjectUploader projectUploader = projectUploaderFactory.create(almClient, new DefaultMappingsHelper(fieldsProvider), uploadStatsService);
                projectUploader.upload(projectModel);
                // The response is built from the same projectModel after upload, so it reflects
                // the state the upload left in it.
                return ResponseFactory.THE_INSTANCE.create(projectModel);
            }
        } catch (BumblebeeException ex) {
            // Rethrown unchanged so the generic handler below does not wrap it a second time.
            throw ex;
        } catch (Exception ex) {
            // Covers failures from client creation, authentication, conversion, upload and client
            // close alike.
            throw new BumblebeeException("Could not upload results into ALM: " + ex.getMessage(), ex);
        }
    }
}
