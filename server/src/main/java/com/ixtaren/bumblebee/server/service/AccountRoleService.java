/*
 * Declares how account-to-role links are created and how they are looked up by link id or account
 * id.
 */
package com.ixtaren.bumblebee.server.service;

import com.ixtaren.bumblebee.server.entity.AccountRole;

import java.util.List;
import java.util.Optional;

public interface AccountRoleService {

    AccountRole createAccountRole(AccountRole accountRole);

    Optional<AccountRole> getById(Long id);

    List<AccountRole> getRolesByAccountId(Long id);

}
