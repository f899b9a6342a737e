/*
 * Spring Data JPA repository for bulk offline-update records, each linked to an
 * OfflineUpdateBaseRecord. Both custom queries join a bulk record to its base record and filter on
 * the base record's processing timestamps.
 */
package com.ixtaren.bumblebee.server.repository;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface OfflineUpdateBulkRepository extends JpaRepository<OfflineUpdateBulkRecord, Long> {

    /**
     * Selects records whose base processingEnded lies more than cutOffDays days before today. With
     * cutOffDays 30, an end 31 days ago matches and one 30 days ago does not.
     */
    @Query("SELECT bulk FROM OfflineUpdateBulkRecord bulk " +
           "JOIN OfflineUpdateBaseRecord base ON bulk.baseRecord=base.id " +
           "WHERE DATEDIFF(day, base.processingEnded, CURRENT_DATE()) > :cutOffDays")
    List<OfflineUpdateBulkRecord> getObsoleteRecords(@Param("cutOffDays") int cutOffDays);

    /**
     * Filters on the base record's processingStarted field.
     */
    @Query("SELECT bulk FROM OfflineUpdateBulkRecord bulk " +
           "JOIN OfflineUpdateBaseRecord base ON bulk.baseRecord=base.id " +
           "WHERE base.processingStarted=null")
    List<OfflineUpdateBulkRecord> getUnprocessedItems();

    Optional<OfflineUpdateBulkRecord> findByBaseRecord(OfflineUpdateBaseRecord baseRecord);
}
