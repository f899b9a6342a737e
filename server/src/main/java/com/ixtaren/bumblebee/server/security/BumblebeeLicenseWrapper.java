/*
 * Binds the parent license wrapper to a fixed public key string and a fixed application name, so
 * that a caller only supplies the license file. Reading the file and checking it against that key
 * are both done by the parent constructor, which this class calls unchanged.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.commons.license.License4JLicenseWrapper;

import java.io.File;
import java.io.IOException;

public class BumblebeeLicenseWrapper extends License4JLicenseWrapper {
    
    private static final String PUB_KEY = 
            "30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce3d02002EC311215" + 
            "SHA512withECDSA106052b81040006031e00045edc3661819c7c5f07c7d98a367a3cc79bb0c97c6acf4189d" + 
            "2278671G02818100ad5da866f62c72dce2b333723676509c79460f1c670f481530f4562839fa94810510" + 
            "4e2a36936700aedb941d88aeaacad1d1db44fc3e36ab7b57f15eec06fb5eda55b9718174fec6fe8d8f19a" + 
            "8581596b45ce33dfd2b892db4edefcc2c69038303RSA4102413SHA512withRSA2" + 
            "57cb84d2d78f6a33629b535a2b987286c1d416cb031bbbdc6ebfdfa55cc7efd0203010001";
    private static final String APPLICATION_NAME = "bumblebee";

    public BumblebeeLicenseWrapper(File file) throws IOException {
        super(file, PUB_KEY, APPLICATION_NAME);
    }
}
