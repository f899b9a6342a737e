package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.server.alm.defect.DefectMappingProvider;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;

import java.util.List;

/**
 * DefectMappingProvider implementation based on MappingProvider.
 *
 */
public class DefectMappingsProviderAdapter implements DefectMappingProvider {

	/**
	 * Mapping provider instance.
	 */
	private final MappingsProvider mappingsProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param mappingsProvider mapping provider for the current configuration.
	 */
	public DefectMappingsProviderAdapter(MappingsProvider mappingsProvider) {
		this.mappingsProvider = mappingsProvider;
	}

	@Override
	public List<AlmMapping> getDefectMappings(List<Parameter> params) {
		// Passing a single type keeps the binary search in the mappings provider valid.
		return mappingsProvider.getMappings(params, AlmMappingType.DEFECT);
	}
}
