/*
 * Carries the same fields as the OfflineUpdateBaseRecord entity: ALM connection details, job
 * timestamps, an error text, a working directory and an export mode. It is a plain mutable bean
 * with no checks, so the size and not-null limits declared on the entity are not enforced here.
 * OfflineUpdateBulkRecordDto nests one of these as its baseRecord.
 */
package com.ixtaren.bumblebee.server.dto.offline;

import java.util.Date;

public class OfflineUpdateBaseRecordDto {
    /**
     * Boxed Long, so it can stay null when no id has been assigned.
     */
    private Long id;
    private String almUrl;
    private String almDomain;
    private String almProject;
    private String almUser;
    /**
     * Held as plain text in this object, and toString below does not print it.
     */
    private String almPassword;
    /**
     * created, processingStarted and processingEnded are independent of each other; nothing here
     * keeps them in order or requires any of them to be set.
     */
    private Date created;
    private Date processingStarted;
    private Date processingEnded;
    /**
     * Accepts text of any length here, and the entity stores it in a large object column.
     */
    private String error;
    private String temporaryDirectory;
    private String exportMode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlmUrl() {
        return almUrl;
    }

    public void setAlmUrl(String almUrl) {
        this.almUrl = almUrl;
    }

    public String getAlmDomain() {
        return almDomain;
    }

    public void setAlmDomain(String almDomain) {
        this.almDomain = almDomain;
    }

    public String getAlmProject() {
        return almProject;
    }

    public void setAlmProject(String almProject) {
        this.almProject = almProject;
    }

    public String getAlmUser() {
        return almUser;
    }

    public void setAlmUser(String almUser) {
        this.almUser = almUser;
    }

    public String getAlmPassword() {
        return almPassword;
    }

    public void setAlmPassword(String almPassword) {
        this.almPassword = almPassword;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getProcessingStarted() {
        return processingStarted;
    }

    public void setProcessingStarted(Date processingStarted) {
        this.processingStarted = processingStarted;
    }

    public Date getProcessingEnded() {
        return processingEnded;
    }

    public void setProcessingEnded(Date processingEnded) {
        this.processingEnded = processingEnded;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTemporaryDirectory() {
        return temporaryDirectory;
    }

    public void setTemporaryDirectory(String temporaryDirectory) {
        this.temporaryDirectory = temporaryDirectory;
    }

    public String getExportMode() {
        return exportMode;
    }

    public void setExportMode(String exportMode) {
        this.exportMode = exportMode;
    }

    /**
     * Prints every field except almPassword. The dates use Date.toString, which formats them in
     * the JVM default time zone.
     */
    @Override
    public String toString() {
        return "OfflineUpdateBaseRecordDto{" +
                "id=" + id +
                ", almUrl='" + almUrl + '\'' +
                ", almDomain='" + almDomain + '\'' +
                ", almProject='" + almProject + '\'' +
                ", almUser='" + almUser + '\'' +
                ", created=" + created +
                ", processingStarted=" + processingStarted +
                ", processingEnded=" + processingEnded +
                ", error='" + error + '\'' +
                ", temporaryDirectory='" + temporaryDirectory + '\'' +
                ", exportMode='" + exportMode + '\'' +
                '}';
    }
}
