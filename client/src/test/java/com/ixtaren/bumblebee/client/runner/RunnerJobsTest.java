/*
 * Three checks of runner setup. One serves a runner zip, a license and proxy settings from the
 * local server and checks what the environment provider lays out on disk. One replaces the process
 * launch of TestSetRunner to capture the command line and the project XML it would use. One builds
 * the UFT command line with no server at all. Both command-line tests compare whole argument
 * lists, so argument order matters.
 */
package com.ixtaren.bumblebee.client.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtaren.bumblebee.client.RecordingLogger;
import com.ixtaren.bumblebee.client.TestHttpServer;
import com.ixtaren.bumblebee.client.api.AlmRunMode;
import com.ixtaren.bumblebee.client.testrunner.TestSetRunner;
import com.ixtaren.bumblebee.client.testrunner.TestSetRunnerParametersImpl;
import com.ixtaren.bumblebee.client.uftrunner.UftCommandLineBuilder;
import com.ixtaren.bumblebee.client.uftrunner.UftRunnerParametersImpl;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunnerJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setsUpEnvironmentFromServer() throws Exception {
        // The zip is built in memory with a script entry and a nested entry; the script's text
        // does not matter.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("testsetrunner.bat"));
            out.write("#!/bin/sh\n".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("lib/runner.txt"));
            out.write("r".getBytes(StandardCharsets.UTF_8));
        }
        try (TestHttpServer server = new TestHttpServer()) {
            // respond returns the server, so the three download answers can be chained.
            server.respond("/bumblebee/downloadrunner", zip.toByteArray()).respond("/bumblebee/downloadlicense", "LIC")
                    .respond("/bumblebee/proxy/download", "proxy.host=h");
            // The last argument is passed as false.
            ExecutionEnvironment env = new DefaultExecutionEnvironmentProvider().getOrCreateEnvironment(server.url(), tmp.getRoot(), new RecordingLogger(), false);

            // canExecute holds because Unzipper marks .bat and .sh entries executable.
            assertTrue(env.getRunnerExecutable().canExecute());
            // The nested zip entry must land under the runner directory, with its lib folder
            // created.
            assertTrue(new File(env.getBumblebeeDir(), "lib/runner.txt").isFile());
            assertTrue(env.getWorkingDir().isDirectory());
            assertEquals("LIC", FileUtils.readFileToString(env.getLicenseFile(), StandardCharsets.UTF_8));
            assertEquals("proxy.host=h", FileUtils.readFileToString(env.getProxySettings(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void buildsTestSetCommandLineAndProjectXml() throws Exception {
        File bumblebeeDir = tmp.newFolder("bumblebee");
        File runner = new File(bumblebeeDir, "testsetrunner.bat");
        // The environment is built directly, so nothing is downloaded; the runner file does not
        // even exist.
        ExecutionEnvironment env = new ExecutionEnvironment(bumblebeeDir, bumblebeeDir, runner, null, null);
        TestSetRunnerParametersImpl params = new TestSetRunnerParametersImpl();
        params.setAlmUrl("http://alm/qcbin");
        params.setEncryptedPassword("enc");
        params.setRunMode(AlmRunMode.LOCAL);
        params.setTestSets(Arrays.asList("Root\\F\\Set1", "Root\\Set2"));
        params.setTimeOut(30);
        params.setOutputDirPath("out");
        List<String> cmd = new ArrayList<>();
        StringBuilder xml = new StringBuilder();
        // This anonymous subclass overrides runTestSets so no process starts. It copies the
        // arguments and reads the project XML while the call is still running, because the file no
        // longer exists after run returns.
        new TestSetRunner(new TestPathFileProvider(tmp.getRoot()), true) {
            @Override
            protected Integer runTestSets(List<String> args, File projectXml, File outputDirectory, ExecutionEnvironment environment, BuildLogger logger) throws Exception {
                cmd.addAll(args);
                xml.append(FileUtils.readFileToString(projectXml, StandardCharsets.UTF_8));
                return 0;
            }
        }.run(params, env, new RecordingLogger());

        // Index 4 is the generated project file path; its name is not known in advance, so it is
        // compared to itself. The relative output "out" is expected to resolve against the
        // workspace root.
        assertEquals(Arrays.asList(runner.getAbsolutePath(), "-mode", "testset", "-project", cmd.get(4), "-output", new File(tmp.getRoot(), "out").getAbsolutePath(),
                "-timeout", "30"), cmd);
        // The set path Root\F\Set1 is expected to split at its last backslash into testLab Root\F
        // and testSet Set1.
        assertTrue(xml.toString(), xml.toString().contains("runMode=\"LOCAL\"") && xml.toString().contains("<testSuite testLab=\"Root\\F\" testSet=\"Set1\"/>"));
        // The project file must be deleted once the run is over.
        assertTrue(!new File(cmd.get(4)).exists());
    }

    @Test
    public void buildsUftCommandLine() throws Exception {
        UftRunnerParametersImpl params = new UftRunnerParametersImpl();
        params.setTestPath("tests/GUITest1");
        params.setOutputDirName("/abs/out");
        params.setUftBatchRunnerExePath("C:\\UFT\\UFTBatchRunnerCMD.exe");
        params.setTimeOut(5);
        params.setReportFileName("count.txt");
        FileProvider workspace = new TestPathFileProvider(tmp.getRoot());
        File runner = new File("/agent/bumblebee/testsetrunner.bat");
        // The same workspace provider is passed for both provider arguments.
        List<String> cmd = new UftCommandLineBuilder(params, workspace, workspace)
                .getCommandLineArguments(new ExecutionEnvironment(null, null, runner, null, null), true);
        // The relative test path resolves against the workspace, while the absolute output path is
        // only made absolute; the runner path comes first.
        assertEquals(Arrays.asList(runner.getAbsolutePath(), "-mode", "uft", "-uftRunner", "C:\\UFT\\UFTBatchRunnerCMD.exe", "-testPath",
                new File(tmp.getRoot(), "tests/GUITest1").getAbsolutePath(), "-outputDirPath", new File("/abs/out").getAbsolutePath(), "-timeout", "5",
                "-report", "count.txt"), cmd);
    }
}
