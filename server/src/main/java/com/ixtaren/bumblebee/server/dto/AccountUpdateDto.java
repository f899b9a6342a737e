package com.ixtaren.bumblebee.server.dto;

/**
 * An account as it is created or edited, with its password in plain text.
 */
public class AccountUpdateDto extends AccountDto {

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
