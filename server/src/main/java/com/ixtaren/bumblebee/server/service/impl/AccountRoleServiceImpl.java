/*
 * Implements the account-role service by handing each call directly to the account-role
 * repository, with no checks or transformations of its own. The repository comes in through
 * constructor injection, so the service holds no other state.
 */
package com.ixtaren.bumblebee.server.service.impl;

import com.ixtaren.bumblebee.server.entity.AccountRole;
import com.ixtaren.bumblebee.server.repository.AccountRoleRepository;
import com.ixtaren.bumblebee.server.service.AccountRoleService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountRoleServiceImpl implements AccountRoleService {

    private final AccountRoleRepository accountRoleRepository;

    @Autowired
    public AccountRoleServiceImpl(final AccountRoleRepository accountRoleRepository) {
        this.accountRoleRepository = accountRoleRepository;
    }

    @Override
    public AccountRole createAccountRole(AccountRole accountRole) {
        // Returns the instance the repository gives back from save; callers should use it rather
        // than the argument.
        return accountRoleRepository.save(accountRole);
    }

    @Override
    public Optional<AccountRole> getById(Long id) {
        return accountRoleRepository.findById(id);
    }

    @Override
    public List<AccountRole> getRolesByAccountId(Long id) {
        // Returns every link row for the account id, so an account with several roles yields
        // several entries.
        return accountRoleRepository.findByAccountId(id);
    }
}
