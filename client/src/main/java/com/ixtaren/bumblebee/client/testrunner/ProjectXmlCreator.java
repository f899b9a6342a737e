/*
 * Writes the project XML file consumed by the runner. It copies server, project, credential and
 * run-mode fields from the parameters into a ProjectElement. Each test set path becomes a
 * TestSuiteElement. The whole tree is then marshalled with JAXB as UTF-8 to the target file,
 * replacing any existing content.
 */
package com.ixtaren.bumblebee.client.testrunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

public class ProjectXmlCreator {

    /**
     * Shared single instance, since the class holds no state and its constructor is private.
     */
    public static final ProjectXmlCreator THE_INSTANCE = new ProjectXmlCreator();

    private ProjectXmlCreator() {
        super();
    }

    /**
     * Fields are copied before suites are built, so an invalid test set path throws from
     * createSuites before any file is written.
     */
    public void createXml(final File xmlFile, final TestSetRunnerParameters parameters) throws Exception {
        final ProjectElement project = new ProjectElement();
        project.setUrl(parameters.getAlmUrl());
        project.setDomain(parameters.getDomain());
        project.setProject(parameters.getProject());
        project.setUser(parameters.getAlmUserName());
        project.setEncryptedPassword(parameters.getEncryptedPassword());
        project.setRunMode(parameters.getRunMode());
        project.setRunHost(parameters.getHost());
        createSuites(project, parameters.getTestSets());
        serialize(xmlFile, project);
    }

    /**
     * testSets must not be null, because its size is read first. Each entry is validated and split
     * by the TestSuiteElement constructor, so one bad path aborts the whole list.
     */
    private void createSuites(ProjectElement project, List<String> testSets) {
        final List<TestSuiteElement> testSuites = new ArrayList<>(testSets.size());
        for (final String testSet : testSets) {
            testSuites.add(new TestSuiteElement(testSet));
        }
        project.setSuites(testSuites);
    }

    private void serialize(File xmlFile, ProjectElement project) throws Exception {
        // A new JAXB context is built on every call. The encoding is set explicitly so the output
        // is UTF-8 regardless of platform default.
        JAXBContext context = JAXBContext.newInstance(ProjectElement.class);
        final Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.toString());
        // The stream is closed by try-with-resources even if marshalling fails, which may leave a
        // partially written file.
        try (final FileOutputStream fileOutputStream = new FileOutputStream(xmlFile)) {
            marshaller.marshal(project, fileOutputStream);
            fileOutputStream.flush();
        }
    }

}
