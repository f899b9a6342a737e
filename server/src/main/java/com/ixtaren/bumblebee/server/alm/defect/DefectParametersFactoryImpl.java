/*
 * Converts raw defect settings into DefectParameters. Policy names are parsed into enums, statuses
 * and severity are copied unchanged, and each of the three property lists is turned into mappings
 * by the supplied provider.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.bumblebee.model.DefectsSettings;
import com.ixtaren.bumblebee.server.model.DefectParameters;

import org.apache.commons.lang3.StringUtils;

public enum DefectParametersFactoryImpl implements DefectParametersFactory {
  THE_INSTANCE;

  @Override
  public DefectParameters create(DefectsSettings defectSettings, DefectMappingProvider mappingsProvider) {
    DefectParameters params = new DefectParameters();
    // Null settings give parameters with no policies, so the handler neither creates nor closes
    // defects.
    if (defectSettings == null) return params;
    
    String createPolicy = defectSettings.getCreatePolicy();
    if (StringUtils.isNoneEmpty(createPolicy)) {
      // The name is matched case-insensitively, and an unknown name throws
      // IllegalArgumentException.
      params.setCreatePolicy(CreatePolicy.fromString(createPolicy));
    }
    
    String resolvePolicy = defectSettings.getResolvePolicy();
    if (StringUtils.isNotEmpty(resolvePolicy)) {
      params.setResolvePolicy(ResolvePolicy.fromString(resolvePolicy));
    }
  
    // Null or empty values are copied as they are; the creators and the closer apply their own
    // defaults.
    params.setCreateStatus(defectSettings.getCreateStatus());
    params.setResolveStatus(defectSettings.getResolveStatus());
    params.setReopenStatus(defectSettings.getReopenStatus());
    
    params.setSeverity(defectSettings.getSeverity());
    
    // The provider must be non-null whenever the settings are non-null, since it is called once
    // for each of the three lists.
    params.setCreateMappings(mappingsProvider.getDefectMappings(defectSettings.getCreateProperties()));
    params.setResolveMappings(mappingsProvider.getDefectMappings(defectSettings.getResolveProperties()));
    params.setReopenMappings(mappingsProvider.getDefectMappings(defectSettings.getReopenProperties()));
    
    return params;
  }

}
