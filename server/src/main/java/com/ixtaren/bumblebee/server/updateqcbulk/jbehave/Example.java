package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import java.util.List;

/**
 * One example of a JBehave scenario with the steps run for it.
 */
public class Example {

  private List<Step> steps;

  public List<Step> getSteps() {
    return steps;
  }

  public void setSteps(List<Step> steps) {
    this.steps = steps;
  }
}
