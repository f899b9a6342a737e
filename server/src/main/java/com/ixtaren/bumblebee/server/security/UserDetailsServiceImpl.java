/*
 * Spring Security user lookup that builds UserDetails from the account store. It finds the account
 * by login and rejects unknown or inactive accounts with UsernameNotFoundException. Each of the
 * account's roles becomes a granted authority named after the role.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.entity.AccountRole;
import com.ixtaren.bumblebee.server.service.AccountRoleService;
import com.ixtaren.bumblebee.server.service.AccountService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

@Component
public class UserDetailsServiceImpl implements UserDetailsService {

    @Autowired
    private AccountService accountService;

    @Autowired
    private AccountRoleService accountRoleService;

    @Override
    public UserDetails loadUserByUsername(String username) {
        Optional<Account> account = accountService.getByLogin(username);
        if (!account.isPresent())
            throw new UsernameNotFoundException("User with username " + username + " not found.");

        // An inactive account gets the same exception type as a missing one, so login fails the
        // same way for both.
        if (!account.get().getActive())
            throw new UsernameNotFoundException("User with username " + username + " not active.");

        List<AccountRole> accountRoleList = accountRoleService.getRolesByAccountId(account.get().getId());

        // Authority names are the role names as stored; no prefix is added here.
        List<GrantedAuthority> authorities = accountRoleList.stream()
            .map(r -> new SimpleGrantedAuthority(r.getRole().getName()))
            .collect(Collectors.toList());

        // Returns the stored password value unchanged, together with the login and the role
        // authorities.
        return new User(account.get().getLogin(), account.get().getPassword(),authorities);
    }
}
