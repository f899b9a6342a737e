/*
 * A TestSet rebuilt from another set's entity and paired with a test lab path, as returned by
 * TestLabHelper.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestSet;

public class TestSetWithPath extends TestSet {

    private final TestLabPath path;

    public TestSetWithPath(TestSet testSet, TestLabPath path) {
        super(testSet.getEntity());
        this.path = path;
    }

    public TestLabPath getPath() {
        return path;
    }

}
