/*
 * Declares test lab operations: resolving test set folders by path with or without creating them,
 * getting or creating test sets with mappings, finding or creating test instances by path and
 * subtype or within a known set, creating runs from design steps, and listing test sets with their
 * paths.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.List;
import java.util.Optional;

public interface TestLabHelper {
    Run createRun(TestInstance testInstance, List<DesignStep> designSteps, TestCase<?> testCase);

    TestSetFolder getFolders(TestLabPath path);

    TestSetFolder getOrCreateFolders(TestLabPath path);

    TestSet getTestSet(TestSetFolder testSetFolder, String testSetName, List<AlmMapping> mappings);

    TestSet createOrUpdateTestSet(TestSetFolder testSetFolder, String testSetName, List<AlmMapping> mappings);

    TestInstance findOrCreateTestInstance(TestLabPath testSetPath, Test test, String setSubType, List<AlmMapping> mappings);

    TestInstance findOrCreateTestInstance(TestSet testSet, Test test, List<AlmMapping> mappings);

    Optional<TestSet> findTestSet(TestLabPath testLabPath);

    List<TestSetWithPath> getTestSetsRecursively(TestLabPath testLabPath);

    TestSetWithPath getParentTestSet(TestInstance testInstance);
}
