/*
 * Spring Data JPA repository for Account entities, with a derived lookup by login that yields an
 * empty Optional when no account matches.
 */
package com.ixtaren.bumblebee.server.repository;

import com.ixtaren.bumblebee.server.entity.Account;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountRepository extends JpaRepository<Account, Long> {
    Optional<Account> findByLogin(String login);
}
