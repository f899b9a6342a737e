package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.bumblebee.server.model.TestCase;

/**
 * Builds comments for defect
 * 
 *
 */
public interface CommentsBuilder {
  /**
   * Builds defect comment which contains current test case execution information.
   * 
   * @param summaryPrefix - defect name prefix. This prefix can be used by author, to identify
   *          bumblebee comments.
   * @param existingComments - if you open an existing defect, you may contains some other comments
   *          from users. This parameter contains this comments.
   * @param testCase - test case whose test steps are put to the comment.
   * @return builded comment ready to set to defect.
   */
  String buildComment(String summaryPrefix, String existingComments, TestCase<?> testCase);

  /**
   * Builds defect comment which contains message.
   * 
   * @param commentSignature - defect name prefix. This prefix can be used by author, to identify
   *          bumblebee comments.
   * @param existingComments - if you open an existing defect, you may contains some other comments
   *          from users. This parameter contains this comments.
   * @param message - message to put to comments.
   * @return builded comment ready to set to defect.
   */
  String buildComment(String commentSignature, String existingComments, String message);

  /**
   * Builds defect description. Usually used to initialize description field when a new defect is
   * created.
   * 
   * @param testCase - test step data to build description from.
   * @return builded comment ready to set to defect.
   */
  String buildDescription(TestCase<?> testCase);
}
