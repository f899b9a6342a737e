/*
 * Declares lookup of a single offline update base record by id and paged listing of those records
 * as a DTO.
 */
package com.ixtaren.bumblebee.server.service;

import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBaseRecordsDto;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;

import java.util.Optional;

import org.springframework.data.domain.Pageable;

public interface OfflineUpdateBaseService {

    Optional<OfflineUpdateBaseRecord> getById(Long id);

    OfflineUpdateBaseRecordsDto getRecords(Pageable pageable);
}
