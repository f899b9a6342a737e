/*
 * Pairs the records of the requested page with totals counted over every page, so a caller can
 * show the page and a pager from one response.
 */
package com.ixtaren.bumblebee.server.dto.offline;

import java.util.List;

/**
 * One page of offline records with the totals of all pages.
 */
public class OfflineUpdateBaseRecordsDto {

    private List<OfflineUpdateBaseRecordDto> records;
    /**
     * totalElements is a long and totalPages an int, the same types that a Spring Data page
     * reports.
     */
    private long totalElements;
    private int totalPages;

    public List<OfflineUpdateBaseRecordDto> getRecords() {
        return records;
    }

    public void setRecords(List<OfflineUpdateBaseRecordDto> records) {
        this.records = records;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
