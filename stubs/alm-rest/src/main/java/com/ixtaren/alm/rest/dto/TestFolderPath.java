// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A backslash-separated ALM folder path, e.g. "Subject\\A\\B"; equal by path. */
public class TestFolderPath {
    private static final String DELIMITER = "\\";

    private final String path;
    private final String rootName;

    protected TestFolderPath(String path, String rootName) {
        this.path = path == null ? "" : path;
        this.rootName = rootName;
    }

    public String getPath() {
        return path;
    }

    /** The path below the root: a leading root segment (and empty segments) dropped. */
    public String getEffectivePath() {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("\\\\")));
        parts.removeIf(String::isEmpty);
        if (!parts.isEmpty() && parts.get(0).equalsIgnoreCase(rootName)) {
            parts.remove(0);
        }
        return String.join(DELIMITER, parts);
    }

    /** The part before the last backslash, or "" when there is none. */
    public String getFolderPath() {
        int idx = path.lastIndexOf(DELIMITER);
        return idx < 0 ? "" : path.substring(0, idx);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && path.equals(((TestFolderPath) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), path);
    }

    @Override
    public String toString() {
        return path;
    }
}
