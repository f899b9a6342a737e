/*
 * Declares lookup of the bulk record attached to a given base record id.
 */
package com.ixtaren.bumblebee.server.service;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;

import java.util.Optional;

public interface OfflineUpdateBulkRecordService {

    Optional<OfflineUpdateBulkRecord> getByBaseId(Long baseId);
}
