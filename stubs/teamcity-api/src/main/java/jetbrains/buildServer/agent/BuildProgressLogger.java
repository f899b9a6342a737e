/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent;

public interface BuildProgressLogger {

    void message(String message);

    void error(String message);

    void warning(String message);

    void exception(Throwable th);

    void activityStarted(String activityName, String activityType);
}
