package com.ixtaren.bumblebee.client.uftrunner;

import com.ixtaren.bumblebee.client.runner.CommandLineBuilder;
import com.ixtaren.bumblebee.client.runner.ExecutionEnvironment;
import com.ixtaren.bumblebee.client.runner.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This builder builds a list of command line args for the UFT runner
 * executable. The list of strings returned by
 * {@link #getCommandLineArguments(com.ixtaren.bumblebee.client.runner.ExecutionEnvironment, boolean)}
 * starts with the executable path (unless the boolean flag is given as
 * false) followed by the mode, the file path for UFTBatchRunner tool and the test file path.
 * The output directory, timeout and report file name are also provided as command line parameters.
 */
public class UftCommandLineBuilder implements CommandLineBuilder<ExecutionEnvironment> {

    private final UftRunnerParameters parameters;
    private final File outputDirectory;
    private final File testPath;

    /**
     * Constructs a new builder for the parameters provided.
     *
     * @param parameters parameter object.
     * @param outputDirectoryProvider file provider for output directory.
     * @param testPathProvider test file provider.
     * @throws IOException if a file provider fails to provide a file.
     */
    public UftCommandLineBuilder(UftRunnerParameters parameters,
            FileProvider outputDirectoryProvider,FileProvider testPathProvider) throws IOException {
        this.parameters = parameters;
        // Both files are resolved once, here, so a provider failure shows up as IOException at
        // construction, and every later argument list reuses the same File objects.
        this.outputDirectory = outputDirectoryProvider.getFile(parameters.getOutputDirName());
        this.testPath = testPathProvider.getFile(parameters.getTestPath());
    }

    @Override
    public List<String> getCommandLineArguments(ExecutionEnvironment context, boolean includeExecutable) {
        List<String> params = new ArrayList<String>();
        // When includeExecutable is false, the list starts directly with "-mode".
        if(includeExecutable){
            params.add(context.getRunnerExecutable().getAbsolutePath());
        }
        
        // Each flag is followed directly by its value. Keep these pairs adjacent when adding or
        // reordering arguments.
        params.add("-mode");
        params.add("uft");
        params.add("-uftRunner");
        params.add(parameters.getUftBatchRunnerExePath());
        
        params.add("-testPath");
        params.add(testPath.getAbsolutePath());
        
        params.add("-outputDirPath");
        params.add(outputDirectory.getAbsolutePath());
        
        params.add("-timeout");
        // The int is passed as its decimal string with no unit conversion, e.g. 30 becomes "30".
        params.add(String.valueOf(parameters.getTimeOut()));
               
        params.add("-report");
        // The report name is passed as given and is not resolved against the output directory.
        params.add(parameters.getReportFileName());
        return params;
    }
    
}
