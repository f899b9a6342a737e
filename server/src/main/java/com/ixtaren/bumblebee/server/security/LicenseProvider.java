/*
 * Spring component that reads and stores licenses from two sources: a file-based wrapper provider
 * over the base directory, and a key-based LicenseInfoProvider whose vault is license.key in that
 * same directory. Read failures are wrapped in BumblebeeException. Stores validate before
 * persisting, and both run under a lock on the class.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.bumblebee.server.dto.license.LicenseDto;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.commons.license.License4JWrapperProvider;
import com.ixtaren.commons.license.LicenseWrapper;
import com.ixtaren.commons.license.exception.LicenseFileNotFoundException;
import com.ixtaren.commons.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class LicenseProvider {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseProvider.class);

    private final FolderHelper folderHelper;
    private final License4JWrapperProvider licenseWrapperProvider;
    private final LicenseInfoProvider licenseInfoProvider;

    public LicenseProvider() {
        folderHelper = DefaultFolderHelper.THE_INSTANCE;
        licenseWrapperProvider = new BumblebeeLicenseWrapperProvider(folderHelper.getBaseDirectory());
        licenseInfoProvider = new LicenseInfoProvider(folderHelper.getBaseDirectory() + File.separator + "license.key");
    }

    /**
     * Takes the file provider and folder helper directly and leaves the key-based provider null,
     * so only the file-based paths have a provider.
     */
    LicenseProvider(License4JWrapperProvider licenseWrapperProvider, FolderHelper folderHelper) {
        this.licenseWrapperProvider = licenseWrapperProvider;
        this.licenseInfoProvider = null;
        this.folderHelper = folderHelper;
    }

    public LicenseWrapper<?> searchLicense() {
        try {
            return licenseWrapperProvider.getLicense();
        } catch (Exception e) {
            throw new BumblebeeException(e.getMessage(), e);
        }
    }
    
    public LicenseInfo searchLicenseByKey() {
        try {
            return licenseInfoProvider.getLicense();
        } catch (Exception e) {
            throw new BumblebeeException(e.getMessage(), e);
        }
    }

    /**
     * A key lookup that throws is only logged at debug level, so a failed key lookup and a missing
     * key both fall through to the file.
     */
    public LicenseDto searchLicenseForDto() {
        LicenseInfo licenseInfo = null;
        try {
            licenseInfo = licenseInfoProvider.getLicense();
            if (licenseInfo != null) {
                return new LicenseDto(
                    licenseInfo.getLicenseKey(),
                    licenseInfo.getExpirationDate(),
                    licenseInfo.getCreationDate(),
                    licenseInfo.getStatus(),
                    licenseInfo.getCompanyName());
            }
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }
        
        try {
            // Any exception from the file lookup is rethrown as BumblebeeException.
            LicenseWrapper<?> licenseWrapper = licenseWrapperProvider.getLicense();
            String path = licenseWrapper.getLicenseFile().getAbsolutePath();
            return new LicenseDto(
                    path,
                    licenseWrapper.getExpirationDate(),
                    licenseWrapper.getCreationDate(),
                    licenseWrapper.getLicenseName(),
                    licenseWrapper.getStatus(),
                    licenseWrapper.getCompanyName());
        } catch (Exception e) {
            throw new BumblebeeException(e.getMessage(), e);
        }
    }

    public String storeFile(MultipartFile file) throws IOException {
        // Locks on the class object, the same lock storeLicenseKey uses, so stores cannot
        // interleave even across instances.
        synchronized (LicenseProvider.class) {
            // A null original file name fails with NullPointerException before any directory is
            // created.
            String fileName = StringUtils.cleanPath(Objects.requireNonNull(file.getOriginalFilename()));
            File tmpDir = null;
            try {
                tmpDir = folderHelper.createTempDirectory();
                File licenseFile = new File(tmpDir, fileName);
                try (InputStream is = file.getInputStream()) {
                    Files.copy(is, licenseFile.toPath());
                }
                LicenseWrapper<?> licenseWrapper = licenseWrapperProvider.getLicense(licenseFile);
                // The temp copy is validated first, so a rejected file throws BumblebeeException
                // and never replaces the license in the base directory.
                LicenseChecker.THE_INSTANCE.assertLicense(licenseWrapper);
                moveLicenseFile(licenseFile);
                return fileName;
            } catch (IOException | LicenseFileNotFoundException ex) {
                throw new BumblebeeException( "Could not store license file '" + fileName + "'. Error: " + ex.getMessage(), ex);
            } finally {
                if (tmpDir != null) {
                    FileUtils.deleteRecursive(tmpDir);
                }
            }
        }
    }
    
    public String storeLicenseKey(String licenseKey) {
        synchronized (LicenseProvider.class) {
            try {
                // The key is verified with the service before it is written, so an invalid or
                // expired key leaves the stored key unchanged.
                LicenseInfo licenseInfo = licenseInfoProvider.getLicense(licenseKey);
                LicenseChecker.THE_INSTANCE.assertLicense(licenseInfo);
                licenseInfoProvider.setLicenseKey(licenseKey);
            } catch (IOException ex) {
                throw new BumblebeeException( "Could not store license key '" + licenseKey + "'. Error: " + ex.getMessage(), ex);
            }
            return licenseKey;
        }
    }
    
    private void moveLicenseFile(File file) throws IOException {
        // Keeps the uploaded file name, and REPLACE_EXISTING overwrites an earlier license of the
        // same name.
        File target = new File(folderHelper.getBaseDirectory(), file.getName());
        LOGGER.debug("Copy file: " + file.getAbsolutePath() + " --> " + target.getAbsolutePath());
        Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
