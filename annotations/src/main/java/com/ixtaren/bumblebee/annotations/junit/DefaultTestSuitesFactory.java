/*
 * Groups finished JUnit test cases into model test suites keyed by test plan, lab and set, and
 * turns each case into a model TestCase. Cases that TestCaseUtils.shallSkipTestCase rejects are
 * dropped. Each kept case receives its custom steps and then a closing "Test Results" step that
 * carries status, error and metadata. It also gets its attachments and immutability, and then has
 * its status recalculated.
 */
package com.ixtaren.bumblebee.annotations.junit;

import com.ixtaren.bumblebee.annotations.JUnitTestCase;
import com.ixtaren.bumblebee.annotations.util.Step;
import com.ixtaren.bumblebee.annotations.util.StepToTestStepConverter;
import com.ixtaren.bumblebee.annotations.util.TestCaseUtils;
import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestStep;
import com.ixtaren.bumblebee.model.TestSuite;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public enum DefaultTestSuitesFactory implements TestSuitesFactory {
  
  /**
   * Single instance; create keeps no state between calls.
   */
  THE_INSTANCE;

  @Override
  public List<TestSuite> create(List<JUnitTestCase> testCases) {
    List<TestSuite> suites = new ArrayList<>();

    for (JUnitTestCase junitCase : testCases) {

      TestSuite suite = new TestSuite();

      if (TestCaseUtils.shallSkipTestCase(junitCase.getTestName(), 
          junitCase.isEnabled(), 
          junitCase.getTestPlan(), 
          junitCase.getTestLab(), 
          junitCase.getTestSet(), 
          junitCase.getAlmId())) {
        continue;
      }

      suite.setTestPlan(junitCase.getTestPlan());
      suite.setTestLab(junitCase.getTestLab());
      suite.setTestSet(junitCase.getTestSet());
      
      // The lookup relies on TestSuite equality, so two cases with the same plan, lab and set end
      // up in one suite.
      int idx = suites.indexOf(suite);
      if (idx < 0) {
        suites.add(suite);
      }
      else {
        suite = suites.get(idx); // The found one will be equal with what we have in variable, but will be with all set properties
      }

      TestCase testCase = suite.addNewTestCase(junitCase.getTestName());
      junitCase.copyValuesTo(testCase);

      List<Step> steps = junitCase.getSteps();
      if (steps != null) {
        for (Step customStep : steps) {
          testCase.addTestStep(StepToTestStepConverter.THE_INSTANCE.convert(customStep));
        }
      }

      // Always added after the custom steps, so it is the last step of every case.
      TestStep step = new TestStep();
      step.setName("Test Results");
      step.setStatus(testCase.getStatus());
      step.setError(junitCase.getErrorMessage());
      step.setActualValue(junitCase.getTestMetaData());

      testCase.addTestStep(step);
      testCase.setAttachments(createAttachmentList(junitCase.getAttachments()));
      testCase.setImmutable(junitCase.isImmutable());

      // Overwritten by every case added to the suite, so a shared suite keeps the parameters of
      // its last case.
      suite.setParameters(testCase.getParameters());
      // Recalculated only after the results step is added, so that step's status is included.
      TestCaseUtils.calculateAndSetStatus(testCase);
      Date executionTime = junitCase.getStartTime();
      for (TestStep testStep : testCase.getTestSteps()) {
        // every step gets the start time of the test case
        testStep.setExecutionStartTime(executionTime);
      }
    }
    return suites;
  }

  /**
   * Both attachment fields get only the file name, so the directory part of the path is dropped.
   */
  private List<Attachment> createAttachmentList(List<File> files) {
    List<Attachment> attachments = new ArrayList<>(files.size());

    for (File file : files) {

      attachments.add(new Attachment(file.getName(), file.getName()));
    }
    return attachments;
  }

}
