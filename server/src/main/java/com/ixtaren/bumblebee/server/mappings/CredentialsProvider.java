package com.ixtaren.bumblebee.server.mappings;

/**
 * Responsible for providing credentials.
 * Method {@link #getCredentials(String, String, String)} can be invoked concurrently in thread-safe manner
 * 
 *
 */
public interface CredentialsProvider {

  /**
   * Returns credentials for the given serverURL, projectDomain and projectName combination. Parameters can be null.
   * Either null or object with non-null username and password returned
   * 
   * @param serverUrl - ALM server url
   * @param projectDomain - domain name
   * @param projectName - project name
   * @return username, password pair, or null
   */
  Credentials getCredentials(String serverUrl, String projectDomain, String projectName);
}
