package com.ixtaren.bumblebee.teamcity.server.results;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiProvider;
import com.ixtaren.bumblebee.client.api.DefaultBumblebeeApiProvider;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;
import com.ixtaren.bumblebee.teamcity.server.GlobalSettings;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jetbrains.buildServer.controllers.ActionErrors;
import jetbrains.buildServer.controllers.BasePropertiesBean;
import jetbrains.buildServer.controllers.StatefulObject;
import jetbrains.buildServer.controllers.admin.projects.BuildRunnerBean;
import jetbrains.buildServer.controllers.admin.projects.BuildTypeForm;
import jetbrains.buildServer.controllers.admin.projects.EditRunTypeControllerExtension;
import jetbrains.buildServer.log.Loggers;
import jetbrains.buildServer.serverSide.BuildTypeSettings;
import jetbrains.buildServer.serverSide.SBuildServer;
import jetbrains.buildServer.serverSide.crypt.RSACipher;

import org.apache.commons.lang.StringUtils;

/**
 * Extension for securely storing user's password to HP ALM server in the build parameters
 *
 */
public class GetTestResultsControllerExtension implements EditRunTypeControllerExtension {
    
    /**
     * Timeout in seconds handed to the API provider for each encryption call.
     */
    private static final int CONNECTION_TIMEOUT = 30;
    private static final String STORE_SUBMIT_BUILD_TYPE = "store";
    private static final String SUBMIT_BUILD_TYPE_PARAM_NAME = "submitBuildType";

    /**
     * Session attribute that carries encryption errors from updateState to validate.
     */
    private static final String ENCRYPTION_ERRORS_ATTR_NAME = "pcALmEncryptionErrors";

    /**
     * Session attribute that holds the stored password as it was when the form was filled,
     * encrypted for the web.
     */
    private static final String OLD_PASSWORD_ATTR_NAME = "pcAlmOldPassword";
    
    private final BumblebeeApiProvider bumblebeeApiProvider;
    private final GlobalSettings globalSettings;

    /**
     * Constructs controller extension
     * @param server TeamCity server object used to register the extension
     * @param globalSettings global Bumblebee setting
     */
    public GetTestResultsControllerExtension(SBuildServer server, GlobalSettings globalSettings) {
        this(server, globalSettings, new DefaultBumblebeeApiProvider());
    }
    
    /**
     * A package private constructor that takes a custom Bumblebee API provider
     * @param server TeamCity server object used to register the extension
     * @param globalSettings global Bumblebee setting
     * @param bumblebeeApiProvider provider of Bumblebee API clients
     */
    GetTestResultsControllerExtension(SBuildServer server, GlobalSettings globalSettings, BumblebeeApiProvider bumblebeeApiProvider) {
        this.globalSettings = globalSettings;
        this.bumblebeeApiProvider = bumblebeeApiProvider;
        // Bound to the id of GetTestResultsRunType, so it only takes part in that runner's edit
        // form.
        server.registerExtension(EditRunTypeControllerExtension.class, BumblebeeConstants.GET_TEST_RESULTS_RUNNER_TYPE, this);
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void fillModel(HttpServletRequest request, BuildTypeForm buildTypeForm, Map model) {
        BuildRunnerBean runnerBean = buildTypeForm.getBuildRunnerBean();
        BasePropertiesBean propertiesBean = runnerBean.getPropertiesBean();
        // Captures the currently stored value, so updateState can tell whether the user changed
        // the password field.
        request.getSession().setAttribute(OLD_PASSWORD_ATTR_NAME, RSACipher.encryptDataForWeb(propertiesBean.getProperties().get(BumblebeeConstants.GET_TEST_RESULTS_PASSWORD)));
    }

    @Override
    public void updateState(HttpServletRequest request, BuildTypeForm buildTypeForm) {
        String buildSubmitType = request.getParameter(SUBMIT_BUILD_TYPE_PARAM_NAME);
        // Only the "store" submission is handled. Any other submit returns before the previous
        // errors are cleared.
        if(!STORE_SUBMIT_BUILD_TYPE.equals(buildSubmitType)) {
            return;
        }
        // Drop errors from an earlier store, so validate reports only this attempt.
        request.getSession().removeAttribute(ENCRYPTION_ERRORS_ATTR_NAME);
        BuildRunnerBean runnerBean = buildTypeForm.getBuildRunnerBean();
        BasePropertiesBean bean = runnerBean.getPropertiesBean();
        Map<String, String> formProps = bean.getProperties();
        String oldPassword = (String)request.getSession().getAttribute(OLD_PASSWORD_ATTR_NAME);
        // An empty string is turned into null before decrypting.
        oldPassword = StringUtils.defaultIfEmpty(oldPassword, null);
        oldPassword = RSACipher.decryptWebRequestData(oldPassword);
        String newPassword = formProps.get(BumblebeeConstants.GET_TEST_RESULTS_PASSWORD);
        // With an empty new password nothing is encrypted and the property stays empty.
        if(StringUtils.isEmpty(newPassword)) {
            return;
        }
        // An unchanged value is the encrypted value stored earlier, so encrypting it again would
        // encrypt ciphertext.
        if(!StringUtils.equals(oldPassword, newPassword)) {
            try {
                
                bean.setProperty(BumblebeeConstants.GET_TEST_RESULTS_PASSWORD, getEncryptedPassword(newPassword));
            } catch(Exception ex) {
                String errorMessage = "Could not encrypt password with Bumblebee Server: " + ex.getMessage();
                Loggers.SERVER.warn(errorMessage, ex);
                ActionErrors errors = new ActionErrors();
                errors.addError(BumblebeeConstants.GET_TEST_RESULTS_PASSWORD, errorMessage);
                request.getSession().setAttribute(ENCRYPTION_ERRORS_ATTR_NAME, errors);
            }
        }
    }

    @Override
    public StatefulObject getState(HttpServletRequest request, BuildTypeForm buildTypeForm) {
        // This extension keeps no state object for the form.
        return null;
    }

    @Override
    public void updateBuildType(HttpServletRequest request, BuildTypeForm buildTypeForm,
            BuildTypeSettings buildTypeSettings, ActionErrors errors) {
    }

    @Override
    public ActionErrors validate(HttpServletRequest request, BuildTypeForm buildTypeForm) {
        Object encryptionErrorsObj = request.getSession().getAttribute(ENCRYPTION_ERRORS_ATTR_NAME);
        // Returns the errors stored by updateState, or an empty ActionErrors when there are none.
        return encryptionErrorsObj != null ? (ActionErrors) encryptionErrorsObj : new ActionErrors();
    }

    /**
     * Retrieves encrypted password from Bumblebee server
     * @param plainPassword the plain text password
     * @return the encrypted password
     * @throws Exception if the Bumblebee URL is not set or the server call fails
     */
    private String getEncryptedPassword(String plainPassword) throws Exception {
        // The URL is read on each call, so changes to the global settings take effect for the next
        // save.
        String bumblebeeUrl = globalSettings.getBumblebeeUrl();
        if (StringUtils.isEmpty(bumblebeeUrl)) {
            throw new IllegalStateException("Bumblebee URL is not defined in Bumblebee Global Configuration");
        }

        // try-with-resources closes the API client after each call, also when the call throws.
        try (BumblebeeApi api = bumblebeeApiProvider.provide(bumblebeeUrl, CONNECTION_TIMEOUT)) {
            return api.getEncryptedPassword(plainPassword);
        }
    }
}
