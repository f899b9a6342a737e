/*
 * Wrapper for the list of Example entries of one JBehave scenario; the list is null until set.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import java.util.List;

/**
 * The examples of a JBehave scenario.
 */
public class Examples {

  private List<Example> examples;

  public List<Example> getExamples() {
    return examples;
  }

  public void setExamples(List<Example> examples) {
    this.examples = examples;
  }
}
