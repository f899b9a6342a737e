// Stand-in for the maker's commons library: finds the licence file in a file or a folder.
package com.ixtaren.commons.license;

import com.ixtaren.commons.license.exception.LicenseFileNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public abstract class License4JWrapperProvider {

    private final File licenseFileOrDir;

    public License4JWrapperProvider(File licenseFileOrDir) {
        this.licenseFileOrDir = licenseFileOrDir;
    }

    protected abstract LicenseWrapper<?> createWrapper(File file) throws IOException;

    /**
     * For a folder, every file directly in it is checked and the valid licence wins, then an
     * expired one; with neither the result has the status NO_LICENSE.
     */
    public LicenseWrapper<?> getLicense() throws IOException {
        if (!licenseFileOrDir.isDirectory()) {
            return createWrapper(licenseFileOrDir);
        }
        File[] files = licenseFileOrDir.listFiles(File::isFile);
        LicenseWrapper<?> expired = null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                LicenseWrapper<?> wrapper = createWrapper(file);
                if (wrapper.getStatus() == LicenseStatus.VALID) {
                    return wrapper;
                }
                if (expired == null && wrapper.getStatus() == LicenseStatus.EXPIRED) {
                    expired = wrapper;
                }
            }
        }
        return expired != null ? expired : createWrapper(new File(licenseFileOrDir, "license"));
    }

    public LicenseWrapper<?> getLicense(File licenseFile) throws IOException, LicenseFileNotFoundException {
        if (!licenseFile.isFile()) {
            throw new LicenseFileNotFoundException("License file " + licenseFile.getAbsolutePath() + " not found");
        }
        return createWrapper(licenseFile);
    }
}
