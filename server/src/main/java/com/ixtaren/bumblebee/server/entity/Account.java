/*
 * Maps one row of the account table, column by column, for JPA. AccountValidation and
 * SecurityService find these accounts by login through AccountService.
 */
package com.ixtaren.bumblebee.server.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user who signs in to the server's API. The password is stored as an SCrypt hash.
 */
@Entity
@Table(name = "account")
public class Account {

    /**
     * The database assigns the id on insert, so a new account has a null id until it is saved.
     * AccountValidation's update check relies on a non-null id.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * No uniqueness constraint is declared here; AccountValidation looks the login up before
     * saving to keep it unique.
     */
    @Column(name = "login")
    private String login;

    @Column(name = "email")
    private String email;

    @Column(name = "password")
    private String password;

    /**
     * A Boolean, so an unset flag is null; AccountValidation reports null as an error on both
     * create and update.
     */
    @Column(name = "active")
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
