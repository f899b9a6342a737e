package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import java.util.List;

/**
 * A JBehave story report. Read from XML by JBehaveXmlParser, or from JSON by Gson, so the field
 * names are the JSON keys.
 */
public class JBehaveReport {

  private String path;
  private String title;
  private List<Scenario> scenarios;

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<Scenario> getScenarios() {
    return scenarios;
  }

  public void setScenarios(List<Scenario> scenarios) {
    this.scenarios = scenarios;
  }
}
