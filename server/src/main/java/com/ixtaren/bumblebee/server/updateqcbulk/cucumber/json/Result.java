/*
 * Gson-mapped outcome of a step: status, duration and error message. The nested CucumberStatus
 * enum maps status text without regard to case. StatusDeserializer hands Gson that mapping, so
 * unknown status strings become UNDEFINED with a logged warning.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Result {
    private static final Logger LOGGER = LoggerFactory.getLogger(Result.class);
    
    public static enum CucumberStatus {
        PASSED, FAILED, SKIPPED, UNDEFINED;
        
        /**
         * Compares the input against every constant name ignoring case, so "Passed" maps to
         * PASSED. A null or unrecognised value logs a warning and returns UNDEFINED, so the result
         * is never null.
         */
        public static CucumberStatus fromString(String strValue) {
            for(CucumberStatus status : values()) {
                if (status.name().equalsIgnoreCase(strValue)) {
                    return status;
                }
            }
            
            LOGGER.warn("Cannot find CucumberStatus for string value: {}", strValue);
            return UNDEFINED;
        }
    }
    
    @SerializedName("status")
    private CucumberStatus status;
    
    @SerializedName("duration")
    private long duration;
    
    @SerializedName("error_message")
    private String errorMessage;

    public CucumberStatus getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(CucumberStatus status) {
        this.status = status;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    public static class StatusDeserializer implements JsonDeserializer<CucumberStatus> {

        @Override
        public CucumberStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The JSON value must be a primitive for getAsString; its text then goes through
            // fromString.
            return CucumberStatus.fromString(json.getAsString());
        }

    }
}
