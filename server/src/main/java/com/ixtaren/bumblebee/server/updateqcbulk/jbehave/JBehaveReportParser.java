/*
 * Reads a JBehave report file into a JBehaveReport, choosing JSON or XML by the file extension.
 * JSON is mapped directly by the one Gson instance held in the enum singleton. Any other extension
 * goes to JBehaveXmlParser.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import com.ixtaren.commons.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public enum JBehaveReportParser {
  THE_INSTANCE;

  private final Gson gson = new Gson();

  public JBehaveReport parse(File reportFile) throws FileNotFoundException, IOException {
    // The extension returned by FileUtils is compared with ".json", including the dot and ignoring
    // case. A file with any other extension, or none, is parsed as XML.
    if (".json".equalsIgnoreCase(FileUtils.getFileNameAndExtenstion(reportFile).getExtension())) {
      try (JsonReader jsonReader = new JsonReader(new FileReader(reportFile))) {
        return gson.fromJson(jsonReader, JBehaveReport.class);
      }
    } else {
      return JBehaveXmlParser.THE_INSTANCE.parse(reportFile);
    }
  }
}
