// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An ALM entity: its type (e.g. "test", "run") and a bag of fields, each holding a list of values.
 * Equal when type and id of saved entities (those holding an id) are equal.
 */
public class Entity {
    private final String type;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();

    public Entity(String type) {
        this.type = type;
    }

    public Entity(Entity other) {
        this(other.type);
        update(other);
    }

    public String getType() {
        return type;
    }

    public Entity getEntity() {
        return new Entity(this);
    }

    /** Replaces all fields with copies of the other entity's fields. */
    public final void update(Entity other) {
        fields.clear();
        other.fields.forEach((name, values) -> fields.put(name, new ArrayList<>(values)));
    }

    public Map<String, List<String>> getFields() {
        return Collections.unmodifiableMap(fields);
    }

    public void addField(String name, String... values) {
        fields.put(name, values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values)));
    }

    /** First value of the field, or null when it is absent or empty. */
    public String get(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A null value clears the field. */
    public void set(String name, Object value) {
        addField(name, value == null ? null : new String[]{value.toString()});
    }

    public long getLong(String name) {
        String value = get(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public long getId() {
        return getLong("id");
    }

    public void setId(long id) {
        set("id", id);
    }

    public String getName() {
        return get("name");
    }

    public void setName(String name) {
        set("name", name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Entity)) {
            return false;
        }
        Entity other = (Entity) o;
        return get("id") != null && getId() == other.getId() && other.get("id") != null && type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return get("id") != null ? Objects.hash(type, getId()) : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return type + "[id=" + getId() + ", name=" + getName() + "]";
    }
}
