/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.serverSide;

import java.util.Map;

public abstract class RunType {

    public abstract String getType();

    public abstract String getDisplayName();

    public abstract String getDescription();

    public abstract PropertiesProcessor getRunnerPropertiesProcessor();

    public abstract String getEditRunnerParamsJspFilePath();

    public abstract String getViewRunnerParamsJspFilePath();

    public abstract Map<String, String> getDefaultRunnerProperties();

    /** The summary shown for a step. */
    public abstract String describeParameters(Map<String, String> parameters);
}
