/*
 * Contract for building the ALM test suite model for one parsed report within a project. It uses
 * the request parameters, the project's field mappings and the uploaded attachments.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.bumblebee.serenity.json.SerenityReport;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

public interface TestSuiteModelCreator {

	DefaultSuite create(SerenityReport report, Project<?> project, BulkUpdateParameters parameters, 
			ProjectMappings projectMappings, AttachmentsProvider attachmentsProvider);
}
