/*
 * Holds a license described by a key, built either by Jackson from the license service's JSON or
 * directly from known values. The JSON constructor sets status from the exists flag and from
 * whether both dates parse. getStatus later turns VALID into EXPIRED once the expiration date is
 * past, and hasFeature reads the optional feature map.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.commons.license.LicenseStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Unknown JSON fields are skipped, so extra fields from the service do not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseInfo {
    private String licenseKey;
    private String companyName;
    private Date creationDate;
    private Date expirationDate;
    private Map<String, Boolean> features;
    protected LicenseStatus status;
    
    public LicenseInfo(@JsonProperty("license_key") String licenseKey,
                       @JsonProperty("exists") boolean exists,
                       @JsonProperty("company_name") String companyName,
                       @JsonProperty("created_at") String creationDate,
                       @JsonProperty("expires_at") String expirationDate,
                       @JsonProperty("features") Map<String, Boolean> features) {
        this.licenseKey = licenseKey;
        if (exists) {
            this.companyName = companyName;
            this.features = features;
            try {
                // The quoted Z is matched as a literal character, so a value such as
                // 2030-01-31T12:00:00.000Z is read in the JVM's default time zone, not as UTC.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                this.creationDate = format.parse(creationDate);
                this.expirationDate = format.parse(expirationDate);
                this.status = LicenseStatus.VALID;
            } catch (ParseException ex) {
                this.status = LicenseStatus.INVALID;
            }
        } else {
            // When exists is false only the key is kept and the feature map stays null, so
            // hasFeature returns false.
            this.companyName = null;
            this.creationDate = null;
            this.expirationDate = null;
            this.status = LicenseStatus.NO_LICENSE;
        }
    }

    public LicenseInfo(String licenseKey, String companyName, Date creationDate, Date expirationDate, Map<String, Boolean> features, LicenseStatus status) {
        this.licenseKey = licenseKey;
        this.companyName = companyName;
        this.creationDate = creationDate;
        this.expirationDate = expirationDate;
        this.features = features;
        this.status = status;
    }
    
    public String getLicenseKey() {
        return licenseKey;
    }
    
    public String getCompanyName() {
        return companyName;
    }
    
    public Date getCreationDate() {
        return creationDate;
    }
    
    public Date getExpirationDate() {
        return expirationDate;
    }
    
    public boolean hasFeature(String feature) {
        if (features != null) {
            Boolean result = features.get(feature);
            // Absent keys and keys mapped to null both count as not granted.
            return result != null ? result : false;
        }
        return false;
    }
    
    public LicenseStatus getStatus() {
        // The change to EXPIRED is written back to the field, so once a call sees the date passed,
        // every later call returns EXPIRED without comparing again.
        if (status == LicenseStatus.VALID) {
            Date now = new Date();
            if (expirationDate.before(now)) {
                status = LicenseStatus.EXPIRED;
            }
        }
        return status;
    }
}
