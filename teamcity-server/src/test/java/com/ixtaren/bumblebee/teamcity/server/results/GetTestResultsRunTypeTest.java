/*
 * Unit test for GetTestResultsRunType that checks both its validation and its parameter
 * description, starting from the default runner properties and then breaking two of them.
 */
package com.ixtaren.bumblebee.teamcity.server.results;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import jetbrains.buildServer.serverSide.PropertiesProcessor;

import org.junit.Test;

public class GetTestResultsRunTypeTest {

    /**
     * Both constructor arguments are stubs: the first prefixes any path with /p/, the second
     * ignores its input.
     */
    private final GetTestResultsRunType runType = new GetTestResultsRunType(path -> "/p/" + path, type -> { });

    @Test
    public void validatesAndDescribesParameters() {
        // The defaults are copied into a HashMap so the test can add and remove entries.
        Map<String, String> params = new HashMap<>(runType.getDefaultRunnerProperties());
        PropertiesProcessor processor = runType.getRunnerPropertiesProcessor();
        assertEquals(0, processor.process(params).size());
        params.put("com.ixtaren.bumblebee.gettestresults.pc_alm_user", "admin");
        params.put("com.ixtaren.bumblebee.gettestresults.pc_alm_password", "secret");
        // The expected text has no password line even though a password was set.
        assertEquals("Domain: DEFAULT\nProject: project\nHP ALM User: admin\nTest Set Path: Root\\", runType.describeParameters(params));

        params.put("com.ixtaren.bumblebee.gettestresults.test_set_path", "Lab\\Set");
        params.remove("com.ixtaren.bumblebee.gettestresults.pc_alm_project");
        // Property names are stripped of their shared prefix and sorted, so the assertion does not
        // depend on the order in which problems are returned.
        assertEquals("[gettestresults.pc_alm_project: Must be specified, gettestresults.test_set_path: Must start with Root\\]",
                processor.process(params).stream().map(p -> p.getPropertyName().replace("com.ixtaren.bumblebee.", "") + ": "
                        + p.getInvalidReason()).sorted().collect(Collectors.toList()).toString());
    }
}
