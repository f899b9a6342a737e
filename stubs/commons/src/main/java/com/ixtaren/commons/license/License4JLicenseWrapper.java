// Stand-in for the maker's commons library: checks a licence file with the License4J runtime.
package com.ixtaren.commons.license;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;

public class License4JLicenseWrapper implements LicenseWrapper<License> {

    private final File licenseFile;
    private final License license;
    private final LicenseStatus status;

    /**
     * A file that does not exist gives NO_LICENSE; otherwise License4J checks the file's text
     * against the public key and the application name.
     */
    public License4JLicenseWrapper(File licenseFile, String publicKey, String appName) throws IOException {
        this.licenseFile = licenseFile;
        if (!licenseFile.isFile()) {
            this.license = null;
            this.status = LicenseStatus.NO_LICENSE;
            return;
        }
        String text = new String(Files.readAllBytes(licenseFile.toPath()), StandardCharsets.UTF_8);
        this.license = LicenseValidator.validate(text, publicKey, appName, null, null, new Date(), null);
        this.status = toStatus(license == null ? null : license.getValidationStatus());
    }

    private static LicenseStatus toStatus(ValidationStatus validationStatus) {
        if (validationStatus == ValidationStatus.LICENSE_VALID) {
            return LicenseStatus.VALID;
        }
        if (validationStatus == ValidationStatus.LICENSE_EXPIRED
                || validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
            return LicenseStatus.EXPIRED;
        }
        return LicenseStatus.INVALID;
    }

    private LicenseText getText() {
        return license == null ? null : license.getLicenseText();
    }

    @Override
    public LicenseStatus getStatus() {
        return status;
    }

    @Override
    public Date getExpirationDate() {
        return getText() == null ? null : getText().getLicenseExpireDate();
    }

    @Override
    public Date getCreationDate() {
        return getText() == null ? null : new Date(getText().getLicenseGenerationDateTime());
    }

    @Override
    public File getLicenseFile() {
        return licenseFile;
    }

    @Override
    public String getLicenseName() {
        return getText() == null ? null : getText().getLicenseProductName();
    }

    @Override
    public String getCompanyName() {
        return getText() == null ? null : getText().getUserCompany();
    }

    /**
     * The licence's product edition names the type; an unknown or missing one is BASIC.
     */
    @Override
    public LicenseType getType() {
        String edition = getText() == null ? null : getText().getLicenseValidProductEdition();
        for (LicenseType type : LicenseType.values()) {
            if (edition != null && type.name().equals(edition.trim().toUpperCase(Locale.ENGLISH))) {
                return type;
            }
        }
        return LicenseType.BASIC;
    }
}
