package com.ixtaren.bumblebee.teamcity.common;

/**
 * The AlmRunMode is enum class for HP ALM run mode
 */
public enum AlmRunMode {

    /**
     * Declaration order fixes ordinal() and values(); reordering changes both.
     */
    LOCAL,
    SCHEDULED,
    REMOTE;
}
