package com.ixtaren.bumblebee.server.util;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.server.mappings.model.Mappings;
import com.ixtaren.bumblebee.server.pc.StartPcTestParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuite;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuites;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.TestRun;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.Suite;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.TestNgResults;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.model.Results;

/**
 * The server's XML reader and writer: reports (JUnit, TestNG, NUnit, UFT), alm-mappings.xml, the
 * extended upload's project and the Performance Center bodies. The client's reader with the
 * server's types in its JAXB context.
 */
public final class XmlUnmarshaller extends com.ixtaren.bumblebee.client.api.XmlUnmarshaller {
    public static final XmlUnmarshaller THE_INSTANCE = new XmlUnmarshaller();

    private XmlUnmarshaller() {
        super(TestSuites.class, TestSuite.class, TestNgResults.class, Suite.class, TestRun.class, Results.class,
                Mappings.class, Project.class, Run.class, RunResults.class, StartPcTestParameters.class);
    }
}
