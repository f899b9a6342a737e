package com.ixtaren.bumblebee.server.repository;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Spring Data JPA repository for extended offline-update records, each linked to an
 * OfflineUpdateBaseRecord. The queries join each record to its base record to filter on the base
 * record's processing timestamps, or match it directly by base record.
 */
public interface OfflineUpdateExtendedRepository extends JpaRepository<OfflineUpdateExtendedRecord, Long> {

    /**
     * Matches when more than cutOffDays whole days have passed since the base record's
     * processingEnded. With cutOffDays 7, an end 8 days ago is returned and one 7 days ago is not.
     */
    @Query("SELECT ext FROM OfflineUpdateExtendedRecord ext " +
           "JOIN OfflineUpdateBaseRecord base ON ext.baseRecord=base.id " +
           "WHERE DATEDIFF(day, base.processingEnded, CURRENT_DATE()) > :cutOffDays")
    List<OfflineUpdateExtendedRecord> getObsoleteRecords(@Param("cutOffDays") int cutOffDays);

    /**
     * Filters on the base record's processingStarted field.
     */
    @Query("SELECT ext FROM OfflineUpdateExtendedRecord ext " +
           "JOIN OfflineUpdateBaseRecord base ON ext.baseRecord=base.id " +
           "WHERE base.processingStarted=null")
    List<OfflineUpdateExtendedRecord> getUnprocessedItems();

    /**
     * Returns an empty Optional when no record references the given base record. Spring Data
     * raises an exception if more than one does.
     */
    @Query("SELECT ext FROM OfflineUpdateExtendedRecord ext " +
           "WHERE ext.baseRecord=:baseRecord")
    Optional<OfflineUpdateExtendedRecord>findByBaseRecord(@Param("baseRecord")OfflineUpdateBaseRecord baseRecord);
}
