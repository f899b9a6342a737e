// Stand-in for the maker's commons library: the licence editions the server tells apart.
package com.ixtaren.commons.license;

public enum LicenseType {
    BASIC, EVALUATION, ENTERPRISE
}
