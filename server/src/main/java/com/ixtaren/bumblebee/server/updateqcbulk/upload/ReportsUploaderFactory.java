/*
 * Picks the ReportsUploader implementation to use for the given bulk update parameters.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.upload;

import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;

public interface ReportsUploaderFactory {
    ReportsUploader create(BulkUpdateParameters updateParameters);
}
