/*
 * Contract for turning a bulk-update request into a Project model from its parameters, an
 * attachment source, an ALM client, mapping entries and a working directory.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.model;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

import java.io.File;

public interface ModelCreator {

	Project<?> create(BulkUpdateParameters params, AttachmentsProvider attachmentsProvider, AlmClient client, MappingEntriesProvider mappingEntriesProvider, File workdir);

}
