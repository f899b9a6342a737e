/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.controllers.admin.projects;

import jetbrains.buildServer.controllers.BasePropertiesBean;

public interface BuildRunnerBean {

    BasePropertiesBean getPropertiesBean();
}
