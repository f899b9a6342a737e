// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** A link that makes a test cover a requirement. */
public class RequirementCoverage extends Entity {
    public RequirementCoverage() {
        super("requirement-coverage");
    }

    public RequirementCoverage(Entity entity) {
        super(entity);
    }

    public void setTestId(long testId) {
        set("test-id", testId);
    }

    public long getRequirementId() {
        return getLong("requirement-id");
    }

    public void setRequirementId(long requirementId) {
        set("requirement-id", requirementId);
    }
}
