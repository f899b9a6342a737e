/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent;

import java.util.Map;

public interface BuildParametersMap {

    Map<String, String> getEnvironmentVariables();
}
