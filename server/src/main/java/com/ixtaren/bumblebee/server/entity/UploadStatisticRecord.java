/*
 * JPA entity for the upload_statistic table that stores a test count and a timestamp for one
 * upload; it has setters but no getters for those two fields, so through this class records are
 * only built and saved.
 */
package com.ixtaren.bumblebee.server.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * How many tests one upload exported successfully, and when.
 */
@Entity
@Table(name = "upload_statistic")
public class UploadStatisticRecord {

    /**
     * The database's identity column assigns this on insert; it stays null until the record is
     * persisted.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "test_upload_count")
    private Long testUploadCount;

    @Column(name = "upload_time")
    private Date uploadTime;

    public void setTestUploadCount(Long testUploadCount) {
        this.testUploadCount = testUploadCount;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }
}
