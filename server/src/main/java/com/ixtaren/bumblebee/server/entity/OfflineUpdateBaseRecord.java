/*
 * Stores the shared part of an offline update job in table offline_update_base: where to connect,
 * when the job was created and ran, any error, and its working directory. OfflineUpdateBulkRecord
 * links to one of these through its base_id column and cascades every operation to it. Saving or
 * deleting a bulk record therefore saves or deletes its base row too. The size and not-null
 * annotations are bean validation constraints, so a validator checks them and the setters do not.
 */
package com.ixtaren.bumblebee.server.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@Table(name = "offline_update_base")
public class OfflineUpdateBaseRecord implements Serializable {

    private static final long serialVersionUID = -3577145513968421013L;

    /**
     * With IDENTITY, the database assigns the key during insert, so the id stays null until the
     * entity is persisted.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "alm_url")
    @Size(max = 255)
    @NotNull
    private String almUrl;

    @Column(name = "alm_domain")
    @Size(max = 100)
    @NotNull
    private String almDomain;

    @Column(name = "alm_project")
    @Size(max = 100)
    @NotNull
    private String almProject;

    @Column(name = "alm_user")
    @Size(max = 100)
    @NotNull
    private String almUser;

    @Column(name = "alm_password")
    @Size(max = 255)
    private String almPassword;

    /**
     * All three timestamp columns are nullable, and nothing in this class sets them.
     */
    @Column(name = "created")
    private Date created;

    @Column(name = "processing_started")
    private Date processingStarted;

    @Column(name = "processing_ended")
    private Date processingEnded;

    @Lob
    @Column(name = "error")
    private String error;

    /**
     * Required, with a limit of 512 characters, which is twice the limit on almUrl.
     */
    @Column(name = "temp_directory")
    @Size(max = 512)
    @NotNull
    private String temporaryDirectory;

    /**
     * Optional, up to 50 characters; no fixed set of values is enforced here.
     */
    @Column(name = "export_mode")
    @Size(max = 50)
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
}
