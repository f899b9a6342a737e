/*
 * Defines how a parameters object is turned into a process argument list, with a flag choosing
 * whether the runner script path leads it.
 */
package com.ixtaren.bumblebee.client.runner;

import java.util.List;

public interface CommandLineBuilder<T> {

    List<String> getCommandLineArguments(T parameters, final boolean includeBatchFile);

}
