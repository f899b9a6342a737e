// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.impl.AbstractRepository;

import java.util.List;
import java.util.Map;

public interface DefectRepository {
    /** Creates the defect linked to the test instance. */
    Defect createDefect(TestInstance linkedTo, Defect defect);

    void updateDefect(Defect defect);

    /**
     * Defects matching every query entry, in the given order. A key "field" matches the defect's
     * field, a key "entity.field" a linked entity's field (e.g. "test-instance.id"). A value may
     * be quoted and use * as wildcard, e.g. "\"Bumblebee*\""; matching ignores case.
     */
    List<Defect> findDefects(Map<String, String> query, AbstractRepository.OrderByField... orderBy);
}
