/*
 * A deprecated enum of client types with a lenient lookup from text.
 */
package com.ixtaren.bumblebee.tracking;

@Deprecated
public enum ClientType {

    JENKINS, BAMBOO, TEAMCITY, REST, ANNOTATIONS;

    /**
     * The match ignores case on the constant name, so "jenkins" gives JENKINS. Null or unknown
     * text such as "xyz" falls back to REST.
     */
    public static ClientType fromString(String clientTypeString) {
        if (clientTypeString == null) {
            return REST;
        }
        for (ClientType source : values()) {
            if (source.name().equalsIgnoreCase(clientTypeString)) {
                return source;
            }
        }
        return REST;
    }
}
