/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.controllers.admin.projects;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jetbrains.buildServer.controllers.ActionErrors;
import jetbrains.buildServer.controllers.StatefulObject;
import jetbrains.buildServer.serverSide.BuildTypeSettings;
import jetbrains.buildServer.serverSide.ServerExtension;

/** Takes part in the edit form of one run type: filled, updated on submit, validated, saved. */
public interface EditRunTypeControllerExtension extends ServerExtension {

    @SuppressWarnings("rawtypes")
    void fillModel(HttpServletRequest request, BuildTypeForm form, Map model);

    void updateState(HttpServletRequest request, BuildTypeForm form);

    StatefulObject getState(HttpServletRequest request, BuildTypeForm form);

    ActionErrors validate(HttpServletRequest request, BuildTypeForm form);

    void updateBuildType(HttpServletRequest request, BuildTypeForm form, BuildTypeSettings buildTypeSettings, ActionErrors errors);
}
