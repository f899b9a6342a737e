/*
 * Carries license data between server layers, and its two constructors fill different fields from
 * the same identifier. The short constructor copies licenseId into licenseKey and leaves
 * licenseFile and licenseName null. The longer one copies licenseId into licenseFile and leaves
 * licenseKey null. licenseId and licenseKey have no setters, so they keep the values the
 * constructor gave them, while every other field can be changed later.
 */
package com.ixtaren.bumblebee.server.dto.license;

import com.ixtaren.commons.license.LicenseStatus;

import java.util.Date;

public class LicenseDto {
    private String licenseId;
    private String licenseFile;
    private String licenseKey;
    private Date expirationDate;
    private Date creationDate;
    private String licenseName;
    private LicenseStatus status;
    private String companyName;

    /**
     * Example: new LicenseDto("A1", exp, created, status, "Co") sets both licenseId and licenseKey
     * to "A1", and getLicenseFile() returns null until setLicenseFile is called.
     */
    public LicenseDto(String licenseId, Date expirationDate, Date creationDate, LicenseStatus status, String companyName) {
        this.licenseId = licenseId;
        this.licenseKey = licenseId;
        this.expirationDate = expirationDate;
        this.creationDate = creationDate;
        this.status = status;
        this.companyName = companyName;
    }

    /**
     * Here the identifier goes into licenseFile instead, so getLicenseKey() returns null for
     * objects built with this constructor.
     */
    public LicenseDto(String licenseId, Date expirationDate, Date creationDate, String licenseName, LicenseStatus status,
                      String companyName) {
        this.licenseId = licenseId;
        this.licenseFile = licenseId;
        this.expirationDate = expirationDate;
        this.creationDate = creationDate;
        this.licenseName = licenseName;
        this.status = status;
        this.companyName = companyName;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseFile(String licenseFile) {
        this.licenseFile = licenseFile;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public LicenseStatus getStatus() {
        return status;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Leaves out licenseFile and licenseKey, so a value set through setLicenseFile does not show
     * in this string.
     */
    @Override
    public String toString() {
        return "LicenseDto{" +
                "licenseId='" + licenseId + '\'' +
                ", expirationDate=" + expirationDate +
                ", creationDate=" + creationDate +
                ", licenseName='" + licenseName + '\'' +
                ", status=" + status +
                ", companyName='" + companyName + '\'' +
                '}';
    }
}
