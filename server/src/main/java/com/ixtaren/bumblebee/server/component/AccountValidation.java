package com.ixtaren.bumblebee.server.component;

import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.service.AccountService;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;

/**
 * The rules for an account that is created or edited, on top of the body's bean validation.
 */
@Component
public class AccountValidation {

    @Autowired
    private BaseValidation baseValidation;

    @Autowired
    private AccountService accountService;

    @Autowired
    private Messages messages;

    /**
     * Login, email, password and active are required, and the login must be free.
     */
    public Map<String, String> validateAccountForCreate(BindingResult bindingResult, Account account) {
        Map<String, String> errors = validateFields(bindingResult, account);
        if (StringUtils.isEmpty(account.getPassword())) {
            errors.put("password", messages.get(Messages.ACCOUNT_PASS_IS_EMPTY));
        }
        if (!errors.containsKey("login") && accountService.getByLogin(account.getLogin()).isPresent()) {
            errors.put("login", messages.get(Messages.ACCOUNT_WITH_LOGIN_EXISTS));
        }
        return errors;
    }

    /**
     * The account must exist; login, email and active are required, and the login may belong to
     * no other account. An empty password keeps the stored one.
     */
    public Map<String, String> validateAccountForUpdate(BindingResult bindingResult, Account account) {
        Map<String, String> errors = validateFields(bindingResult, account);
        if (account.getId() == null) {
            errors.put("id", messages.get(Messages.ACCOUNT_ID_IS_NULL));
        } else if (!accountService.getById(account.getId()).isPresent()) {
            errors.put("id", messages.get(Messages.ACCOUNT_NOT_FOUND));
        }
        if (!errors.containsKey("login")) {
            Optional<Account> sameLogin = accountService.getByLogin(account.getLogin());
            if (sameLogin.isPresent() && !sameLogin.get().getId().equals(account.getId())) {
                errors.put("login", messages.get(Messages.ACCOUNT_WITH_LOGIN_EXISTS));
            }
        }
        return errors;
    }

    private Map<String, String> validateFields(BindingResult bindingResult, Account account) {
        Map<String, String> errors = baseValidation.validateBase(bindingResult);
        if (StringUtils.isEmpty(account.getLogin())) {
            errors.put("login", messages.get(Messages.ACCOUNT_LOGIN_IS_EMPTY));
        }
        if (StringUtils.isEmpty(account.getEmail())) {
            errors.put("email", messages.get(Messages.ACCOUNT_EMAIL_IS_EMPTY));
        }
        if (account.getActive() == null) {
            errors.put("active", messages.get(Messages.ACCOUNT_ACTIVE_IS_NULL));
        }
        return errors;
    }
}
