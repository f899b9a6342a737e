package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import java.util.List;

/**
 * A scenario of a JBehave story, with its steps, or with examples that each hold their own steps.
 */
public class Scenario {

  private String title;
  private List<Step> steps;
  private Examples examples;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<Step> getSteps() {
    return steps;
  }

  public void setSteps(List<Step> steps) {
    this.steps = steps;
  }

  public Examples getExamples() {
    return examples;
  }

  public void setExamples(Examples examples) {
    this.examples = examples;
  }
}
