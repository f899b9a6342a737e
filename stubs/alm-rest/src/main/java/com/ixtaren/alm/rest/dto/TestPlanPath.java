// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** A test plan path; its root is "Subject". */
public class TestPlanPath extends TestFolderPath {
    public TestPlanPath(String path) {
        super(path, "Subject");
    }
}
