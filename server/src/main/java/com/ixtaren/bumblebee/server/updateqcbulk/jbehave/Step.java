/*
 * Plain holder for one JBehave step, filled through setters or by Gson; each field stays null when
 * the report lacks it.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

/**
 * A JBehave step: its outcome ("successful", "failed", "notPerformed"...), text and failure.
 */
public class Step {

  private String outcome;
  private String value;
  private String failure;

  public String getOutcome() {
    return outcome;
  }

  public void setOutcome(String outcome) {
    this.outcome = outcome;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getFailure() {
    return failure;
  }

  public void setFailure(String failure) {
    this.failure = failure;
  }
}
