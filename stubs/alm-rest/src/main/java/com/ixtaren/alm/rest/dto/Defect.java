// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.time.LocalDate;
import java.util.Set;

/** A defect; "creation-time" is its detection date and "dev-comments" its comments. */
public class Defect extends Entity {
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("name", "status", "severity", "detected-by", "creation-time");

    public Defect() {
        super("defect");
    }

    public Defect(Entity entity) {
        super(entity);
    }

    public String getStatus() {
        return get("status");
    }

    public void setStatus(String status) {
        set("status", status);
    }

    public void setSeverity(String severity) {
        set("severity", severity);
    }

    public String getDescription() {
        return get("description");
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public void setDetectionDate(LocalDate date) {
        set("creation-time", date);
    }

    public String getComments() {
        return get("dev-comments");
    }

    public void setComments(String comments) {
        set("dev-comments", comments);
    }

    public void setActualFixTime(Long days) {
        set("actual-fix-time", days);
    }

    public void setClosingDate(LocalDate date) {
        set("closing-date", date);
    }
}
