/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.serverSide;

public interface SBuildServer {

    <T extends ServerExtension> void registerExtension(Class<T> extensionClass, String sourceId, T extension);
}
