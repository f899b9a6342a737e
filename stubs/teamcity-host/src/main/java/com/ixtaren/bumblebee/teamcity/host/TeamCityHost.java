/* Example host standing in for TeamCity: loads the plugin's beans from its descriptors and runs one step. */
package com.ixtaren.bumblebee.teamcity.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildParametersMap;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.BuildRunnerContext;
import jetbrains.buildServer.agent.runner.CommandLineBuildService;
import jetbrains.buildServer.agent.runner.CommandLineBuildServiceFactory;
import jetbrains.buildServer.agent.runner.ProgramCommandLine;
import jetbrains.buildServer.serverSide.InvalidProperty;
import jetbrains.buildServer.serverSide.RunType;
import jetbrains.buildServer.serverSide.RunTypeRegistry;
import jetbrains.buildServer.serverSide.SBuildServer;
import jetbrains.buildServer.serverSide.ServerExtension;
import jetbrains.buildServer.web.openapi.PluginDescriptor;

import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Usage:
 * <pre>
 * agent  RUNNER_TYPE [global:KEY=VALUE]... [KEY=VALUE]...   runs one build step, prints its build log
 * server RUN_TYPE [KEY=VALUE]...                             validates and describes step parameters
 * </pre>
 * global: marks a configuration parameter, the others are the step's parameters. A KEY that does
 * not start with "com." gets the prefix "com.ixtaren.bumblebee.".
 */
public final class TeamCityHost {

    private static final String PREFIX = "com.ixtaren.bumblebee.";

    private TeamCityHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: agent RUNNER_TYPE [global:KEY=VALUE]... [KEY=VALUE]... | server RUN_TYPE [KEY=VALUE]...");
            System.exit(2);
        }
        Map<String, String> config = new HashMap<>();
        Map<String, String> runner = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            boolean global = args[i].startsWith("global:");
            String pair = global ? args[i].substring("global:".length()) : args[i];
            String key = pair.substring(0, pair.indexOf('='));
            (global ? config : runner).put(key.startsWith("com.") ? key : PREFIX + key, pair.substring(key.length() + 1));
        }
        boolean ok = "server".equals(args[0]) ? runServer(args[1], runner)
                : runAgentStep(args[1], config, runner, new ConsoleLogger(), new File("").getAbsoluteFile(),
                        new File(System.getProperty("java.io.tmpdir"), "teamcity-host-agent")) == BuildFinishedStatus.FINISHED_SUCCESS;
        System.exit(ok ? 0 : 1);
    }

    /**
     * Runs one build step of the given runner type the way the agent does, and returns its status.
     * The checkout folder is the step's working folder; the agent temp folder is kept between runs.
     */
    public static BuildFinishedStatus runAgentStep(String type, Map<String, String> config, Map<String, String> runner,
            BuildProgressLogger logger, File checkout, File agentTemp) throws Exception {
        try (GenericXmlApplicationContext agent = new GenericXmlApplicationContext()) {
            agent.load("classpath*:META-INF/build-agent-plugin-*.xml");
            agent.refresh();
            Step step = new Step(logger, config, runner, checkout, agentTemp);
            logger.message("Step " + type + ", build temp folder " + step.buildTemp);
            try {
                for (AgentBuildRunner buildRunner : agent.getBeansOfType(AgentBuildRunner.class).values()) {
                    if (buildRunner.getRunnerInfo().getType().equals(type)) {
                        BuildProcess process = buildRunner.createBuildProcess(step, step);
                        process.start();
                        // Waits for the process with no way to stop it. TeamCity calls interrupt()
                        // on a build process when the build is stopped, but this host never does,
                        // so that path runs only when a caller interrupts the process itself.
                        return finish(logger, process.waitFor());
                    }
                }
                for (CommandLineBuildServiceFactory factory : agent.getBeansOfType(CommandLineBuildServiceFactory.class).values()) {
                    if (factory.getBuildRunnerInfo().getType().equals(type)) {
                        return finish(logger, runService(factory.createService(), step));
                    }
                }
            } catch (Exception e) {
                logger.error("Step failed: " + e.getMessage());
                logger.exception(e);
                return finish(logger, BuildFinishedStatus.FINISHED_FAILED);
            }
            throw new IllegalArgumentException("No runner of type " + type);
        }
    }

    private static BuildFinishedStatus finish(BuildProgressLogger logger, BuildFinishedStatus status) {
        logger.message("Step finished: " + status);
        return status;
    }

    private static BuildFinishedStatus runService(CommandLineBuildService service, Step step) throws Exception {
        service.initialize(step, step);
        service.afterInitialized();
        service.beforeProcessStarted();
        ProgramCommandLine commandLine = service.makeProgramCommandLine();
        List<String> command = new ArrayList<>();
        command.add(commandLine.getExecutablePath());
        command.addAll(commandLine.getArguments());
        step.logger.message("Starting: " + String.join(" ", command));
        ProcessBuilder builder = new ProcessBuilder(command).directory(new File(commandLine.getWorkingDirectory()))
                .redirectErrorStream(true);
        builder.environment().putAll(commandLine.getEnvironment());
        Process process = builder.start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                // Each output line is only logged. TeamCity would read lines of the form
                // ##teamcity[...] as service messages and act on them, for example importing the
                // report that importData names, but here they stay plain log text.
                step.logger.message(line);
            }
        }
        int exitCode = process.waitFor();
        step.logger.message("Process exited with code " + exitCode);
        service.afterProcessFinished();
        return service.getRunResult(exitCode);
    }

    /**
     * Creates the server-side beans and passes the parameters, over the run type's defaults,
     * through its processor and description. Returns false when a parameter is invalid.
     */
    public static boolean runServer(String type, Map<String, String> params) {
        Map<String, RunType> runTypes = new HashMap<>();
        try (GenericXmlApplicationContext server = new GenericXmlApplicationContext()) {
            server.getBeanFactory().registerSingleton("runTypeRegistry",
                    (RunTypeRegistry) runType -> runTypes.put(runType.getType(), runType));
            server.getBeanFactory().registerSingleton("pluginDescriptor",
                    (PluginDescriptor) path -> "/plugins/bumblebee/" + path);
            server.getBeanFactory().registerSingleton("buildServer", new SBuildServer() {
                @Override
                public <T extends ServerExtension> void registerExtension(Class<T> cls, String sourceId, T extension) {
                    // Only prints the registration. TeamCity keeps the extension and calls it
                    // while the run type's edit form is filled, validated and saved, but nothing
                    // here ever calls it.
                    System.out.println("Extension " + extension.getClass().getSimpleName() + " registered for " + sourceId);
                }
            });
            server.load("classpath*:META-INF/build-server-plugin-*.xml");
            server.refresh();
        }
        RunType runType = runTypes.get(type);
        if (runType == null) {
            throw new IllegalArgumentException("No run type " + type + ", known: " + runTypes.keySet());
        }
        Map<String, String> properties = new HashMap<>(runType.getDefaultRunnerProperties());
        properties.putAll(params);
        System.out.println(runType.getDisplayName() + " (" + runType.getDescription() + ")");
        System.out.println("Edit page " + runType.getEditRunnerParamsJspFilePath() + ", view page " + runType.getViewRunnerParamsJspFilePath());
        System.out.println("Parameters: " + properties);
        Collection<InvalidProperty> invalid = runType.getRunnerPropertiesProcessor().process(properties);
        for (InvalidProperty property : invalid) {
            System.out.println("Invalid " + property.getPropertyName() + ": " + property.getInvalidReason());
        }
        System.out.println("Description:\n" + runType.describeParameters(properties));
        return invalid.isEmpty();
    }

    /**
     * One running build with one step, in a new build temp folder inside the agent temp folder.
     */
    static final class Step implements AgentRunningBuild, BuildRunnerContext, BuildParametersMap {
        private final BuildProgressLogger logger;
        private final Map<String, String> config;
        private final Map<String, String> runner;
        private final File buildTemp;
        private final File checkout;
        private final File agentTemp;

        Step(BuildProgressLogger logger, Map<String, String> config, Map<String, String> runner, File checkout,
                File agentTemp) throws Exception {
            this.logger = logger;
            this.config = config;
            this.runner = runner;
            this.checkout = checkout;
            this.agentTemp = agentTemp;
            agentTemp.mkdirs();
            // Each Step gets a new build temp folder that is left in place afterwards. TeamCity
            // empties the build temp folder for each build, so here these folders pile up inside
            // the agent temp folder across runs.
            this.buildTemp = Files.createTempDirectory(agentTemp.toPath(), "build").toFile();
        }

        @Override
        public BuildProgressLogger getBuildLogger() {
            return logger;
        }

        @Override
        public File getBuildTempDirectory() {
            return buildTemp;
        }

        @Override
        public File getCheckoutDirectory() {
            return checkout;
        }

        @Override
        public File getAgentTempDirectory() {
            return agentTemp;
        }

        @Override
        public AgentRunningBuild getBuild() {
            return this;
        }

        @Override
        public Map<String, String> getConfigParameters() {
            return config;
        }

        @Override
        public Map<String, String> getRunnerParameters() {
            return runner;
        }

        @Override
        public BuildParametersMap getBuildParameters() {
            return this;
        }

        @Override
        public File getWorkingDirectory() {
            return checkout;
        }

        @Override
        public Map<String, String> getEnvironmentVariables() {
            // Returns only the host process's environment. TeamCity's build environment also holds
            // variables it adds itself, such as TEAMCITY_VERSION, and the build's env. parameters.
            return System.getenv();
        }
    }

    /**
     * The build log, printed as it is written.
     */
    private static final class ConsoleLogger implements BuildProgressLogger {
        @Override
        public void message(String message) {
            System.out.println(message);
        }

        @Override
        public void error(String message) {
            System.out.println("[ERROR] " + message);
        }

        @Override
        public void warning(String message) {
            System.out.println("[WARNING] " + message);
        }

        @Override
        public void exception(Throwable th) {
            StringWriter trace = new StringWriter();
            th.printStackTrace(new PrintWriter(trace));
            System.out.print("[EXCEPTION] " + trace);
        }

        @Override
        public void activityStarted(String activityName, String activityType) {
            System.out.println("[" + activityType + "] " + activityName);
        }
    }
}
