/*
 * Registers Spring's SCrypt password encoder with its default settings as an injectable component.
 */
package com.ixtaren.bumblebee.server.security;

import org.springframework.security.crypto.scrypt.SCryptPasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class PasswordEncoder extends SCryptPasswordEncoder {
}
