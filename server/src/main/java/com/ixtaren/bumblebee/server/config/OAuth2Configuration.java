/*
 * Sets up an OAuth2 authorization server and a resource server in the same application as two
 * nested configuration classes. The authorization server checks a user's credentials through the
 * shared AuthenticationManager and issues tokens. The resource server then demands a valid token
 * on the paths it matches.
 */
package com.ixtaren.bumblebee.server.config;

import com.ixtaren.bumblebee.server.security.PasswordEncoder;
import com.ixtaren.bumblebee.server.security.UserDetailsServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;

/**
 * Tokens for /v1/api: POST /oauth/token with the password grant, as the one client of
 * application.properties (scope api); /v1/api/** needs such a token.
 */
public class OAuth2Configuration {

    /**
     * Never instantiated; only the nested classes are picked up as configurations.
     */
    private OAuth2Configuration() {
    }

    @Configuration
    @EnableAuthorizationServer
    public static class AuthorizationServer extends AuthorizationServerConfigurerAdapter {

        @Autowired
        private AuthenticationManager authenticationManager;

        @Autowired
        private UserDetailsServiceImpl userDetailsService;

        @Autowired
        private PasswordEncoder passwordEncoder;

        /**
         * Both values come from the bumblebee.oauth properties, so startup fails if either
         * placeholder cannot be resolved.
         */
        @Value("${bumblebee.oauth.client-id}")
        private String clientId;

        @Value("${bumblebee.oauth.client-secret}")
        private String clientSecret;

        /**
         * Client secrets sent to the token endpoint are checked with this encoder, which is why
         * the registered secret below is encoded with the same one.
         */
        @Override
        public void configure(AuthorizationServerSecurityConfigurer security) {
            security.passwordEncoder(passwordEncoder);
        }

        /**
         * The client is kept in memory and rebuilt at each start, with its secret hashed from the
         * plain property value. It may use only the password and refresh_token grants, and only
         * the api scope.
         */
        @Override
        public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
            clients.inMemory()
                    .withClient(clientId)
                    .secret(passwordEncoder.encode(clientSecret))
                    .authorizedGrantTypes("password", "refresh_token")
                    .scopes("api");
        }

        /**
         * The password grant needs the authentication manager to check user credentials, and the
         * refresh_token grant uses the user details service to load the user again.
         */
        @Override
        public void configure(AuthorizationServerEndpointsConfigurer endpoints) {
            endpoints.authenticationManager(authenticationManager).userDetailsService(userDetailsService);
        }
    }

    @Configuration
    @EnableResourceServer
    public static class ResourceServer extends ResourceServerConfigurerAdapter {

        @Override
        public void configure(HttpSecurity http) throws Exception {
            http.requestMatchers().antMatchers("/v1/api/**")
                    .and().authorizeRequests().anyRequest().authenticated();
        }
    }
}
