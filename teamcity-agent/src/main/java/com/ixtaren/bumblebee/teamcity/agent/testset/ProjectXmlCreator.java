/*
 * Builds the XML project file for an ALM test run from the build's parameter map and writes it
 * with XStream. createXml copies the connection and run settings into a ProjectElement.
 * createSuites then turns the newline-separated test set list into one TestSuiteElement per line.
 * Finally serialize writes the element to the target file, replacing any earlier content.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectXmlCreator {
    
    public static void createXml(File xmlFile, Map<String,String> parameters) throws IOException {
        final ProjectElement project = new ProjectElement();
        project.setUrl(parameters.get(BumblebeeConstants.PROPERTY_ALM_URL));
        project.setDomain(parameters.get(BumblebeeConstants.PROPERTY_ALM_DOMAIN));
        project.setProject(parameters.get(BumblebeeConstants.PROPERTY_ALM_PROJECT));
        project.setUser(parameters.get(BumblebeeConstants.PROPERTY_ALM_USER));
        project.setEncryptedPassword(parameters.get(BumblebeeConstants.PROPERTY_ALM_ENCRYPTED_PASSWORD));
        project.setRunMode(parameters.get(BumblebeeConstants.PROPERTY_ALM_RUN_MODE));
        project.setRunHost(parameters.get(BumblebeeConstants.PROPERTY_ALM_RUN_HOST));
        
        createSuites(project, parameters.get(BumblebeeConstants.PROPERTY_ALM_TEST_SETS));
        
        serialize(xmlFile, project);
    }

    private static void createSuites(final ProjectElement project, String testSetsStr) {
        // Each line becomes one suite. An empty line makes TestSuiteElement throw
        // IllegalArgumentException, and a null test set parameter throws NullPointerException
        // here.
        final String[] testSets = testSetsStr.split("\n");
        final List<TestSuiteElement> testSuites = new ArrayList<>(testSets.length);
        for (String testSet : testSets) {
            testSuites.add(new TestSuiteElement(testSet));
        }
        project.setSuites(testSuites);
    }

    private static void serialize(File xmlFile, final ProjectElement project) throws IOException {
        final XStream xstream = new XStream();
        // Registering the project class's annotations makes XStream use its aliases for element
        // and attribute names rather than class names.
        xstream.processAnnotations(project.getClass());
        // The try-with-resources closes the stream even if serialization throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(xmlFile)) {
            xstream.toXML(project, fileOutputStream);
            fileOutputStream.flush();
        }
    }

}
