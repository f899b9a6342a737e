package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.Entity;

import java.util.List;

/**
 * Test helper: reads the attachments and creates the requirements that the ALM stand-in holds, which its
 * client API has no call for.
 */
public final class StoreProbe {

    private StoreProbe() {
    }

    public static List<Entity> attachments(String url, String domain, String project, String parentType, long parentId) {
        return AlmStore.of(url, domain, project).find("attachment",
                e -> parentType.equals(e.get("parent-type")) && parentId == e.getLong("parent-id"));
    }

    public static long requirement(String url, String domain, String project, String name, long parentId) {
        Entity requirement = new Entity("requirement");
        requirement.setName(name);
        requirement.set("parent-id", parentId);
        return AlmStore.of(url, domain, project).insert(requirement).getId();
    }

    public static List<Entity> coverage(String url, String domain, String project) {
        return AlmStore.of(url, domain, project).find("requirement-coverage", e -> true);
    }
}
