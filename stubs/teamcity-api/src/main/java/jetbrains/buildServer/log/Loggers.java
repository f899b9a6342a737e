/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.log;

public final class Loggers {

    public static final Log SERVER = new Log("SERVER");

    private Loggers() {
    }

    public static final class Log {
        private final String category;

        Log(String category) {
            this.category = category;
        }

        public void warn(String message, Throwable th) {
            System.err.println("[" + category + "] WARN " + message + (th == null ? "" : ": " + th));
        }
    }
}
