/*
 * Carries an account's id, login, email and active flag between the API and its callers. It has no
 * password field, so filling it from an Account cannot carry the hash along.
 */
package com.ixtaren.bumblebee.server.dto;

/**
 * An account as the API shows it, without its password.
 */
public class AccountDto {

    private Long id;
    private String login;
    private String email;
    /**
     * A Boolean, so a missing value stays null rather than turning into false.
     */
    private Boolean active;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
