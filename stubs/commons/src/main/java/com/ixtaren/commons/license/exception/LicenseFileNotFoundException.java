// Stand-in for the maker's commons library: a licence file that is asked for by name is absent.
package com.ixtaren.commons.license.exception;

public class LicenseFileNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseFileNotFoundException(String message) {
        super(message);
    }
}
