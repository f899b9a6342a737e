/*
 * Manages accounts on top of the account repository, encoding passwords with the injected encoder
 * before anything is persisted. Creating an account also links it to the role named ROLE_ADMIN
 * through the account-role and role services, so every account made here gets that role. Editing
 * keeps the stored password when no new one is supplied. Deletion and lookups go through the
 * repository, and an unknown id on delete raises a BumblebeeException.
 */
package com.ixtaren.bumblebee.server.service.impl;

import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.entity.AccountRole;
import com.ixtaren.bumblebee.server.entity.Role;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.repository.AccountRepository;
import com.ixtaren.bumblebee.server.security.PasswordEncoder;
import com.ixtaren.bumblebee.server.service.AccountRoleService;
import com.ixtaren.bumblebee.server.service.AccountService;
import com.ixtaren.bumblebee.server.service.RoleService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AccountServiceImpl implements AccountService {

    private final AccountRepository accountRepository;
    private final PasswordEncoder passwordEncoder;
    private final AccountRoleService accountRoleService;
    private final RoleService roleService;

    @Autowired
    public AccountServiceImpl(final AccountRepository accountRepository,
                              final PasswordEncoder passwordEncoder,
                              final AccountRoleService accountRoleService,
                              final RoleService roleService) {
        this.accountRepository = accountRepository;
        this.passwordEncoder = passwordEncoder;
        this.accountRoleService = accountRoleService;
        this.roleService = roleService;
    }

    @Override
    public Account createAccount(Account account) {
        // Replaces the plain password with its encoded form, so only the encoded value reaches the
        // repository.
        account.setPassword(passwordEncoder.encode(account.getPassword()));
        Optional<Role> role = roleService.getByName("ROLE_ADMIN");
        // The role is checked before the account is saved, so a missing ROLE_ADMIN aborts creation
        // without leaving an account with no role.
        if (!role.isPresent()){
            throw new BumblebeeException("Role ROLE_ADMIN is not found");
        }
        // The account is saved first because the role link must reference the persisted account
        // instance.
        Account accountNew = accountRepository.save(account);
        AccountRole accountRole = new AccountRole();
        accountRole.setRole(role.get());
        accountRole.setAccount(accountNew);
        accountRoleService.createAccountRole(accountRole);
        return accountNew;
    }

    @Override
    public Account editAccount(Account accountForEdit) {
        // Loads the stored account by the incoming id; its password is read only when the edit
        // leaves the password empty.
        Account account = accountRepository.getOne(accountForEdit.getId());
        // Treats both a null and an empty password as "unchanged": a non-empty value is encoded,
        // otherwise the stored encoded password is copied over so saving does not wipe it.
        if (!StringUtils.isEmpty(accountForEdit.getPassword())){
            accountForEdit.setPassword(passwordEncoder.encode(accountForEdit.getPassword()));
        } else {
            accountForEdit.setPassword(account.getPassword());
        }
        return accountRepository.save(accountForEdit);
    }

    @Override
    public void deleteAccount(Long id) throws EmptyResultDataAccessException {
        // The lookup turns an unknown id into a BumblebeeException with the id in the message,
        // before any delete is attempted.
        Optional<Account> account = getById(id);
        if (!account.isPresent()){
            throw new BumblebeeException("Account with id " + id + " is not found");
        }
        accountRepository.delete(account.get());
    }

    @Override
    public List<Account> getAllAccounts() {
        return accountRepository.findAll();
    }

    @Override
    public Optional<Account> getById(Long id) {
        return accountRepository.findById(id);
    }

    @Override
    public Optional<Account> getByLogin(String login) {
        return accountRepository.findByLogin(login);
    }

}
