/*
 * Supplies ALM field mappings for one project, built lazily through a MappingsCreator from the
 * constructor's input parameters. The full per-type map is created on first need and then split
 * into cached per-type lists, with absent types becoming empty lists. Test-case and test-step
 * views concatenate several of these lists into fresh copies. Defect mappings are computed on
 * every call from the parameters passed in and are not cached.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.model;

import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.server.alm.defect.DefectMappingProvider;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.mappings.MappingsCreator;
import com.ixtaren.bumblebee.server.model.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProjectMappings implements DefectMappingProvider {
    private final Project<?> project;
    private final Map<String, String> inputParameters;
    private final MappingsCreator mappingCreator;
    /**
     * Built once by getProjectMappings; each per-type field below holds the list stored here for
     * its type, or a new empty list.
     */
    private Map<AlmMappingType, List<AlmMapping>> projectMappings;
    private List<AlmMapping> testSetMappings;
    private List<AlmMapping> testMappings;
    private List<AlmMapping> runMappings;
    private List<AlmMapping> designStepMappings;
    private List<AlmMapping> stepMappings;
    private List<AlmMapping> testInstanceMappings;

    public ProjectMappings(Project<?> project, Map<String, String> inputParameters, MappingsCreator mappingsCreator) {
        this.project = project;
        this.inputParameters = inputParameters;
        this.mappingCreator = mappingsCreator;
    }

    /**
     * Synchronized on this instance so concurrent callers build each cached list once;
     * getProjectMappings is reached only from these synchronized getters, so the shared map is
     * also built under the lock.
     */
    public synchronized List<AlmMapping> getTestSetMappings() {
        if (testSetMappings == null) {
            testSetMappings = getMappingsOrEmptyList(AlmMappingType.TEST_SET);
        }
        return testSetMappings;
    }

    private synchronized List<AlmMapping> getTestMappings() {
        if (testMappings == null) {
            testMappings = getMappingsOrEmptyList(AlmMappingType.TEST);
        }
        return testMappings;
    }

    private synchronized List<AlmMapping> getRunMappings() {
        if (runMappings == null) {
            runMappings = getMappingsOrEmptyList(AlmMappingType.RUN);
        }
        return runMappings;
    }

    private synchronized List<AlmMapping> getDesignStepMappings() {
        if (designStepMappings == null) {
            designStepMappings = getMappingsOrEmptyList(AlmMappingType.DESIGN_STEP);
        }
        return designStepMappings;
    }

    private synchronized List<AlmMapping> getStepMappings() {
        if (stepMappings == null) {
            stepMappings = getMappingsOrEmptyList(AlmMappingType.STEP);
        }
        return stepMappings;
    }

    private synchronized List<AlmMapping> getTestInstanceMappings() {
        if (testInstanceMappings == null) {
            testInstanceMappings = getMappingsOrEmptyList(AlmMappingType.TEST_INSTANCE);
        }
        return testInstanceMappings;
    }

    public List<AlmMapping> getTestCaseMappings() {
        // Order is test, run, then test-instance mappings. A new list is returned on each call, so
        // callers can modify it without touching the cached lists.
        List<AlmMapping> mappings = new ArrayList<>(getTestMappings());
        mappings.addAll(getRunMappings());
        mappings.addAll(getTestInstanceMappings());
        return mappings;
    }

    @Override
    public List<AlmMapping> getDefectMappings(List<Parameter> parameters) {
        if (parameters == null) {
            return Collections.emptyList();
        }
        // Collectors.toMap throws IllegalStateException when two parameters share a name and
        // NullPointerException when a value is null.
        Map<String, String> propertyMap = parameters.stream().collect(Collectors.toMap(p -> p.getName(), p -> p.getValue()));
        // Uses the per-call parameters rather than inputParameters and requests only the DEFECT
        // type.
        return mappingCreator.createAlmMappings(project, propertyMap, AlmMappingType.DEFECT);
    }

    public List<AlmMapping> getTestStepMappings() {
        // Design-step mappings come first, followed by step mappings, in a fresh list.
        List<AlmMapping> mappings = new ArrayList<>(getDesignStepMappings());
        mappings.addAll(getStepMappings());
        return mappings;
    }

    private List<AlmMapping> getMappingsOrEmptyList(AlmMappingType mappingType) {
        List<AlmMapping> mappings = getProjectMappings().get(mappingType);
        // An empty list stands in when the creator produced no entry for the type; callers cache
        // the result, so each type is looked up once.
        return mappings != null ? mappings : new ArrayList<>();
    }

    private Map<AlmMappingType, List<AlmMapping>> getProjectMappings() {
        if (projectMappings == null) {
            projectMappings = mappingCreator.createAlmMappings(project, inputParameters);
        }
        return projectMappings;
    }

}
