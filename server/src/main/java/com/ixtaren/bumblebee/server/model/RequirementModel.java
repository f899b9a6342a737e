package com.ixtaren.bumblebee.server.model;

/**
 * An ALM requirement that a test case covers. With recursive set, its child requirements are
 * covered too.
 */
public class RequirementModel {
    private final int id;
    private final boolean recursive;

    public RequirementModel(int id, boolean recursive) {
        this.id = id;
        this.recursive = recursive;
    }

    public int getId() {
        return id;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
