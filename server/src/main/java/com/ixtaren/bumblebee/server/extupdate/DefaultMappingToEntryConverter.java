/*
 * Converts client mapping definitions into MappingEntry objects by finding, for each one, the ALM
 * field of the same type whose label matches case-insensitively. Active fields are fetched from
 * the AlmFieldsProvider at most once per mapping type during a call and reused from a local map.
 * Null or empty input gives an empty list, and a label with no match fails the whole call with
 * BumblebeeException.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.bumblebee.model.Mapping;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.mappings.MappingEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of MappingToEntryConverter.
 *
 */
public enum DefaultMappingToEntryConverter implements MappingToEntryConverter {
	/**
	 * The only instance of the converter.
	 */
	THE_INSTANCE;

	@Override
	public List<MappingEntry> convert(List<Mapping> mappings, AlmFieldsProvider fieldsProvider) {
		if ((mappings == null) || mappings.isEmpty()) {
			return Collections.emptyList();
		}
		List<MappingEntry> entries = new ArrayList<>(mappings.size());
		// Per-call cache so that many mappings of one type cost a single getActiveFields call.
		Map<AlmMappingType, List<CustomizationField>> allFields = new EnumMap<>(AlmMappingType.class);

		for (Mapping mapping : mappings) {
			AlmMappingType type = MappingTypeConverter.THE_INSTANCE.convert(mapping.getFieldType());
			List<CustomizationField> fields = allFields.get(type);
			if (fields == null) {
				fields = fieldsProvider.getActiveFields(type);
				allFields.put(type, fields);
			}
			// findFirst keeps list order even on a parallel stream, so among fields with equal
			// labels the earliest wins; label "priority" matches a field labelled "Priority".
			CustomizationField field = fields.parallelStream().filter(f -> f.getLabel().equalsIgnoreCase(mapping.getFieldLabel())).findFirst().orElseThrow(() -> new BumblebeeException("Could not find ALM field with type: "
					+ mapping.getFieldType().getTypeName() + " and label: " + mapping.getFieldLabel()));
			// The entry stores the field's physical name, not its label, together with the client
			// label and default value.
			entries.add(new MappingEntry(field.getPhysicalName(), mapping.getBumblebeeLabel(), mapping.getDefaultValue()));
		}
		return entries;
	}
}
