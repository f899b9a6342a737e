/*
 * Builds DefectParameters from raw defect settings, turning property lists into mappings through
 * the given provider.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.bumblebee.model.DefectsSettings;
import com.ixtaren.bumblebee.server.model.DefectParameters;

public interface DefectParametersFactory {

  DefectParameters create(DefectsSettings defectSettings, DefectMappingProvider mappingsProvider);
  
}
