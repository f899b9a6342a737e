/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.controllers.admin.projects;

public interface BuildTypeForm {

    BuildRunnerBean getBuildRunnerBean();
}
