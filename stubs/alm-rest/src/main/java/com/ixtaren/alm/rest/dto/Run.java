// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;

/** A run of a test instance. Execution date is yyyy-MM-dd, time HH:mm:ss, duration in seconds. */
public class Run extends Entity {
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("name", "testcycl-id", "test-id", "cycle-id", "subtype-id", "status", "owner");
    static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** The run subtype is derived from the test instance's, e.g. hp.qc.test-instance.MANUAL gives hp.qc.run.MANUAL. */
    public Run(String name, String testInstanceSubtype) {
        super("run");
        setName(name);
        set("subtype-id", testInstanceSubtype == null ? null : testInstanceSubtype.replace(".test-instance.", ".run."));
    }

    public Run(Entity entity) {
        super(entity);
    }

    public Status getStatus() {
        return Status.fromValue(get("status"));
    }

    public void setStatus(Status status) {
        set("status", status == null ? null : status.getValue());
    }

    public long getDuration() {
        return getLong("duration");
    }

    public void setDuration(long seconds) {
        set("duration", seconds);
    }

    public void setComments(String html) {
        set("comments", html);
    }

    public LocalDate getExecutionDate() {
        String value = get("execution-date");
        return value == null ? null : LocalDate.parse(value);
    }

    public void setExecutionDate(LocalDate date) {
        set("execution-date", date);
    }

    public LocalTime getExecutionTime() {
        String value = get("execution-time");
        return value == null ? null : LocalTime.parse(value, TIME_FORMAT);
    }

    public void setExecutionTime(LocalTime time) {
        set("execution-time", time == null ? null : time.format(TIME_FORMAT));
    }
}
