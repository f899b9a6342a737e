/*
 * Spring Data JPA repository for OfflineUpdateBaseRecord entities. It declares findAll with a
 * Pageable, so callers receive one page of records together with total-count metadata.
 */
package com.ixtaren.bumblebee.server.repository;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface OfflineUpdateBaseRepository extends JpaRepository<OfflineUpdateBaseRecord, Long> {
    Page<OfflineUpdateBaseRecord> findAll(Pageable pageable);
}
