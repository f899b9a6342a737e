/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.web.openapi;

public interface PluginDescriptor {

    /** Web path of a file under the plugin jars buildServerResources folder. */
    String getPluginResourcesPath(String relativePath);
}
