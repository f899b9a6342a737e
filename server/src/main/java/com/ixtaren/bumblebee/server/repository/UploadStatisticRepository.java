/*
 * Spring Data JPA repository for upload statistics, providing a rolling sum of uploaded tests and
 * a lookup of records older than a cut-off.
 */
package com.ixtaren.bumblebee.server.repository;

import com.ixtaren.bumblebee.server.entity.UploadStatisticRecord;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface UploadStatisticRepository extends JpaRepository<UploadStatisticRecord, Long> {

    /**
     * SUM yields null when no record falls inside the window, so callers can receive a null Long
     * rather than 0.
     */
    @Query("SELECT SUM(testUploadCount) FROM UploadStatisticRecord WHERE " +
           "DATEDIFF(minute, upload_time, CURRENT_DATE()) < :minutes")
    Long getNumberOfUploadedTests(@Param("minutes") Integer minutes);

    /**
     * Selects records whose upload time is more than cutOffDays days before today.
     */
    @Query("SELECT r FROM UploadStatisticRecord r WHERE DATEDIFF(day, r.uploadTime, CURRENT_DATE()) > :cutOffDays")
    List<UploadStatisticRecord> getObsoleteRecords(@Param("cutOffDays") int cutOffDays);
}
