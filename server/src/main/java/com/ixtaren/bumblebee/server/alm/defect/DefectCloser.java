/*
 * Contract for resolving the matching defect of a test case that passed; DefaultDefectHandler
 * calls it.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.server.model.TestCase;

/**
 * Closes ALM defect
 * 
 *
 */
public interface DefectCloser {

  void closeDefect(DefectRepository defectRepo, TestCase<?> testCase, TestInstance test,
      String defectSummaryPrefix);

}
