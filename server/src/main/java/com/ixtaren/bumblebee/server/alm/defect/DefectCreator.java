/*
 * Contract for filing or updating a defect for a failed test case.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.server.model.TestCase;

/**
 * Creates new ALM defect and updates existing ones
 * 
 *
 */
public interface DefectCreator {
  /**
   * CreateDefectCreator uses the severity and create-status constants when the settings leave them
   * empty.
   */
  String DEFAULT_SEVERITY = "2-Medium";
  String DEFAULT_CREATE_STATUS = "New";
  String DEFAULT_REOPEN_STATUS = "Reopen";

  void create(DefectRepository defectRepo, TestCase<?> testCase, TestInstance test,
      String defectSummaryPrefix);
}
