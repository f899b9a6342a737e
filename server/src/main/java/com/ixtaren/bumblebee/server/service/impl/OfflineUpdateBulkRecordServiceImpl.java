/*
 * Finds the bulk record tied to a base record by first loading the base record by id and then
 * asking the bulk repository for the record that references it. The two cases are kept apart: a
 * missing base record raises a BumblebeeException, while an existing base with no bulk record
 * gives an empty Optional.
 */
package com.ixtaren.bumblebee.server.service.impl;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.service.OfflineUpdateBulkRecordService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OfflineUpdateBulkRecordServiceImpl implements OfflineUpdateBulkRecordService {

    @Autowired
    private OfflineUpdateBaseRepository offlineUpdateBaseRepository;

    @Autowired
    private OfflineUpdateBulkRepository offlineUpdateBulkRepository;

    @Override
    public Optional<OfflineUpdateBulkRecord> getByBaseId(Long baseId) {
        // The base entity itself is needed because the bulk repository searches by the referenced
        // record, not by a raw id.
        Optional<OfflineUpdateBaseRecord> offlineUpdateBaseRecordOptional = offlineUpdateBaseRepository.findById(baseId);
        if (!offlineUpdateBaseRecordOptional.isPresent()){
            throw new BumblebeeException("OfflineUpdateBaseRecord with id = " + baseId + " not found");
        }
        // Returns the repository's Optional as it is; it is empty when the base record exists but
        // has no bulk record.
        return offlineUpdateBulkRepository.findByBaseRecord(offlineUpdateBaseRecordOptional.get());
    }
}
