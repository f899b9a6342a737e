/*
 * Checks three model rules. It tests which TestSuite objects count as equal, and that one JAXB
 * context built from all root beans can write a Project tree to XML and read it back with its
 * settings intact. It also tests that DateAdapter reads ISO 8601 text with a Z or a numeric offset
 * as the same instant and writes it back in UTC.
 */
package com.ixtaren.bumblebee.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.pc.StartRunParameters;
import com.ixtaren.bumblebee.results.TestSetResults;
import com.ixtaren.bumblebee.tracking.EventModel;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class ModelTest {

    @Test
    public void suitesAreGroupedByPlanLabAndSet() {
        // a and sameTarget differ only in name, yet they are equal and have equal hash codes, so
        // the name plays no part. Suite c differs from a only by a null plan, and indexOf returns
        // 1, not 0, so the plan counts and a null plan compares without error. The last two checks
        // show that the lab and the set count too.
        TestSuite a = suite("a", "Subject\\p", "Root\\l", "S");
        TestSuite sameTarget = suite("b", "Subject\\p", "Root\\l", "S");
        List<TestSuite> suites = new ArrayList<>(Arrays.asList(suite("c", null, "Root\\l", "S"), a));
        assertEquals(a, sameTarget);
        assertEquals(a.hashCode(), sameTarget.hashCode());
        assertEquals(1, suites.indexOf(sameTarget));
        assertNotEquals(a, suite("a", "Subject\\p", "Root\\l", "S2"));
        assertNotEquals(a, suite("a", "Subject\\p", "Root\\l2", "S"));
    }

    @Test
    public void oneContextHoldsAllBeansAndProjectRoundTrips() throws Exception {
        // Building one context from all eight classes also checks that their JAXB mappings fit
        // together. The project gets one mapping, one suite with a parameter and one case with an
        // attachment, so that each nested level is written and read.
        JAXBContext context = JAXBContext.newInstance(Project.class, BumblebeeResponse.class, BulkUpdateResponse.class, TestSetResults.class,
                Run.class, RunResults.class, StartRunParameters.class, EventModel.class);
        Project project = new Project();
        project.setUrl("http://alm/qcbin");
        project.setMode(ExportMode.FULL);
        project.setOffline(true);
        project.setMappings(Arrays.asList(new Mapping(MappingType.TEST_SET, "Release", "release", "R1")));
        TestSuite suite = project.addNewTestSuite("s");
        suite.setTestSet("Set1");
        suite.setParameters(Arrays.asList(new Parameter("release", "R2")));
        TestCase testCase = suite.addNewTestCase("c1");
        testCase.setType("QUICKTEST_TEST");
        testCase.setImmutableLab(true);
        testCase.setStepResultsMode(StepResultsMode.RUN_COMMENTS_FOR_NON_EXISTING);
        testCase.getAttachments().add(new Attachment("a.png", "a.png"));

        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(project, xml);
        // The text is read back with a new unmarshaller from the same context, so every value
        // asserted below has passed through the XML.
        Project read = (Project) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        assertTrue(read.isOffline());
        assertEquals(ExportMode.FULL, read.getMode());
        Mapping mapping = read.getMappings().get(0);
        assertEquals(MappingType.TEST_SET, mapping.getFieldType());
        assertEquals("R1", mapping.getDefaultValue());
        TestSuite readSuite = read.getTestSuites().get(0);
        assertEquals("Set1", readSuite.getTestSet());
        assertEquals("R2", readSuite.getParameters().get(0).getValue());
        TestCase readCase = readSuite.getTestCases().get(0);
        assertEquals("QUICKTEST_TEST", readCase.getType());
        assertTrue(readCase.isImmutableLab());
        assertEquals(StepResultsMode.RUN_COMMENTS_FOR_NON_EXISTING, readCase.getStepResultsMode());
        assertEquals("a.png", readCase.getAttachments().get(0).getId());
    }

    @Test
    public void datesAreReadAsIso8601() throws Exception {
        DateAdapter adapter = new DateAdapter();
        // Both strings name the same instant, one in UTC and one two hours ahead, so both give the
        // same epoch milliseconds. Marshalling the result yields the Z form, which shows that
        // output is written in UTC.
        assertEquals(1614593730000L, adapter.unmarshal("2021-03-01T10:15:30Z").getTime());
        assertEquals(1614593730000L, adapter.unmarshal("2021-03-01T12:15:30+02:00").getTime());
        assertEquals("2021-03-01T10:15:30Z", adapter.marshal(adapter.unmarshal("2021-03-01T10:15:30Z")));
    }

    /**
     * Sets only name, plan, lab and set, the fields that the equality checks vary.
     */
    private static TestSuite suite(String name, String plan, String lab, String set) {
        TestSuite suite = new TestSuite();
        suite.setName(name);
        suite.setTestPlan(plan);
        suite.setTestLab(lab);
        suite.setTestSet(set);
        return suite;
    }
}
