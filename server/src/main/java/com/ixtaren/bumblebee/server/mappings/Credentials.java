package com.ixtaren.bumblebee.server.mappings;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The <credentials> stored for a URL, domain or project in alm-mappings.xml. The password is kept
 * encrypted; a client ID with its secret is an API key login.
 */
public class Credentials {
  private String username;
  private String password;
  private String clientId;
  private String secret;

  @XmlAttribute(name = "username")
  public void setUsername(String username) {
    this.username = username;
  }

  @XmlAttribute(name = "password")
  public void setPassword(String password) {
    this.password = password;
  }

  @XmlAttribute(name = "client_id")
  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  @XmlAttribute(name = "secret")
  public void setSecret(String secret) {
    this.secret = secret;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public String getClientId() {
    return clientId;
  }

  public String getSecret() {
    return secret;
  }
}
