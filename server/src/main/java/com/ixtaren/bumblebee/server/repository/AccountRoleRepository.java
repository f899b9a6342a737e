/*
 * Spring Data JPA repository for AccountRole entities, with a derived query listing every
 * AccountRole stored for one account id.
 */
package com.ixtaren.bumblebee.server.repository;

import com.ixtaren.bumblebee.server.entity.AccountRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountRoleRepository extends JpaRepository<AccountRole, Long> {
    List<AccountRole> findByAccountId(Long accountId);

}
