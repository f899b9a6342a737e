/*
 * Reads a Jasmine JSON report into a JasmineReport with Gson. The file is opened twice: one pass
 * counts the bytes before the first '{', and the second pass skips them so any prefix before the
 * object is ignored.
 */
package com.ixtaren.bumblebee.client.jasmine;

import com.google.gson.Gson;
import com.ixtaren.bumblebee.jasmine.json.JasmineReport;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JasmineJsonParser {

    private final Gson gson = new Gson();


    public JasmineReport parseJasmineReport(File jsonReportFile) throws Exception {

        try (InputStream in = new FileInputStream(jsonReportFile)) {

            // skip any leading content before the JSON object starts
            in.skip(getNbOfBytesToBeSkipped(jsonReportFile));

            try (JsonReader jsonReader = new JsonReader(new InputStreamReader(in))) {
                return gson.fromJson(jsonReader, JasmineReport.class);
            }
        }
    }

    /**
     * Returns the byte offset of the first '{'. For a file starting "var report = {" that offset
     * is 13, and with no '{' at all it is the file length.
     */
    private long getNbOfBytesToBeSkipped(File jsonReportFile) throws IOException {
        long nbOfBytesSkipped = 0;

        try (InputStream in = new FileInputStream(jsonReportFile)) {
            int ch;
            while ((ch = in.read()) != -1) {
                if (ch == '{') {
                    break;
                } else {
                    ++nbOfBytesSkipped;
                }
            }
        }


        return nbOfBytesSkipped;
    }

}
