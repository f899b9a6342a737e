// Stand-in for the maker's commons library: one licence file and what it grants.
package com.ixtaren.commons.license;

import java.io.File;
import java.util.Date;

/**
 * @param <T> the licence object of the library that checks the file
 */
public interface LicenseWrapper<T> {

    LicenseStatus getStatus();

    Date getExpirationDate();

    Date getCreationDate();

    File getLicenseFile();

    String getLicenseName();

    String getCompanyName();

    LicenseType getType();
}
