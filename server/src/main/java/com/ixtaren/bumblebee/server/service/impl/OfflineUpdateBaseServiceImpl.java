/*
 * Reads offline update base records from their repository, either one at a time by id or as one
 * page at a time. For paging, the repository page is converted into a DTO that carries the mapped
 * records plus the overall totals, so callers can move through later pages without further
 * queries. The repository is injected into a field.
 */
package com.ixtaren.bumblebee.server.service.impl;

import com.ixtaren.bumblebee.server.dto.EntityMapper;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBaseRecordsDto;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.service.OfflineUpdateBaseService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class OfflineUpdateBaseServiceImpl implements OfflineUpdateBaseService {

    @Autowired
    private OfflineUpdateBaseRepository offlineUpdateBaseRepository;

    @Override
    public Optional<OfflineUpdateBaseRecord> getById(Long id) {
        return offlineUpdateBaseRepository.findById(id);
    }

    @Override
    public OfflineUpdateBaseRecordsDto getRecords(Pageable pageable) {
        OfflineUpdateBaseRecordsDto dto = new OfflineUpdateBaseRecordsDto();
        // Fetches only the page that the pageable describes, with its size and sort.
        Page<OfflineUpdateBaseRecord> records = offlineUpdateBaseRepository.findAll(pageable);
        // Maps the entities on this page into the DTO's record list through the shared mapper
        // instance.
        dto.setRecords(EntityMapper.INSTANCE.mapOfflineUpdateBaseRecord(records.getContent()));
        // Copies the totals across all pages, not just this one; for example, 45 records with page
        // size 20 gives 45 elements and 3 pages.
        dto.setTotalElements(records.getTotalElements());
        dto.setTotalPages(records.getTotalPages());
        return dto;
    }
}
