/*
 * Decides, for each executed test case, whether to file, update or resolve an ALM defect. handle
 * skips cases without defect parameters and stops with a warning when the upload statistic service
 * does not allow defect handling. It then sends failed cases to the creator for their create
 * policy and passed cases to the closer. The creators and the closer all receive the same
 * repository and summary prefix, which links created defects to later lookups by name.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;
import com.ixtaren.bumblebee.server.util.LazyInit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDefectHandler implements DefectsHandler {
  private static final String DEFECT_CREATION_PROHIBITED = "Bumblebee Auto Defect Management feature is an Enterprise License feature. Please upgrade license by sending us an email at contact@vendor.example";
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDefectHandler.class);
  
  private final DefectRepository defectRepo;
  private final String defectSummaryPrefix;
  private final DefectCreatorProvider defectCreatorProvider;
  private final DefectCloser defectCloser;
  private final LazyInit<Boolean> isDefectHandlingEnabled;

  public DefaultDefectHandler(DefectRepository defectRepo, UploadStatisticService uploadStatisticService) {
    // With the prefix Bumblebee, defects are named like "Bumblebee: Login FAILED", and lookups
    // search for names starting with Bumblebee.
    this(defectRepo, "Bumblebee", DefaultDefectCreatorProvider.THE_INSTANCE,
        new DefaultDefectCloser(), uploadStatisticService);
  }
  
  DefaultDefectHandler(DefectRepository defectRepo, String defectSummaryPrefix,
      DefectCreatorProvider defectCreatorProvider, DefectCloser defectCloser,
      UploadStatisticService uploadStatisticService) {
    
    this.defectRepo = defectRepo;
    this.defectSummaryPrefix = defectSummaryPrefix;
    this.defectCreatorProvider = defectCreatorProvider;
    this.defectCloser = defectCloser;
    // The permission query is wrapped in a supplier given to LazyInit rather than called here.
    this.isDefectHandlingEnabled = new LazyInit<>(() -> uploadStatisticService.isDefectHandlingAllowed());
  }


  @Override
  public void handle(TestInstance instance, TestCase<?> model) {
    DefectParameters defectSettings = model.getDefectParameters();
    // This check comes before the permission check, so test cases without defect settings never
    // receive the warning.
    if (defectSettings == null) {
      LOGGER.debug("Defect settings for testcase {} is not set", model.getName());
      return;
    }
    // When handling is not allowed, the warning is attached to the test case as well as logged,
    // and no defect is touched.
    if (!isDefectHandlingEnabled.get()) {
      model.addExecutionWarning(
          DEFECT_CREATION_PROHIBITED);
      LOGGER.warn(
          DEFECT_CREATION_PROHIBITED);
      return;
    }

    // Any status other than FAILED or PASSED leaves defects untouched.
    if (Status.FAILED == model.getStatus()) {
      handleFailedCase(defectSettings, model, instance, defectSummaryPrefix);
    } else if (Status.PASSED == model.getStatus()) {
      handlePassedCase(defectSettings, model, instance, defectSummaryPrefix);
    }
  }

  private void handleFailedCase(DefectParameters defectHandleParams, TestCase<?> testCase,
      TestInstance test, String defectSummaryPrefix) {
    CreatePolicy policy = defectHandleParams.getCreatePolicy();
    // A null policy means nothing is created. A policy with no mapped creator makes the provider
    // throw IllegalArgumentException.
    if (policy == null) {
      LOGGER.debug("Defect create policy is null -> skip defect creation");
      return;
    }
    
    DefectCreator defectCreator = defectCreatorProvider.get(policy);
    defectCreator.create(defectRepo, testCase, test, defectSummaryPrefix);
  }

  private void handlePassedCase(DefectParameters defectHandleParams, TestCase<?> testCase,
      TestInstance test, String defectSummaryPrefix) {
    ResolvePolicy defectResolvePolicy = defectHandleParams.getResolvePolicy();
    if (defectResolvePolicy == null) {
      LOGGER.debug("Defect resolve policy is null -> skip defect resolving");
      return;
    }
    // Any resolve policy other than CLOSE leaves defects open.
    if (ResolvePolicy.CLOSE != defectResolvePolicy) {
      LOGGER.debug("Defect resolve policy is: " + defectResolvePolicy + " -> skip defect resolving");
      return;
    }
    
    defectCloser.closeDefect(defectRepo, testCase, test, defectSummaryPrefix);
  }
  
  /* TEST ACCESSORS */
  DefectRepository getDefectRepo() {
    return defectRepo;
  }


  String getDefectSummaryPrefix() {
    return defectSummaryPrefix;
  }


  DefectCreatorProvider getDefectCreatorProvider() {
    return defectCreatorProvider;
  }


  DefectCloser getDefectCloser() {
    return defectCloser;
  }
  

}
