package com.ixtaren.bumblebee.server.dto.logs;

import java.util.List;

/**
 * The lines of the server's log copy.
 */
public class LogResponse {

    private List<String> logLines;

    public List<String> getLogLines() {
        return logLines;
    }

    public void setLogLines(List<String> logLines) {
        this.logLines = logLines;
    }
}
