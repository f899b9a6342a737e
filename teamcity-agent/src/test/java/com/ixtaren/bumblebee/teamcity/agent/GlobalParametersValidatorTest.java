/*
 * Checks AlmGlobalParametersValidator end to end: first that absent and empty values are all
 * reported in one message, then that a complete set passes without throwing.
 */
package com.ixtaren.bumblebee.teamcity.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GlobalParametersValidatorTest {

    @Test
    public void namesEveryMissingOrEmptyGlobalParameter() {
        Map<String, String> params = new HashMap<>();
        // An empty value is reported in the same way as the two keys that are absent.
        params.put("com.ixtaren.bumblebee.alm_url", "");
        try {
            AlmGlobalParametersValidator.THE_INSTANCE.validate(params);
            fail();
        } catch (IllegalStateException e) {
            // The labels follow the validator's map order, not the order of the params map.
            assertEquals("Required parameters are not set in Bumblebee global configuration: "
                    + "Bumblebee URL, HP ALM URL, HP ALM User", e.getMessage());
        }
        params.put("com.ixtaren.bumblebee.bumblebee_url", "http://127.0.0.1:8080");
        params.put("com.ixtaren.bumblebee.alm_url", "http://alm");
        params.put("com.ixtaren.bumblebee.alm_user", "admin");
        // The check passes if no exception is thrown; there is no assertion after this call.
        AlmGlobalParametersValidator.THE_INSTANCE.validate(params);
    }
}
