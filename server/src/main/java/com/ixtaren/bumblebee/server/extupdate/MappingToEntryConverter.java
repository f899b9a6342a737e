package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Mapping;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntry;

import java.util.List;

/**
 * Converts mappings to mapping entries that are used to describe what fields in
 * ALM do we want to fill when creating a run using Bumblebee.
 *
 */
public interface MappingToEntryConverter {
	/**
	 * Converts the list of mappings to mapping entries.
	 * 
	 * @param mappings
	 *            list of mappings.
	 * @param fields
	 *            provider of ALM fields. Used to get names of the fields in
	 *            ALM.
	 * @return list of mapping entries.
	 */
	List<MappingEntry> convert(List<Mapping> mappings, AlmFieldsProvider fields);
}
