/*
 * Records how many test cases were uploaded successfully and uses those records to enforce a
 * per-day upload limit for non-enterprise licenses. Each call to addUploadResults stores one
 * timestamped row with the count of OK cases. assertDailyUploadLimit looks up the license, skips
 * the check for ENTERPRISE or when the lookup fails, and otherwise sums the last 24 hours of rows
 * through the repository. isDefectHandlingAllowed answers from the same license lookup.
 */
package com.ixtaren.bumblebee.server.statistic;

import com.ixtaren.bumblebee.model.TestCase.ExportStatus;
import com.ixtaren.bumblebee.server.config.TooManyRequestsException;
import com.ixtaren.bumblebee.server.entity.UploadStatisticRecord;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.repository.UploadStatisticRepository;
import com.ixtaren.bumblebee.server.security.LicenseProvider;
import com.ixtaren.commons.license.LicenseType;
import com.ixtaren.commons.license.LicenseWrapper;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * The service to collect statistics about uploaded test runs.Used for audit of license
 */
@Service
public class DefaultUploadStatisticService implements UploadStatisticService {

    /**
     * The largest number of uploaded tests in a 24-hour window that still passes the limit check.
     */
    private static final int UPLOAD_LIMIT = 500;
    private final LicenseProvider licenseProvider;
    private final UploadStatisticRepository statsRepo;

    public DefaultUploadStatisticService(LicenseProvider licenseProvider, UploadStatisticRepository statsRepo) {
        this.licenseProvider = Objects.requireNonNull(licenseProvider);
        this.statsRepo = Objects.requireNonNull(statsRepo);
    }

    @Override
    public void addUploadResults(List<TestCase<?>> cases) {
        if (cases == null) {
            return;
        }
        // Counts only cases whose export status is OK; for example, 10 cases with 7 OK gives a
        // count of 7.
        int successfullCasesCount = cases.parallelStream().filter(c -> ExportStatus.OK == c.getExportStatus()).collect(Collectors.toList()).size();
        // When no case succeeded, no row is written, so empty uploads do not add zero-count
        // records.
        if (successfullCasesCount <= 0) {
            return;
        }
        UploadStatisticRecord record = new UploadStatisticRecord();
        record.setTestUploadCount((long)successfullCasesCount);
        record.setUploadTime(new Date());
        statsRepo.save(record);
    }

    @Override
    public void assertDailyUploadLimit() throws TooManyRequestsException {
        try {
            LicenseWrapper<?> license = licenseProvider.searchLicense();
            LicenseType licenseType = license.getType();
            if (LicenseType.ENTERPRISE == licenseType) {
                // no limit in Enterprise version
                return;
            }
        } catch (Exception e) {
            // Any failure while looking up the license ends the check, so no limit is applied.
            return;
        }
        // Converts 24 hours into 1440 minutes and passes that window to the repository sum.
        Long numberOfUploadedTest = statsRepo.getNumberOfUploadedTests((int) TimeUnit.HOURS.toMinutes(24));
        // The comparison is strict, so a total of 500 passes and 501 throws; a null sum, such as
        // when the window has no rows, also passes.
        if (numberOfUploadedTest != null && numberOfUploadedTest > UPLOAD_LIMIT) {
            throw new TooManyRequestsException("Your basic\\evaluation license is limited to " + UPLOAD_LIMIT +
                    " uploaded results per day and the limit has beed reached. Please try later or upgrade the license to " + LicenseType.ENTERPRISE);
        }
    }


    @Override
    public boolean isDefectHandlingAllowed() {
        try {
            LicenseWrapper<?> license = licenseProvider.searchLicense();
            LicenseType licenseType = license.getType();
            // Only ENTERPRISE and EVALUATION licenses allow defect handling; any other type
            // returns false.
            return LicenseType.ENTERPRISE == licenseType || LicenseType.EVALUATION == licenseType;
        } catch (Exception e) {
            // A failed license lookup allows defect handling.
            return true;
        }
    }
}
