/*
 * Parses and holds the query parameters of a bulk result upload. The constructor takes each known
 * key through getFirstAndRemove and fills the fields and a DefectsSettings object. Validation
 * annotations mark the directory and format fields as required. The offline URL format and proxy
 * settings are not read from the query; callers set them afterwards through setters.
 */
package com.ixtaren.bumblebee.server.updateqcbulk;

import com.ixtaren.bumblebee.model.DefectsSettings;
import com.ixtaren.bumblebee.server.alm.defect.DefectUtils;
import com.ixtaren.bumblebee.server.dto.BaseParameters;
import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;
import com.ixtaren.bumblebee.server.validation.TestLab;
import com.ixtaren.bumblebee.server.validation.TestPlan;
import com.ixtaren.bumblebee.server.validation.ValidFormat;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.util.MultiValueMap;

public class BulkUpdateParameters extends BaseParameters {

    /**
     * Constants below are the exact query-parameter keys read by the constructor.
     */
    public static final String TESTSET = "testset";

    public static final String TESTLABDIRECTORY = "testlabdirectory";
    public static final String TESTPLANDIRECTORY = "testplandirectory";

    public static final String OVERWRITE_RUNS = "overwrite_runs";

    public static final String FORMAT = "format";
    public static final String OFFLINE = "offline";

    public static final String DEFECT_CREATE_POLICY = "defect.create_policy";
    public static final String DEFECT_CREATE_STATUS = "defect.create_status";
    public static final String DEFECT_SEVERITY = "defect.severity";
    public static final String DEFECT_RESOLVE_POLICY = "defect.resolve_policy";
    public static final String DEFECT_RESOLVE_STATUS = "defect.resolve_status";
    public static final String DEFECT_REOPEN_STATUS = "defect.reopen_status";

    public static final String DEFECT_CREATE_PROPERTIES = "defect.create_properties";
    public static final String DEFECT_REOPEN_PROPERTIES = "defect.reopen_properties";
    public static final String DEFECT_RESOLVE_PROPERTIES = "defect.resolve_properties";


    /**
     * Only non-null is required here, so an empty test set name passes. The two directories and
     * the format must be non-blank.
     */
    @NotNull
    private final String testSet;

    /**
     * These constraints take effect only when a javax.validation validator is run on the object.
     * Construction itself checks nothing.
     */
    @TestLab
    @NotBlank
    private final String testLabDirectory;

    @TestPlan
    @NotBlank
    private final String testPlanDirectory;


    @ValidFormat
    @NotBlank
    private final String format;

    /**
     * Both come from Boolean.parseBoolean, so a missing value or anything other than "true" in any
     * case becomes false.
     */
    private final boolean offline;
    private final boolean overwriteRuns;
    
    /**
     * Mutable and unset after construction; stays null until setOfflineUrlFormat is called.
     */
    private String offlineUrlFormat;

    /**
     * Also null until set; nothing in the constructor fills it.
     */
    private ProxySettingsModel proxySettings;

    private final DefectsSettings defectsSettings;

    public BulkUpdateParameters(MultiValueMap<String, String> allQueryParameters) {
        super(allQueryParameters);

        this.testSet = getFirstAndRemove(TESTSET);

        this.testLabDirectory = getFirstAndRemove(TESTLABDIRECTORY);

        this.testPlanDirectory = getFirstAndRemove(TESTPLANDIRECTORY);

        this.overwriteRuns = Boolean.parseBoolean(getFirstAndRemove(OVERWRITE_RUNS));

        this.format = getFirstAndRemove(FORMAT);

        this.offline = Boolean.parseBoolean(getFirstAndRemove(OFFLINE));

        // Status, policy and severity values are stored as the raw strings from the query. A
        // missing key passes whatever getFirstAndRemove returns for it.
        defectsSettings = new DefectsSettings();
        defectsSettings.setCreatePolicy(getFirstAndRemove(DEFECT_CREATE_POLICY));
        defectsSettings.setCreateStatus(getFirstAndRemove(DEFECT_CREATE_STATUS));
        defectsSettings.setReopenStatus(getFirstAndRemove(DEFECT_REOPEN_STATUS));
        defectsSettings.setResolvePolicy(getFirstAndRemove(DEFECT_RESOLVE_POLICY));
        defectsSettings.setResolveStatus(getFirstAndRemove(DEFECT_RESOLVE_STATUS));
        defectsSettings.setSeverity(getFirstAndRemove(DEFECT_SEVERITY));

        // The three properties parameters are each converted by DefectUtils.createParameters
        // before being stored.
        defectsSettings.setCreateProperties(DefectUtils.createParameters(getFirstAndRemove(DEFECT_CREATE_PROPERTIES)));
        defectsSettings.setReopenProperties(DefectUtils.createParameters(getFirstAndRemove(DEFECT_REOPEN_PROPERTIES)));
        defectsSettings.setResolveProperties(DefectUtils.createParameters(getFirstAndRemove(DEFECT_RESOLVE_PROPERTIES)));
    }
    
    
    public String getTestPlanDirectory() {
        return testPlanDirectory;
    }

    public String getTestLabDirectory() {
        return testLabDirectory;
    }

    /**
     * Returns null when the parameter was absent. Otherwise fromString matches case-insensitively,
     * so "junit" gives JUNIT, and an unknown or empty value throws IllegalArgumentException.
     */
    public Format getFormat() {
        return format != null ? Format.fromString(format) : null;
    }

    public String getTestSet() {
        return testSet;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isOverwriteRuns() {
        return overwriteRuns;
    }

    public String getOfflineUrlFormat() {
        return offlineUrlFormat;
    }

    public void setOfflineUrlFormat(String offlineUrlFormat) {
        this.offlineUrlFormat = offlineUrlFormat;
    }


    public ProxySettingsModel getProxySettings() {
        return proxySettings;
    }

    public void setProxySettings(ProxySettingsModel proxySettings) {
        this.proxySettings = proxySettings;
    }

    public DefectsSettings getDefectsSettings() {
        return defectsSettings;
    }

    
}
