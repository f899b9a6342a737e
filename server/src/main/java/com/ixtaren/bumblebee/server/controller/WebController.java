/*
 * REST endpoints under /v1/api/web for an administration web client: reading and replacing the
 * mapping file, viewing and downloading logs, license upload, proxy settings, and browsing offline
 * update records. Each handler hands the request to one collaborator and wraps the result in a
 * ResponseEntity, so the HTTP layer holds no state beyond the mapping provider and proxy handler.
 * Offline detail lookups try bulk records first and then fall back to extended records. A static
 * helper builds the absolute URL pattern for the offline details page from the incoming request.
 */
package com.ixtaren.bumblebee.server.controller;

import com.ixtaren.bumblebee.server.component.BaseValidation;
import com.ixtaren.bumblebee.server.component.FieldErrorsMap;
import com.ixtaren.bumblebee.server.component.LogReader;
import com.ixtaren.bumblebee.server.dto.EntityMapper;
import com.ixtaren.bumblebee.server.dto.license.LicenseDto;
import com.ixtaren.bumblebee.server.dto.logs.LogResponse;
import com.ixtaren.bumblebee.server.dto.mappings.MappingsResponse;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBaseRecordsDto;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBulkRecordDto;
import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingEntriesProviderFactory;
import com.ixtaren.bumblebee.server.mappings.XmlFileMappingEntriesProvider;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateExtendedRepository;
import com.ixtaren.bumblebee.server.security.LicenseProvider;
import com.ixtaren.bumblebee.server.service.OfflineUpdateBaseService;
import com.ixtaren.bumblebee.server.service.OfflineUpdateBulkRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.SwaggerDefinition;
import io.swagger.annotations.Tag;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RestController
@RequestMapping(path = "/v1/api/web")
@Api(tags = "WebController")
@SwaggerDefinition(tags = {@Tag(name = "WebController", description = "Operations for web.")})
@PreAuthorize("#oauth2.hasScope('api')")
public class WebController {

    // Placeholder {0} takes the base record id.
    private static final String OFFLINE_DETAILS_PAGE_URL_FORMAT = "bumblebee/#!/admin/offlineInfo?baseId={0}";

    // Created once per controller instance. Reads and writes of the mapping file all go through
    // this one provider.
    private final XmlFileMappingEntriesProvider mappingEntriesProvider =
        DefaultMappingEntriesProviderFactory.THE_INSTANCE.create();
    @Autowired
    private LogReader logReader;
    @Autowired
    private LicenseProvider licenseProvider;
    // Final and set only by the constructors, unlike the other collaborators. This lets a handler
    // be supplied directly rather than through injection.
    private final ProxySettingsHandler proxySettingsHandler;
    @Autowired
    private OfflineUpdateBaseService offlineUpdateBaseService;
    @Autowired
    private OfflineUpdateBulkRecordService offlineUpdateBulkRecordService;
    @Autowired
    private OfflineUpdateExtendedRepository offlineUpdateExtendedRepository;
    @Autowired
    private BaseValidation baseValidation;

    // Only the proxy handler is set through a constructor. All other collaborators are
    // field-injected after construction, so they are null inside any constructor.
    public WebController() {
        // The public no-argument constructor is the one Spring uses. It wires in the shared
        // ProxySettingsFile instance, so settings read and saved here go through that single
        // object.
        this(ProxySettingsFile.getInstance());
    }

    // Package-private, so only code in the same package can supply a different
    // ProxySettingsHandler.
    WebController(final ProxySettingsHandler proxySettingsHandler) {
        this.proxySettingsHandler = proxySettingsHandler;
    }

    @GetMapping(path = "/mappings")
    @ApiOperation("Get mappings.")
    public ResponseEntity<MappingsResponse> getMappingsData() throws FileNotFoundException, IOException {
        MappingsResponse response = new MappingsResponse();
        // I/O failures while reading the mapping file propagate as FileNotFoundException or
        // IOException instead of producing a partial response.
        response.setMappings(mappingEntriesProvider.getMappingFileContent());
        return ResponseEntity.ok(response);
    }

    @PostMapping(path = "/mappings")
    @ApiOperation("Save mappings.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> saveMappingsData(@RequestBody String lines) throws Exception {
        // The raw request body replaces the whole mapping file content. Only administrators can do
        // this.
        mappingEntriesProvider.setMappingsFileContent(lines);
        // The 200 response has no body; the client learns nothing about the stored content.
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/logs")
    @ApiOperation("Get logs.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<LogResponse> getLogFileData() {
        // The LogResponse comes straight from LogReader; this method adds no filtering or paging.
        return ResponseEntity.ok(logReader.getLogs());
    }

    @GetMapping(path = "/logs/download")
    @ApiOperation("Download logs.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<Resource> getFile() throws IOException {
        // resource.getFile() requires a resource backed by a file on disk. For any other kind of
        // resource it throws, and the request fails before a body is sent.
        Resource resource = logReader.downloadLogs();
        // Content-Length comes from the file size on disk and Content-Disposition marks the body
        // as an attachment, so browsers save it under the resource's filename instead of
        // displaying it.
        return ResponseEntity.ok()
                             .contentLength(resource.getFile().length())
                             .contentType(MediaType.APPLICATION_OCTET_STREAM)
                             .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
                             .body(resource);
    }

    @GetMapping(path = "/license")
    @ApiOperation("Get license.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<LicenseDto> getLicense() {
        return ResponseEntity.ok(licenseProvider.searchLicenseForDto());
    }

    @PostMapping("/license")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<String> handleFileUpload(@RequestParam("uploadfile") MultipartFile file) throws IOException {
        // The string returned by storeFile becomes the response body unchanged. An IOException
        // during storing propagates instead of returning 200.
        return ResponseEntity.ok(licenseProvider.storeFile(file));
    }

    @PostMapping("/license-key")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<String> updateLicense(@RequestParam("key") String licenseKey) throws IOException {
        // Takes the key as a request parameter rather than a file, and echoes back whatever string
        // storeLicenseKey returns.
        return ResponseEntity.ok(licenseProvider.storeLicenseKey(licenseKey));
    }

    // No role check here, so any caller with the 'api' scope can read the proxy settings. Saving
    // them is limited to administrators.
    @GetMapping("/proxy")
    public ResponseEntity<ProxySettingsModel> getProxySettings() {
        // Returns whatever the handler currently holds, which is what saveProxySettings last
        // stored through the same handler.
        return ResponseEntity.ok(proxySettingsHandler.getProxySettings());
    }

    @PostMapping("/proxy")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> saveProxySettings(@Valid @RequestBody final ProxySettingsModel proxySettings,
        final BindingResult bindingResult) {
        // Because BindingResult directly follows the @Valid parameter, validation errors arrive
        // here instead of being thrown. Any error gives 400 with the field map, and nothing is
        // saved.
        final Map<String, String> fieldErrorsMap = baseValidation.validateBase(bindingResult);
        // An empty map means validation passed; any entry at all rejects the whole request.
        if (fieldErrorsMap.size() > 0) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new FieldErrorsMap(fieldErrorsMap));
        }
        // Reached only when validation found no field errors, so invalid settings never overwrite
        // the stored ones.
        proxySettingsHandler.save(proxySettings);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = "/offline")
    @ApiOperation("Get offline records.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<OfflineUpdateBaseRecordsDto> getOfflineRecords(@RequestParam("page") int page,
                                                                         @RequestParam("size") int size,
                                                                         @RequestParam("sortField") String sortField,
                                                                         @RequestParam("sortDirection") Sort.Direction sortDirection) {
        // Page numbers start at 0. PageRequest.of rejects a negative page or a size below 1 with
        // IllegalArgumentException. Example: page=2, size=20 covers rows 40 to 59.
        final OfflineUpdateBaseRecordsDto records =
            offlineUpdateBaseService.getRecords(PageRequest.of(page, size, Sort.by(sortDirection, sortField)));
        // The DTO built by the service is returned as is; an unknown sortField is not checked
        // here.
        return ResponseEntity.ok(records);
    }

    @GetMapping(path = "/offline/{baseId}")
    @ApiOperation("Get offline bulk details.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<OfflineUpdateBulkRecordDto> getOfflineBulkRecord(@PathVariable("baseId") Long baseId) {
        // Lookup order is the bulk record for the base id first, then the extended record of the
        // base record. If neither exists, or the base record itself is missing, an exception is
        // thrown.
        Optional<OfflineUpdateBulkRecord> entity = offlineUpdateBulkRecordService.getByBaseId(baseId);
        // A bulk record, when present, wins even if an extended record also exists for the same
        // base id.
        if (entity.isPresent()) {
            return ResponseEntity.ok(EntityMapper.INSTANCE.offlineUpdateBulkRecordToDto(entity.get()));
        }

        // This second lookup runs only when no bulk record was found, and it is needed because
        // extended records are looked up by entity, not by id.
        Optional<OfflineUpdateBaseRecord> baseRecord = offlineUpdateBaseService.getById(baseId);
        if (!baseRecord.isPresent()) {
            // The message carries the id so the failing request can be traced.
            throw new BumblebeeException("No base record with base id = " + baseId);
        }

        Optional<OfflineUpdateExtendedRecord> extended = offlineUpdateExtendedRepository.findByBaseRecord(baseRecord.get());
        if (extended.isPresent()) {
            // Extended records go through a different mapper method but produce the same DTO type,
            // so the client cannot tell which source answered.
            return ResponseEntity.ok(EntityMapper.INSTANCE.offlineUpdateExtRecordToDto(extended.get()));
        }
        // Reached when the base record exists but has neither a bulk nor an extended record.
        throw new BumblebeeException("No records with base id = " + baseId + "  have found");
    }

    public static String getOfflineUrlFormatString(MultipartHttpServletRequest request) {
        int port = request.getServerPort();
        return new StringBuilder().append(request.getScheme())
                                  .append("://")
                                  .append(request.getServerName())
                                  .append(port > 0 ? ":" + port : "")
                                  .append("/")
                                  .append(OFFLINE_DETAILS_PAGE_URL_FORMAT)
                                  .toString();
    }
}
