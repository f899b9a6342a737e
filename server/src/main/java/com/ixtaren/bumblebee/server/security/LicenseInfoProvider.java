/*
 * Looks up a license by its key through an HTTP GET to a fixed license service endpoint, and keeps
 * the current key in a plain text file at the vault path. The no-argument getLicense reads the
 * stored key and queries the service, returning null when the file is missing or empty.
 * setLicenseKey overwrites that file.
 */
package com.ixtaren.bumblebee.server.security;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseInfoProvider {
    
    private static final String ENDPOINT_URL = "https://api.vendor.example/functions/v1/license";
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseInfoProvider.class);
    
    private final String vault;
    
    public LicenseInfoProvider(String vault) {
        this.vault = vault;
    }
    
    public LicenseInfo getLicense() throws IOException {
        String key = getLicenseKey();
        return key == null ? null : getLicense(key);
    }
    
    public LicenseInfo getLicense(String licenseKey) throws IOException {
        // String.valueOf turns a null key into the text null before URL-encoding, so the request
        // is still sent.
        URL obj = new URL(ENDPOINT_URL + "?key=" + URLEncoder.encode(String.valueOf(licenseKey), "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
        conn.setRequestProperty("User-Agent", "Bumblebee/Server");
        // Any status other than 200 becomes an IOException carrying the code.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            // readLine drops line breaks, so the JSON is joined into one line before Jackson
            // parses it.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response.toString(), LicenseInfo.class);
        } else {
            throw new IOException("Failed to access license key: HTTP " + conn.getResponseCode());
        }
    }
    
    public void setLicenseKey(String licenseKey) throws IOException {
        FileWriter fw = new FileWriter(vault);
        fw.write(licenseKey);
        fw.close();
        LOGGER.debug("Updated license key in vault: " + vault);
    }
    
    private String getLicenseKey() throws IOException {
        try {
            FileReader fr = new FileReader(vault);
            // Does one read of at most 100 characters. An empty file makes read return -1, which
            // gives null below.
            char[] buffer = new char[100];
            int len = fr.read(buffer);
            fr.close();
            LOGGER.debug("Read license key from vault: " + vault);
            return len > 0 ? new String(buffer, 0, len) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
