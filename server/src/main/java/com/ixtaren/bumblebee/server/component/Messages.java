/*
 * Turns message codes into English text through the Spring MessageSource. The accessor is built
 * once after injection, so get can only be used after init has run.
 */
package com.ixtaren.bumblebee.server.component;

import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Component;

@Component
public class Messages {
    /**
     * Message codes looked up through get.
     */
    public final static String ACCOUNT_NOT_FOUND = "account.not.found";
    /**
     * Codes without public are package-private and can be used only from this package.
     */
    final static String ACCOUNT_WITH_LOGIN_EXISTS = "account.with.login.exists";
    final static String ACCOUNT_ID_IS_NULL = "account.id.is.null";
    static final String ACCOUNT_LOGIN_IS_EMPTY = "account.login.is.empty";
    static final String ACCOUNT_EMAIL_IS_EMPTY = "account.email.is.empty";
    final static String ACCOUNT_PASS_IS_EMPTY = "account.password.is.empty";
    public final static String ACCOUNT_DELETED = "account.deleted";
    final static String ACCOUNT_ACTIVE_IS_NULL = "account.active.is.null";
    public final static String OAUTH_ACCESS_TOKEN_DELETED = "oAuthAccessToken.deleted";

    @Autowired
    private MessageSource messageSource;

    private MessageSourceAccessor accessor;

    @PostConstruct
    private void init() {
        // The locale is fixed to English, so every lookup ignores the caller's locale. An unknown
        // code makes getMessage throw NoSuchMessageException.
        accessor = new MessageSourceAccessor(messageSource, Locale.ENGLISH);
    }

    public String get(String code) {
        return accessor.getMessage(code);
    }
}
