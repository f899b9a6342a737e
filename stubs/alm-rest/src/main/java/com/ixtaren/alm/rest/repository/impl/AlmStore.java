// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Entity;
import com.ixtaren.alm.rest.dto.EntityType;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.exception.ClientException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The data of one ALM project, kept in memory for the life of the process and shared by every
 * client of the same url/domain/project. Each entity type has its own id sequence. The test plan
 * root is "Subject"; the test lab root is "Root" (id 0, parent id -1). Version control is off.
 */
public final class AlmStore {
    private static final Map<String, AlmStore> STORES = new ConcurrentHashMap<>();
    private static final int USER_FIELDS = 3;

    private final Map<String, TreeMap<Long, Entity>> tables = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<EntityType, List<CustomizationField>> fields = new EnumMap<>(EntityType.class);

    public static AlmStore of(String url, String domain, String project) {
        String base = url == null ? "" : url.replaceAll("/+$", "");
        return STORES.computeIfAbsent((base + "|" + domain + "|" + project).toLowerCase(Locale.ROOT), key -> new AlmStore());
    }

    private AlmStore() {
        Entity subject = new Entity("test-folder");
        subject.setName("Subject");
        subject.set("parent-id", 0);
        insert(subject);
        Entity root = new Entity("test-set-folder");
        root.setId(0);
        root.setName("Root");
        root.set("parent-id", -1);
        table(root.getType()).put(0L, root);
        seed(EntityType.TEST, "TS_", Test.DEFAULT_REQUIRED_FIELDS, "id|Test ID|TEST_ID", "name|Test Name|NAME",
                "subtype-id|Type|TYPE", "parent-id|Subject|SUBJECT", "description|Description|DESCRIPTION",
                "owner|Designer|RESPONSIBLE", "status|Status|STATUS", "creation-time|Creation Date|CREATION_DATE",
                "estimate-devtime|Estimated DevTime|ESTIMATE_DEVTIME|inactive");
        seed(EntityType.DESIGN_STEP, "DS_", DesignStep.DEFAULT_REQUIRED_FIELDS, "id|Step ID|ID", "parent-id|Test ID|TEST_ID",
                "name|Step Name|STEP_NAME", "step-order|Step Order|STEP_ORDER", "description|Description|DESCRIPTION",
                "expected|Expected Result|EXPECTED");
        seed(EntityType.TEST_SET, "CY_", TestSet.DEFAULT_REQUIRED_FIELDS, "id|Test Set ID|CYCLE_ID", "name|Test Set|CYCLE",
                "parent-id|Test Set Folder|FOLDER_ID", "subtype-id|Type|SUBTYPE_ID", "status|Status|STATUS",
                "description|Description|COMMENT");
        seed(EntityType.RUN, "RN_", Run.DEFAULT_REQUIRED_FIELDS, "id|Run ID|RUN_ID", "name|Run Name|RUN_NAME",
                "testcycl-id|Test Instance ID|TESTCYCL_ID", "test-id|Test ID|TEST_ID", "cycle-id|Test Set ID|CYCLE_ID",
                "subtype-id|Type|SUBTYPE_ID", "status|Status|STATUS", "owner|Tester|TESTER_NAME", "duration|Duration|DURATION",
                "execution-date|Exec Date|EXECUTION_DATE", "execution-time|Exec Time|EXECUTION_TIME", "comments|Comments|COMMENTS");
        seed(EntityType.RUN_STEP, "ST_", RunStep.DEFAULT_REQUIRED_FIELDS, "id|Step ID|ID", "parent-id|Run ID|RUN_ID",
                "name|Step Name|STEP_NAME", "status|Status|STATUS", "description|Description|DESCRIPTION",
                "expected|Expected|EXPECTED", "actual|Actual|ACTUAL", "execution-date|Exec Date|EXECUTION_DATE",
                "execution-time|Exec Time|EXECUTION_TIME");
        seed(EntityType.TEST_INSTANCE, "TC_", TestInstance.DEFAULT_REQUIRED_FIELDS, "id|Test Instance ID|TESTCYCL_ID",
                "cycle-id|Test Set ID|CYCLE_ID", "test-id|Test ID|TEST_ID", "subtype-id|Type|SUBTYPE_ID", "status|Status|STATUS",
                "owner|Responsible Tester|TESTER_NAME", "test-order|Test Order|TEST_ORDER|inactive",
                "exec-date|Exec Date|EXEC_DATE", "exec-time|Exec Time|EXEC_TIME");
        seed(EntityType.DEFECT, "BG_", Defect.DEFAULT_REQUIRED_FIELDS, "id|Defect ID|BUG_ID", "name|Summary|SUMMARY",
                "status|Status|STATUS", "severity|Severity|SEVERITY", "detected-by|Detected By|DETECTED_BY",
                "creation-time|Detected on Date|DETECTION_DATE", "description|Description|DESCRIPTION",
                "dev-comments|Comments|DEV_COMMENTS", "priority|Priority|PRIORITY",
                "actual-fix-time|Actual Fix Time|ACTUAL_FIX_TIME", "closing-date|Closing Date|CLOSING_DATE");
    }

    /** Saves a copy under a new id and returns a copy of what was saved. */
    synchronized Entity insert(Entity entity) {
        Entity row = new Entity(entity);
        row.setId(lastIds.merge(row.getType(), 1L, Long::sum));
        table(row.getType()).put(row.getId(), row);
        return new Entity(row);
    }

    synchronized Optional<Entity> get(String type, long id) {
        return Optional.ofNullable(table(type).get(id)).map(Entity::new);
    }

    /** Copies of the matching entities, by id ascending. */
    synchronized List<Entity> find(String type, Predicate<Entity> filter) {
        return table(type).values().stream().filter(filter).map(Entity::new).collect(Collectors.toList());
    }

    /** Writes the given fields (all but the id) over the stored ones. */
    synchronized void update(String type, long id, Entity changes) {
        Entity row = Optional.ofNullable(table(type).get(id)).orElseThrow(() -> notFound(type, id));
        changes.getFields().forEach((name, values) -> {
            if (!"id".equals(name)) {
                row.addField(name, values.toArray(new String[0]));
            }
        });
    }

    synchronized void delete(String type, long id) {
        if (table(type).remove(id) == null) {
            throw notFound(type, id);
        }
    }

    synchronized void attach(String parentType, long parentId, String name, long size) {
        Entity attachment = new Entity("attachment");
        attachment.setName(name);
        attachment.set("parent-type", parentType);
        attachment.set("parent-id", parentId);
        attachment.set("file-size", size);
        insert(attachment);
    }

    List<CustomizationField> getFields(EntityType type) {
        return fields.get(type);
    }

    /**
     * Always false in this stub, whatever the project, whereas a real server reports the project's
     * own version control setting.
     */
    boolean isVersionControlEnabled() {
        return false;
    }

    private TreeMap<Long, Entity> table(String type) {
        return tables.computeIfAbsent(type, t -> new TreeMap<>());
    }

    private static ClientException notFound(String type, long id) {
        return new ClientException("Entity " + type + " with id " + id + " does not exist", null);
    }

    /** Each spec is "name|Label|PHYSICAL_SUFFIX" with an optional "|inactive"; user-01.. are added. */
    private void seed(EntityType type, String prefix, Set<String> required, String... specs) {
        List<CustomizationField> list = new ArrayList<>();
        for (String spec : specs) {
            String[] parts = spec.split("\\|");
            list.add(new CustomizationField(parts[0], parts[1], prefix + parts[2], parts.length < 4, required.contains(parts[0])));
        }
        for (int i = 1; i <= USER_FIELDS; i++) {
            list.add(new CustomizationField(String.format("user-%02d", i), String.format("User %02d", i), String.format("%sUSER_%02d", prefix, i), true, false));
        }
        fields.put(type, Collections.unmodifiableList(list));
    }
}
