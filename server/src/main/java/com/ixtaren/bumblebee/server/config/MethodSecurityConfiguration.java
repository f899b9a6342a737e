/*
 * Turns on pre/post annotations so that @PreAuthorize and related expressions are checked on
 * methods.
 */
package com.ixtaren.bumblebee.server.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;
import org.springframework.security.oauth2.provider.expression.OAuth2MethodSecurityExpressionHandler;

/**
 * Enable method security and set the global expression handler to the OAuth2
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class MethodSecurityConfiguration extends GlobalMethodSecurityConfiguration {

    @Override
    protected MethodSecurityExpressionHandler createExpressionHandler() {
        // The OAuth2 handler adds OAuth expression helpers, such as scope checks, evaluated
        // against the request's OAuth2 authentication.
        return new OAuth2MethodSecurityExpressionHandler();
    }
}
