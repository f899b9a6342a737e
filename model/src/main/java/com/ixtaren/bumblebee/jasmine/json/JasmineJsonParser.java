/*
 * Parses a Jasmine JSON report file into a JasmineReport with Gson, tolerating text before the
 * JSON object. The file is opened twice: one pass counts the bytes before the first '{', and a
 * second stream skips that prefix before Gson reads the rest.
 */
package com.ixtaren.bumblebee.jasmine.json;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JasmineJsonParser {

    /**
     * Both streams are closed by try-with-resources; Gson parsing errors and IO errors propagate
     * to the caller.
     */
    public JasmineReport parseJasmineReport(File jsonReportFile) throws Exception {
        try (InputStream is = new FileInputStream(jsonReportFile)) {
            is.skip(getNbOfBytesToBeSkipped(jsonReportFile)); // skip everything before the first '{'
            try (JsonReader jsonReader = new JsonReader(new InputStreamReader(is))) {
                return gson.fromJson(jsonReader, JasmineReport.class);
            }
        }
    }

    /**
     * Reads byte by byte until the first '{'. For example, a file starting "var x = {" returns 8.
     * A file with no '{' returns its full length.
     */
    private long getNbOfBytesToBeSkipped(File jsonReportFile) throws IOException {
        long nbOfBytesToBeSkipped = 0;
        try (InputStream is = new FileInputStream(jsonReportFile)) {
            for (;;) {
                int nextByte = is.read();
                if (nextByte == -1) {
                    return nbOfBytesToBeSkipped;
                } else {
                    if (nextByte == '{') {
                        return nbOfBytesToBeSkipped;
                    }
                    nbOfBytesToBeSkipped++;
                }
            }
        }
    }

    /**
     * One Gson instance per parser, reused by every parseJasmineReport call.
     */
    private final Gson gson = new Gson();

}
