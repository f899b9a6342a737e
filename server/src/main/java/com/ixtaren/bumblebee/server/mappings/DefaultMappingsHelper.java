/*
 * Runs the mappings checker over every entity type that a test suite or test case touches,
 * collecting all messages and throwing a single BumblebeeException whose text joins them with
 * newlines. A suite checks only TEST_SET; a test case checks TEST, RUN and TEST_INSTANCE on its
 * own mappings, DESIGN_STEP and STEP on each step's mappings, and DEFECT on the defect create
 * mappings.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Suite;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMappingsHelper implements MappingsHelper {
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultMappingsHelper.class);
  private final AlmFieldsProvider almFieldsProvider;
  private final MappingsChecker mappingsChecker;

  public DefaultMappingsHelper(AlmFieldsProvider almFieldsProvider) {
    this(almFieldsProvider, DefaultMappingsChecker.THE_INSTANCE);
  }

  /**
   * Lets a different MappingsChecker be supplied; the public constructor uses
   * DefaultMappingsChecker.
   */
  protected DefaultMappingsHelper(AlmFieldsProvider almFieldsProvider, MappingsChecker mappingsChecker) {
    this.almFieldsProvider = almFieldsProvider;
    this.mappingsChecker = mappingsChecker;
  }

  @Override
  public void assertMappings(Suite<?> testSuite) {
    List<AlmMapping> testSetMappings = testSuite.getMappings();
    List<String> errors = mappingsChecker.assertAlmMappings(testSetMappings, AlmMappingType.TEST_SET, almFieldsProvider);
    if (!errors.isEmpty()) {
      throw new BumblebeeException(StringUtils.join(errors, "\n"));
    }
  }

  @Override
  public void assertMappings(TestCase<?> testCase) {
    List<AlmMapping> mappings = testCase.getMappings();
    // Immutable test cases skip the TEST and DESIGN_STEP checks but still get RUN, TEST_INSTANCE,
    // STEP and DEFECT checks.
    boolean isImmutable = testCase.isImmutable();

    List<String> errors = new ArrayList<>();
    if (isImmutable) {
      LOGGER.debug("Test case: " + testCase.getName() + " is immutable. Skip check for test and design step mappings");
    } else {
      errors.addAll(mappingsChecker.assertAlmMappings(mappings, AlmMappingType.TEST, almFieldsProvider));
    }
    // The same mapping list goes to several types; the checker keeps only the mappings carrying
    // each type's prefix.
    errors.addAll(mappingsChecker.assertAlmMappings(mappings, AlmMappingType.RUN, almFieldsProvider));
    errors.addAll(mappingsChecker.assertAlmMappings(mappings, AlmMappingType.TEST_INSTANCE, almFieldsProvider));
    testCase.getTestSteps().forEach(step -> {
      List<AlmMapping> stepMappings = step.getMappings();
      if (!isImmutable) {
        errors.addAll(mappingsChecker.assertAlmMappings(stepMappings, AlmMappingType.DESIGN_STEP, almFieldsProvider));
      }
      errors.addAll(mappingsChecker.assertAlmMappings(stepMappings, AlmMappingType.STEP, almFieldsProvider));
    });
    DefectParameters defectParams = testCase.getDefectParameters();
    // Defect mappings are checked only when a create policy is set.
    if (defectParams != null && defectParams.getCreatePolicy() != null) {
      errors.addAll(mappingsChecker.assertAlmMappings(defectParams.getCreateMappings(), AlmMappingType.DEFECT, almFieldsProvider));
    }
    // Gathering first means one exception reports the problems of every type and step together.
    if (!errors.isEmpty()) {
      throw new BumblebeeException(StringUtils.join(errors, "\n"));
    }
  }


}
