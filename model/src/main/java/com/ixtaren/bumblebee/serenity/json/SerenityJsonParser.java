/*
 * Reads a Serenity JSON report file into a SerenityReport object using Gson.
 */
package com.ixtaren.bumblebee.serenity.json;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SerenityJsonParser {

    private final Gson gson = new Gson();

    public SerenityReport parseSerenityReport(File jsonReportFile) throws FileNotFoundException, IOException {
        // try-with-resources closes the JsonReader, and through it the file reader, even when
        // parsing throws.
        try (JsonReader jsonIn = new JsonReader(new FileReader(jsonReportFile))) {
            return gson.fromJson(jsonIn, SerenityReport.class);
        }
    }

}
