/*
 * Carries out a stored extended update. It locates the project report in the base record's
 * temporary directory, parses it into a Project, and uploads it through ExtProjectUploader with
 * attachments served from the same directory. Execution errors of the returned test cases are
 * collected and thrown as one exception, so the base class records them on the base record.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProviderFactory;
import com.ixtaren.bumblebee.server.extupdate.upload.ExtProjectUploader;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;

public class OfflineExtendedUpdateTask extends AbstractOfflineUpdateTask<OfflineUpdateExtendedRecord> {

	private final ExtProjectUploader uploader;
	private final AttachmentsProviderFactory attachmentsProviderFactory;

	public OfflineExtendedUpdateTask(OfflineUpdateExtendedRecord record, OfflineUpdateBaseRepository baseRepository, ExtProjectUploader uploader, AttachmentsProviderFactory attachmentsProviderFactory) {
		super(record, baseRepository);
		this.uploader = uploader;
		this.attachmentsProviderFactory = attachmentsProviderFactory;
	}

	@Override
	public String getId() {
		return "Extended update: ID: " + getRecord().getId();
	}

	@Override
	protected void executeTask(OfflineUpdateExtendedRecord record, OfflineUpdateBaseRepository baseRepository, TemporaryDirectory tempDirectory) throws Exception {

		final OfflineUpdateBaseRecord baseRecord = record.getBaseRecord();
		// This is the same folder the base class wrapped in tempDirectory, rebuilt from the stored
		// path for the provider.
		File tempDir = new File(baseRecord.getTemporaryDirectory());
		// An empty multipart map is passed because the files are already on disk.
		AttachmentsProvider attachmentsProvider = attachmentsProviderFactory.create(new LinkedMultiValueMap<>(0), tempDir);
		File projectFile = attachmentsProvider.getReport();
		if (projectFile == null) {
			throw new BumblebeeException("Could not fetch the project XML file");
		} else {
			// A parse result that is not a Project throws ClassCastException, which the base class
			// records like any other failure.
			final Project project = (Project) XmlUnmarshaller.THE_INSTANCE.parse(projectFile);

			final Project exportedProject = uploader.uploadReport(project, null, attachmentsProvider, tempDirectory);
			List<TestCase> exportedCases = new ArrayList<>();
			// Flattens the suites' test cases so errors are checked across all suites.
			exportedProject.getTestSuites().forEach(suite -> exportedCases.addAll(suite.getTestCases()));

			// Duplicates are dropped and first-seen order kept, as in the bulk task.
			Set<String> errors = new LinkedHashSet<>();
			for (TestCase testCase : exportedCases) {
				String error = testCase.getExecutionError();
				if (StringUtils.isNotEmpty(error)) {
					errors.add(error);
				}
			}
			if (!errors.isEmpty()) {
				throw new BumblebeeException(StringUtils.join(errors, "\n\n"));
			}
		}
	}
}
