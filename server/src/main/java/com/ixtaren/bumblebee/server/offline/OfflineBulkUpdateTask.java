/*
 * Carries out a stored bulk update. It rebuilds the request parameters from the record and its
 * base record into a multi-value map, turns them into BulkUpdateParameters with the current proxy
 * settings, and passes them to ReportsUploader with an attachments provider over the temporary
 * directory. Per-test-case execution errors in the upload result are gathered and thrown as one
 * exception, which the base class then stores on the base record while keeping the directory.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.dto.BaseParameters;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.ReportsUploader;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.UploadResult;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class OfflineBulkUpdateTask extends AbstractOfflineUpdateTask<OfflineUpdateBulkRecord> implements OfflineTask {

	private final ReportsUploader uploader;
	private final ProxySettingsHandler proxySettingsHandler;

	/**
	 * Takes proxy settings from the ProxySettingsFile singleton.
	 */
	public OfflineBulkUpdateTask(OfflineUpdateBulkRecord record, ReportsUploader uploader, OfflineUpdateBaseRepository baseRepository) {
		this(record, uploader, baseRepository, ProxySettingsFile.getInstance());
	}

	/**
	 * Package-private so a different ProxySettingsHandler can be supplied.
	 */
	OfflineBulkUpdateTask(OfflineUpdateBulkRecord record, ReportsUploader uploader, OfflineUpdateBaseRepository baseRepository, ProxySettingsHandler proxySettingsHandler) {
		super(record, baseRepository);
		this.uploader = uploader;
		this.proxySettingsHandler = proxySettingsHandler;
	}

	@Override
	public String getId() {
		// Used by OfflineTasksQueue in its submit log lines.
		return "Bulk update: ID: " + getRecord().getId();
	}

	@Override
	protected void executeTask(OfflineUpdateBulkRecord record, OfflineUpdateBaseRepository baseRepository, TemporaryDirectory tempDirectory) {

		// Connection settings come from the base record, update options from the bulk record
		// itself.
		OfflineUpdateBaseRecord baseRecord = record.getBaseRecord();

		// BulkUpdateParameters reads the settings back from these keys.
		MultiValueMap<String, String> allQueryParameters = new LinkedMultiValueMap<>();
		allQueryParameters.add(BaseParameters.URL, baseRecord.getAlmUrl());
		allQueryParameters.add(BaseParameters.DOMAIN, baseRecord.getAlmDomain());
		allQueryParameters.add(BaseParameters.USER, baseRecord.getAlmUser());
		allQueryParameters.add(BaseParameters.PROJECT, baseRecord.getAlmProject());
		allQueryParameters.add(BaseParameters.ENCRYPTED_PASSWORD, baseRecord.getAlmPassword());
		allQueryParameters.add(BaseParameters.MODE, baseRecord.getExportMode());

		allQueryParameters.add(BulkUpdateParameters.FORMAT, record.getFormat());
		allQueryParameters.add(BulkUpdateParameters.OFFLINE, Boolean.FALSE.toString());
		// Stored as the string "true" or "false".
		allQueryParameters.add(BulkUpdateParameters.OVERWRITE_RUNS, String.valueOf(record.isOverwriteRuns()));
		allQueryParameters.add(BulkUpdateParameters.TESTLABDIRECTORY, record.getTestLab());
		allQueryParameters.add(BulkUpdateParameters.TESTPLANDIRECTORY, record.getTestPlan());
		allQueryParameters.add(BulkUpdateParameters.TESTSET, record.getTestSet());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_CREATE_POLICY, record.getDefectCreatePolicy());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_CREATE_STATUS, record.getDefectCreateStatus());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_REOPEN_STATUS, record.getDefectReopenStatus());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_RESOLVE_POLICY, record.getDefectResolvePolicy());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_RESOLVE_STATUS, record.getDefectResolveStatus());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_SEVERITY, record.getDefectSeverity());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_CREATE_PROPERTIES, record.getDefectCreateProperties());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_REOPEN_PROPERTIES, record.getDefectReopenProperties());
		allQueryParameters.add(BulkUpdateParameters.DEFECT_RESOLVE_PROPERTIES, record.getDefectResolveProperties());

		// Custom fields go in under their own names; since add appends, a field named like one of
		// the fixed keys gives that key a second value instead of replacing it.
		record.getCustomfields().forEach(f -> allQueryParameters.add(f.getName(), f.getValue()));
		final BulkUpdateParameters params = new BulkUpdateParameters(allQueryParameters);

		// Make sure that the latest proxy settings are used:
		params.setProxySettings(proxySettingsHandler.getProxySettings());

		// The attachments provider reads from the same temporary directory and throws if it is
		// missing or not a directory.
		final UploadResult result = uploader.uploadReport(params, new OfflineUpdateAttachmentsProvider(tempDirectory.getTempDirectory()), tempDirectory);

		List<TestCase<?>> testCases = result.getProcessedCases();
		// A LinkedHashSet drops repeated messages and keeps first-seen order: errors A, B, A from
		// three cases give the message A, a blank line, then B.
		Set<String> errors = new LinkedHashSet<>();
		for (TestCase<?> testCase : testCases) {
			String error = testCase.getExecutionError();
			if (StringUtils.isNotEmpty(error)) {
				errors.add(error);
			}
		}
		// Cases with no error are ignored, so the task only fails when at least one case reports
		// one.
		if (!errors.isEmpty()) {
			throw new BumblebeeException(StringUtils.join(errors, "\n\n"));
		}
	}
}
