/*
 * Tests PcRunType without a server. The constructor receives two lambdas: one captures the
 * registered run type, and the other turns a plugin resource name into a path. The tests then
 * drive the defaults, the properties processor and describeParameters through plain maps.
 */
package com.ixtaren.bumblebee.teamcity.server.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import jetbrains.buildServer.serverSide.InvalidProperty;
import jetbrains.buildServer.serverSide.RunType;

import org.junit.Test;

public class PcRunTypeTest {

    private final RunType[] registered = new RunType[1];
    /**
     * The first lambda stores whatever the constructor registers, so the test can check that
     * PcRunType registers itself. The second prefixes resource names, which gives the JSP path
     * asserted below.
     */
    private final PcRunType runType = new PcRunType(type -> registered[0] = type, path -> "/plugins/bumblebee/" + path);

    @Test
    public void registersAndDescribesValidDefaults() {
        assertSame(runType, registered[0]);
        assertEquals("/plugins/bumblebee/editPcRunnerParameters.jsp", runType.getEditRunnerParamsJspFilePath());
        // Only domain, project and post-run action are added, so the other values in the summary
        // (pc-results, Subject\, Root\, 30, 0) come from the defaults.
        Map<String, String> params = runType.getDefaultRunnerProperties();
        params.put("com.ixtaren.bumblebee.pc_alm_domain", "D");
        params.put("com.ixtaren.bumblebee.pc_alm_project", "P");
        params.put("com.ixtaren.bumblebee.pc_post_run_action", "Collate Results");
        assertEquals(0, runType.getRunnerPropertiesProcessor().process(params).size());
        // The boolean options print as yes/no. VUD licenses default to false and
        // fail-on-task-failure defaults to true.
        assertEquals("Domain: D\nProject: P\nResults Directory: pc-results\nPath To Test: Subject\\\nTest Set: Root\\\n"
                + "Post Run Action: Collate Results\nTime Slot Duration: 30\nUse VUD Licenses: no\nTimeout: 0\n"
                + "Fail Build If Task Fails: yes", runType.describeParameters(params));
    }

    @Test
    public void rejectsMissingNegativeMalformedAndMisplacedValues() {
        Map<String, String> params = runType.getDefaultRunnerProperties();
        params.put("com.ixtaren.bumblebee.pc_alm_domain", "D");
        // An empty value counts as missing, just like the project that was never set.
        params.put("com.ixtaren.bumblebee.pc_output_dir", "");
        params.put("com.ixtaren.bumblebee.pc_timeout", "-1");
        params.put("com.ixtaren.bumblebee.pc_retry_count", "x");
        // A null polling interval gets the integer message, not "Must be specified", so it is not
        // in the mandatory set.
        params.put("com.ixtaren.bumblebee.pc_polling_interval", null);
        params.put("com.ixtaren.bumblebee.pc_retry_interval_multiplier", "-0.5");
        // The test-plan and test-lab roots are swapped on purpose, so each error names the root
        // the other path should use.
        params.put("com.ixtaren.bumblebee.pc_test_plan_path", "Root\\T");
        params.put("com.ixtaren.bumblebee.pc_test_lab_path", "Subject\\L");
        // A TreeMap sorts the names, so toString gives the fixed order compared below.
        Map<String, String> errors = new TreeMap<>();
        for (InvalidProperty property : runType.getRunnerPropertiesProcessor().process(params)) {
            errors.put(property.getPropertyName().replace("com.ixtaren.bumblebee.", ""), property.getInvalidReason());
        }
        assertEquals("{pc_alm_project=Must be specified, pc_output_dir=Must be specified, "
                + "pc_polling_interval=Must be a valid non-negative integer, pc_retry_count=Must be a valid non-negative integer, "
                + "pc_retry_interval_multiplier=Must be greater than zero, pc_test_lab_path=Must start with Root\\, "
                + "pc_test_plan_path=Must start with Subject\\, pc_timeout=Must be greater than zero}", errors.toString());
        // A value that is not a number gets the floating-point message; the negative -0.5 above
        // got "Must be greater than zero" instead.
        params.put("com.ixtaren.bumblebee.pc_retry_interval_multiplier", "two");
        assertEquals("Must be a valid non-negative floating-point number", new ArrayList<>(runType.getRunnerPropertiesProcessor()
                .process(params)).stream().filter(p -> p.getPropertyName().endsWith("multiplier")).findFirst().get().getInvalidReason());
    }
}
