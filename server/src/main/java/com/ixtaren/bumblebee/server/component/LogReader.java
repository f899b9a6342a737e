/*
 * Serves the server log in two ways: as a list of lines read from the copy under logs/copy, and as
 * a downloadable file resource for the main log file. Both paths are relative to the process
 * working directory.
 */
package com.ixtaren.bumblebee.server.component;

import com.ixtaren.bumblebee.server.dto.logs.LogResponse;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class LogReader {

    private static final String LOG_FILE_PATH = "logs/bumblebee-server.log";
    private static final String LOG_COPY_FILE_PATH = "logs/copy/bumblebee-server.log";

    public LogResponse getLogs() {
        LogResponse logResponse = new LogResponse();
        try{
            // The whole file is read into memory and split on the platform line separator.
            // StringUtils.split drops empty tokens, so blank log lines do not appear. Read
            // failures are rethrown as BumblebeeException.
            String[] lines = StringUtils.split(new String(Files.readAllBytes(Paths.get(LOG_COPY_FILE_PATH)), StandardCharsets.UTF_8),System.lineSeparator());
            logResponse.setLogLines(Arrays.asList(lines));
            return logResponse;
        }catch (IOException e) {
            throw new BumblebeeException("Error while reading log file: " + e.getMessage(), e);
        }
    }

    public Resource downloadLogs() {
        File fileToDownload = new File(LOG_FILE_PATH);
        if(fileToDownload.exists()) {
            return new FileSystemResource(fileToDownload);
        }else{
            throw new BumblebeeException("Log file " + fileToDownload + " not found.");
        }
    }
}
