/*
 * Turns a license's status into either a debug log entry or a BumblebeeException, with one
 * overload for file-based wrappers and one for key-based LicenseInfo. Both check in the same
 * order: missing (null or NO_LICENSE), then EXPIRED with the expiration date put into the message,
 * then anything other than VALID. Only a VALID license returns normally.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.commons.license.LicenseStatus;
import com.ixtaren.commons.license.LicenseWrapper;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum LicenseChecker {
    THE_INSTANCE;

    private static final ThreadLocalMessageFormat LICENSE_EXPIRED_MESSAGE = new ThreadLocalMessageFormat(
            "License expired. Expiration date: {0,time,yyyy-MMM-dd HH:mm:ss}", Locale.ENGLISH);
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFilter.class);

    public void assertLicense(LicenseWrapper<?> license) {
        if (license == null || license.getStatus() == LicenseStatus.NO_LICENSE) {
            throw new BumblebeeException("License file does not exist");
        }
        if (license.getStatus() == LicenseStatus.EXPIRED) {
            throw new BumblebeeException(LICENSE_EXPIRED_MESSAGE.format(new Object[] { license.getExpirationDate() }));
        }
        if (license.getStatus() != LicenseStatus.VALID) {
            throw new BumblebeeException("License is invalid");
        }
        LOGGER.debug("License file " + license.getLicenseFile().getAbsolutePath() + " is valid");
    }

    /**
     * For LicenseInfo, getStatus itself turns VALID into EXPIRED once the expiration date has
     * passed, so a key stored as VALID still ends in the expiry exception.
     */
    public void assertLicense(LicenseInfo license) {
        if (license == null || license.getStatus() == LicenseStatus.NO_LICENSE) {
            throw new BumblebeeException("License key does not exist");
        }
        if (license.getStatus() == LicenseStatus.EXPIRED) {
            throw new BumblebeeException(LICENSE_EXPIRED_MESSAGE.format(new Object[] { license.getExpirationDate() }));
        }
        if (license.getStatus() != LicenseStatus.VALID) {
            throw new BumblebeeException("License is invalid");
        }
        LOGGER.debug("License key " + license.getLicenseKey() + " is valid");
    }
}
