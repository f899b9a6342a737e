// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.Entity;
import com.ixtaren.alm.rest.exception.ClientException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Queries of one project's store; every call needs a signed-in session. */
public abstract class AbstractRepository {

    public enum SortOrder { ASC, DESC }

    /** Orders by a field's values, numerically when both are numbers. */
    public static class OrderByField {
        private final String field;
        private final SortOrder order;

        public OrderByField(String field, SortOrder order) {
            this.field = field;
            this.order = order;
        }

        Comparator<Entity> comparator() {
            Comparator<Entity> comparator = (a, b) -> compare(a.get(field), b.get(field));
            return order == SortOrder.DESC ? comparator.reversed() : comparator;
        }

        private static int compare(String a, String b) {
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            try {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException ex) {
                return a.compareTo(b);
            }
        }
    }

    protected final AlmStore store;
    private final Supplier<String> session;

    protected AbstractRepository(AlmStore store, Supplier<String> session) {
        this.store = store;
        this.session = session;
    }

    /** The signed-in user; throws when the client is not signed in. */
    protected String user() {
        return session.get();
    }

    protected <T> List<T> find(String type, Predicate<Entity> filter, Function<Entity, T> wrap) {
        user();
        return store.find(type, filter).stream().map(wrap).collect(Collectors.toList());
    }

    protected <T> Optional<T> first(String type, Predicate<Entity> filter, Function<Entity, T> wrap) {
        return find(type, filter, wrap).stream().findFirst();
    }

    protected <T> Optional<T> get(String type, long id, Function<Entity, T> wrap) {
        user();
        return store.get(type, id).map(wrap);
    }

    protected Entity insert(Entity entity) {
        user();
        return store.insert(entity);
    }

    protected void update(Entity entity) {
        user();
        store.update(entity.getType(), entity.getId(), entity);
    }

    protected void delete(Entity entity) {
        user();
        store.delete(entity.getType(), entity.getId());
    }

    protected void attach(Entity parent, String fileName, File file) {
        user();
        try {
            // Only the file's size is read here and recorded with its name; the content itself is
            // never stored, unlike a real server, which keeps the uploaded file.
            store.attach(parent.getType(), parent.getId(), fileName, Files.size(file.toPath()));
        } catch (IOException ex) {
            throw new ClientException("Could not read attachment: " + file, ex);
        }
    }

    /** Sets the field unless the entity already holds a value for it. */
    protected static void setDefault(Entity entity, String field, Object value) {
        if (entity.get(field) == null) {
            entity.set(field, value);
        }
    }

    protected static Predicate<Entity> eq(String field, Object value) {
        String expected = String.valueOf(value);
        return entity -> expected.equals(entity.get(field));
    }
}
