/*
 * Gives an AccountRole by the ids of its row, its account and its role instead of nested objects,
 * so callers set or read the link with plain numbers.
 */
package com.ixtaren.bumblebee.server.dto;

/**
 * A role of an account, by ids.
 */
public class AccountRoleDto {

    private Long id;
    private Long accountId;
    private Long roleId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }
}
