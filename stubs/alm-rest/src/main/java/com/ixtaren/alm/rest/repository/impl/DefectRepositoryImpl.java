// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.Entity;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Defects, each linked to the test instance it was created for. */
public class DefectRepositoryImpl extends AbstractRepository implements DefectRepository {
    public DefectRepositoryImpl(AlmStore store, Supplier<String> session) {
        super(store, session);
    }

    @Override
    public Defect createDefect(TestInstance linkedTo, Defect defect) {
        Defect row = new Defect(defect);
        setDefault(row, "detected-by", user());
        setDefault(row, "creation-time", LocalDate.now());
        Entity saved = insert(row);
        Entity link = new Entity("defect-link");
        link.set("first-endpoint-id", saved.getId());
        link.set("second-endpoint-id", linkedTo.getId());
        link.set("second-endpoint-type", linkedTo.getType());
        insert(link);
        return new Defect(saved);
    }

    @Override
    public void updateDefect(Defect defect) {
        update(defect);
    }

    @Override
    public List<Defect> findDefects(Map<String, String> query, OrderByField... orderBy) {
        Comparator<Entity> order = (a, b) -> 0;
        for (OrderByField field : orderBy) {
            order = order.thenComparing(field.comparator());
        }
        return find("defect", defect -> query.entrySet().stream().allMatch(q -> matches(defect, q.getKey(), q.getValue())), e -> e)
                .stream().sorted(order).map(Defect::new).collect(Collectors.toList());
    }

    /** "field" is the defect's own field, "entity.field" a field of a linked entity. */
    private boolean matches(Entity defect, String key, String pattern) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return matches(defect.get(key), pattern);
        }
        String type = key.substring(0, dot);
        String field = key.substring(dot + 1);
        return store.find("defect-link", eq("first-endpoint-id", defect.getId()).and(eq("second-endpoint-type", type))).stream()
                .map(link -> store.get(type, link.getLong("second-endpoint-id")))
                .anyMatch(linked -> linked.isPresent() && matches(linked.get().get(field), pattern));
    }

    /** The pattern may be quoted and may hold * wildcards; case is ignored. */
    private static boolean matches(String value, String pattern) {
        if (value == null) {
            return false;
        }
        String unquoted = pattern.length() > 1 && (pattern.charAt(0) == '"' || pattern.charAt(0) == '\'')
                && pattern.charAt(pattern.length() - 1) == pattern.charAt(0) ? pattern.substring(1, pattern.length() - 1) : pattern;
        // Only equality with * wildcards is supported; the server's query syntax operators, such
        // as OR, NOT or < and >, are quoted here and so match only as literal text, unlike the
        // real server, which evaluates them.
        String regex = Arrays.stream(unquoted.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }
}
