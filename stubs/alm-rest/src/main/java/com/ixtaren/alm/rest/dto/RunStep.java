// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Set;

/** A step of a run. */
public class RunStep extends Entity {
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("name", "parent-id", "status");

    public RunStep(String name) {
        super("run-step");
        setName(name);
    }

    public RunStep(Entity entity) {
        super(entity);
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public String getExpected() {
        return get("expected");
    }

    public void setExpected(String expected) {
        set("expected", expected);
    }

    public String getActual() {
        return get("actual");
    }

    public void setActual(String actual) {
        set("actual", actual);
    }

    public Status getStatus() {
        return Status.fromValue(get("status"));
    }

    public void setStatus(Status status) {
        set("status", status == null ? null : status.getValue());
    }

    public void setExecutionDate(LocalDate date) {
        set("execution-date", date);
    }

    public void setExecutionTime(LocalTime time) {
        set("execution-time", time == null ? null : time.format(Run.TIME_FORMAT));
    }
}
