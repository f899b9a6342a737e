/*
 * Keeps one process-wide copy of the proxy settings in a Properties object, loaded from a file
 * when the class is initialized, and serves reads from that in-memory copy. save updates the copy
 * and rewrites the whole file, so edits made to the file on disk after startup are not read and
 * are overwritten by the next save. The password stays encrypted both in memory and on disk, and
 * getProxySettings returns it still encrypted.
 */
package com.ixtaren.bumblebee.server.proxy;

import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.util.CryptoHelper;
import com.ixtaren.commons.util.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores proxy settings in a properties file.
 * <p/>
 * The name of the file can be set as {@code proxy-settings} Java system property.
 * If absent, the default name of the file will be used.
 */
public class ProxySettingsFile implements ProxySettingsHandler {
    public static final String SYSTEM_PROPERTY_NAME = "proxy-settings";

    public static final String DEFAULT_FILE_NAME = "proxy-settings.properties";

    private static final String HOST = "host";

    private static final String PORT = "port";

    private static final String USER_NAME = "userName";

    private static final String PASSWORD = "password";

    /**
     * Built eagerly during class initialization, so a constructor failure surfaces on first use of
     * the class.
     */
    private static final ProxySettingsFile INSTANCE = new ProxySettingsFile();

    private final File settingsFile;

    private final Properties settings;


    private ProxySettingsFile() {
        try {
            String name = System.getProperty(SYSTEM_PROPERTY_NAME);
            // An absent or empty system property falls back to the default name, and a relative
            // name resolves against the working directory.
            name = StringUtils.isEmpty(name) ? DEFAULT_FILE_NAME : name;
            this.settingsFile = new File(name);
            // Creating the file first lets the reader below open it when it does not yet exist.
            FileUtils.createFileIfNotExist(settingsFile);
            this.settings = new Properties();
            try (FileReader reader = new FileReader(settingsFile)) {
                settings.load(reader);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /*
    Public methods
     */

    public static synchronized ProxySettingsFile getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh model on each call. An empty host becomes null, a malformed host URL raises
     * BumblebeeException, and the port is parsed by getPort.
     */
    @Override
    public synchronized ProxySettingsModel getProxySettings() {
        try {
            ProxySettingsModel model = new ProxySettingsModel();
            String host = settings.getProperty(HOST);
            model.setHost(StringUtils.isNotEmpty(host) ? new URL(host) : null);
            model.setPort(getPort());
            model.setUser(settings.getProperty(USER_NAME));
            model.setPassword(settings.getProperty(PASSWORD));
            return model;
        } catch (MalformedURLException ex) {
            throw new BumblebeeException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes every field even when unchanged. A null host or user is stored as an empty string
     * because Properties rejects null values.
     */
    @Override
    public synchronized void save(ProxySettingsModel model) {
        try {
            URL hostUrl = model.getHost();
            settings.setProperty(HOST, hostUrl != null ? hostUrl.toString() : "");
            settings.setProperty(PORT, String.valueOf(model.getPort()));
            String userName = model.getUser();
            settings.setProperty(USER_NAME, userName != null ? userName : "");
            String oldPassword = settings.getProperty(PASSWORD);
            String newPassword = model.getPassword();
            // The stored password is already encrypted, so a model passed back unchanged from
            // getProxySettings compares equal and its value is not encrypted a second time. Only a
            // differing value is encrypted.
            if (!StringUtils.equals(oldPassword, newPassword)) {
                CryptoHelper helper = new CryptoHelper();
                settings.setProperty(PASSWORD, helper.encrypt(newPassword));
            }
            // FileWriter truncates the file, so the stored properties replace its previous
            // contents, headed by a modification timestamp comment.
            try (FileWriter writer = new FileWriter(settingsFile)) {
                settings.store(writer, "Modified at: " + new Date());
            }
        } catch (Exception e) {
            throw new BumblebeeException("Error saving proxy settings", e);
        }
    }

    public File getSettingsFile() {
        return settingsFile;
    }

    /*
    Private methods
     */

    private int getPort() {
        // A missing or empty port reads as 0, and non-integer text such as "80a" raises
        // BumblebeeException. Values written by save are always numeric.
        String port = settings.getProperty(PORT);
        if (StringUtils.isEmpty(port)) {
            return 0;
        }
        try {
            return Integer.parseInt(port);
        } catch (NumberFormatException ex) {
            throw new BumblebeeException("HTTP Proxy port has invalid value: " + port + ". Set it to 0", ex);
        }
    }
}
