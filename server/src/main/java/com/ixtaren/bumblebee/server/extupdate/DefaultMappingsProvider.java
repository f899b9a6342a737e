package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.mappings.CustomizationFieldsMap;
import com.ixtaren.bumblebee.server.mappings.MappingEntry;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Simple implementation of the MappingProvider interface.
 *
 */
public class DefaultMappingsProvider implements MappingsProvider {

	/**
	 * List of mapping entries each of which describes mapping configuration for
	 * certain field in ALM.
	 */
	private final List<MappingEntry> mappingEntries;

	/**
	 * List of fields that are used to get information on how to access specific
	 * data in ALM.
	 */
	private final CustomizationFieldsMap customizationFields;

	/**
	 * Constructor.
	 * 
	 * @param mappingEntries
	 *            list of mapping entries.
	 * @param customizationFields
	 *            list of customization fields.
	 */
	public DefaultMappingsProvider(List<MappingEntry> mappingEntries, CustomizationFieldsMap customizationFields) {
		// Both arguments are required. They are stored as given, not copied.
		Preconditions.checkNotNull(mappingEntries, "Mapping entries list is null");
		Preconditions.checkNotNull(customizationFields, "Customization fields list is null");
		this.mappingEntries = mappingEntries;
		this.customizationFields = customizationFields;
	}

	@Override
	public List<AlmMapping> getMappings(List<Parameter> params, AlmMappingType... types) {
		// Collectors.toMap throws IllegalStateException when two parameters share a name. A null
		// list is treated as no parameters.
		Map<String, String> parametersMap = (params != null) ? params.stream().collect(Collectors.toMap(parameter -> parameter.getName(), parameter -> parameter.getValue())) : Collections.emptyMap();
		return getMappings(parametersMap, types);
	}

	/**
	 * Creates actual list of mappings for the specified parameters and mapping
	 * types.
	 * 
	 * @param parameters
	 *            name-value pairs.
	 * @param types
	 *            type of mappings to be included to the resulting list.
	 * @return list of mapping entries.
	 */
	private List<AlmMapping> getMappings(Map<String, String> parameters, AlmMappingType... types) {
		List<AlmMapping> mappings = new ArrayList<>();
		for (MappingEntry mappingEntry : mappingEntries) {
			AlmMappingType mappingType = mappingEntry.getType();
			// Arrays.binarySearch is only reliable when types is sorted by enum order. Callers
			// must pass the types in that order.
			if (Arrays.binarySearch(types, mappingType) < 0) {
				continue;
			}

			String name = mappingEntry.getLabel();
			// A parameter that is present but empty is not replaced by the default. It is skipped
			// below just like an empty default.
			String value = parameters.getOrDefault(name, mappingEntry.getDefaultValue());
			if (StringUtils.isEmpty(value)) {
				continue;
			}
			String physicalName = mappingEntry.getAlmField();
			// The lookup key is the upper-cased physical name. The original spelling is kept in
			// the resulting mapping.
			CustomizationField almField = customizationFields.get(physicalName.toUpperCase());
			if (almField == null) {
				throw new BumblebeeException("Could not find field with name: " + physicalName + " in ALM");
			}
			mappings.add(new AlmMapping(physicalName, almField.getName(), value));
		}
		return mappings;
	}
}
