/*
 * Looks up the Account of whoever the current Spring Security context says is signed in.
 */
package com.ixtaren.bumblebee.server.component;

import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.service.AccountService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * The account of the signed-in caller.
 */
@Component
public class SecurityService {

    @Autowired
    private AccountService accountService;

    @Autowired
    private Messages messages;

    public Account getCurrentAccount() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // With no authentication the login is null and is still passed to the lookup. Whenever the
        // lookup comes back empty, a BumblebeeException with the account-not-found message is
        // thrown, so callers never receive null.
        String login = authentication != null ? authentication.getName() : null;
        return accountService.getByLogin(login)
                .orElseThrow(() -> new BumblebeeException(messages.get(Messages.ACCOUNT_NOT_FOUND)));
    }
}
