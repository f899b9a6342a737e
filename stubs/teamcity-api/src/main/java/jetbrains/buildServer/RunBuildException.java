/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer;

public class RunBuildException extends Exception {

    public RunBuildException(Throwable cause) {
        super(cause);
    }

    public RunBuildException(String message, Throwable cause) {
        super(message, cause);
    }
}
