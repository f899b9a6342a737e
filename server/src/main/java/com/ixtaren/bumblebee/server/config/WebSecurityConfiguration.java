/*
 * Builds the application's AuthenticationManager from the account lookup and the password encoder
 * and exposes it as a bean. It also opens every request that the resource server's chain does not
 * match.
 */
package com.ixtaren.bumblebee.server.config;

import com.ixtaren.bumblebee.server.security.PasswordEncoder;
import com.ixtaren.bumblebee.server.security.UserDetailsServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * Accounts sign in through UserDetailsServiceImpl. Every path outside /v1/api (the client
 * library's calls, the downloads, /version) is open; the licence filter still guards them.
 */
@Configuration
public class WebSecurityConfiguration extends WebSecurityConfigurerAdapter {

    @Autowired
    private UserDetailsServiceImpl userDetailsService;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
        auth.userDetailsService(userDetailsService).passwordEncoder(passwordEncoder);
    }

    /**
     * Publishing the manager as a bean is what lets OAuth2Configuration's authorization server
     * autowire it for the password grant.
     */
    @Bean
    @Override
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        http.csrf().disable().authorizeRequests().anyRequest().permitAll();
    }
}
