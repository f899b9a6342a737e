/*
 * Wraps one mappings string as a response object; the string is null until setMappings is called.
 */
package com.ixtaren.bumblebee.server.dto.mappings;

public class MappingsResponse {

    private String mappings;

    public String getMappings() {
        return mappings;
    }

    public void setMappings(String mappings) {
        this.mappings = mappings;
    }
}
