/*
 * Turns a list of parameters into ALM field mappings that are applied to defects.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;

import java.util.List;

public interface DefectMappingProvider {

  List<AlmMapping> getDefectMappings(List<Parameter> params);

}
