// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** A test lab path; its root is "Root". */
public class TestLabPath extends TestFolderPath {
    public TestLabPath(String path) {
        super(path, "Root");
    }
}
