/*
 * Builds a ProjectModelCreator for one incoming project. Mapping entries of every mapping type are
 * loaded for the project's URL, domain and project name, and all known ALM fields are wrapped in a
 * CustomizationFieldsMap; both feed a DefaultMappingsProvider. That provider, the shared
 * DefaultCaseModelCreator and the given attachments provider make up the creator.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.mappings.CustomizationFieldsMap;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Default factory that creates ProjectModelCreator objects.
 *
 */
public enum DefaultProjectModelCreatorFactory implements ProjectModelCreatorFactory {

	/**
	 * The single class instance.
	 */
	THE_INSTANCE;

	@Override
	public ProjectModelCreator create(Project project, AlmFieldsProvider almFieldsProvider, MappingEntriesProvider mappingEntriesProvider, AttachmentsProvider attachmentsProvider) {
		List<MappingEntry> mappingEntries = mappingEntriesProvider.getMappings(project.getUrl(), project.getDomain(), project.getProject(), AlmMappingType.values());
		// Only the field objects are kept; the keys of the provider's map are dropped when
		// building the CustomizationFieldsMap.
		CustomizationFieldsMap customizationFields = new CustomizationFieldsMap(new ArrayList<>(almFieldsProvider.getFields().values()));
		DefaultMappingsProvider mappingsProvider = new DefaultMappingsProvider(mappingEntries, customizationFields);
		// The public constructor is used, so defect parameters come from
		// DefectParametersFactoryImpl.THE_INSTANCE.
		return new DefaultProjectModelCreator(DefaultCaseModelCreator.THE_INSTANCE, mappingsProvider, attachmentsProvider);
	}
}
