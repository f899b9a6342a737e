// Stand-in for the maker's commons library: status of a licence as the server reads it.
package com.ixtaren.commons.license;

public enum LicenseStatus {
    NO_LICENSE, EXPIRED, VALID, INVALID
}
