/*
 * Supplies a ready ExecutionEnvironment for a server URL, installed under the given temporary
 * directory.
 */
package com.ixtaren.bumblebee.client.runner;

import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;
import java.io.IOException;

public interface ExecutionEnvironmentProvider {
    ExecutionEnvironment getOrCreateEnvironment(String bumblebeeUrl, File temporaryDir, BuildLogger buildLogger, final boolean trustSelfSignedCerts) throws IOException;
}
