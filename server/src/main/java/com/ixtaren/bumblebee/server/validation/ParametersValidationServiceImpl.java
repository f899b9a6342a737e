/*
 * Runs the injected Bean Validation validator over bulk-update parameters. Any violations are
 * turned into a ConstraintViolationException, so a caller gets either a normal return or one
 * exception carrying every violation.
 */
package com.ixtaren.bumblebee.server.validation;

import com.ixtaren.bumblebee.server.dto.BaseParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

import org.springframework.stereotype.Service;

@Service
public class ParametersValidationServiceImpl implements ParametersValidationService {

    private final Validator validator;

    ParametersValidationServiceImpl(Validator validator) {
        this.validator = validator;
    }

    @Override
    public void validate(BulkUpdateParameters bulkUpdateParameters) {
        // The set is typed as BaseParameters, which compiles only because BulkUpdateParameters is
        // a subtype of it.
        Set<ConstraintViolation<BaseParameters>> violations = validator.validate(bulkUpdateParameters);

        if (!violations.isEmpty()) {
            throw new ConstraintViolationException(violations);
        }
    }
}
