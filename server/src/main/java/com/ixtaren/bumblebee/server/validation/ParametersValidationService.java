/*
 * Declares a single operation that checks bulk-update parameters, with no return value.
 */
package com.ixtaren.bumblebee.server.validation;

import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;

public interface ParametersValidationService {
    void validate(BulkUpdateParameters bulkUpdateParameters);
}
