/*
 * Declares the account operations (create, edit, delete, list all, and look up by id or login)
 * that callers use to manage stored accounts.
 */
package com.ixtaren.bumblebee.server.service;

import com.ixtaren.bumblebee.server.entity.Account;

import java.util.List;
import java.util.Optional;

import org.springframework.dao.EmptyResultDataAccessException;

public interface AccountService {

    Account createAccount(Account account);

    Account editAccount(Account account);

    void deleteAccount(Long id) throws EmptyResultDataAccessException;

    List<Account> getAllAccounts();

    Optional<Account> getById(Long id);

    Optional<Account> getByLogin(String login);
}
