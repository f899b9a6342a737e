/*
 * Fills in the hook the parent provider declares for turning a license file into a wrapper, so
 * each file becomes a BumblebeeLicenseWrapper with its fixed key.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.commons.license.License4JWrapperProvider;
import com.ixtaren.commons.license.LicenseWrapper;

import java.io.File;
import java.io.IOException;

public class BumblebeeLicenseWrapperProvider extends License4JWrapperProvider {

    public BumblebeeLicenseWrapperProvider(File licenseFileOrDir) {
        super(licenseFileOrDir);
    }

    @Override
    protected LicenseWrapper<?> createWrapper(File file) throws IOException {
        return new BumblebeeLicenseWrapper(file);
    }
}
