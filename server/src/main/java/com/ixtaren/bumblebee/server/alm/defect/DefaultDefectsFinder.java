/*
 * Looks up the defects linked to one test instance whose names start with a given prefix, newest
 * first; findDefect keeps only the head of that list.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.alm.rest.repository.impl.AbstractRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum DefaultDefectsFinder implements DefectsFinder {

  THE_INSTANCE;
  
  @Override
  public Defect findDefect(TestInstance test, DefectRepository defectsRepo,
      String defectNamePrefix) {
    List<Defect> defects = findDefects(test, defectsRepo, defectNamePrefix);
    // A null or empty result gives null, which callers treat as no defect.
    return defects != null && !defects.isEmpty() ? defects.get(0) : null;
  }

  @Override
  public List<Defect> findDefects(TestInstance test, DefectRepository defectsRepo,
      String defectNamePrefix) {
    Map<String, String> queryFields = new HashMap<>();
    queryFields.put("test-instance.id", String.valueOf(test.getId()));
    // The prefix Bumblebee becomes Bumblebee* wrapped in double quotes, a wildcard pattern
    // matching names such as "Bumblebee: Login FAILED".
    queryFields.put("name", StringUtils.wrap(defectNamePrefix + "*", "\""));
    // Creation time descending, with id descending as the tie-breaker, puts the most recent defect
    // first.
    return defectsRepo.findDefects(queryFields,
        new AbstractRepository.OrderByField("creation-time", AbstractRepository.SortOrder.DESC),
        new AbstractRepository.OrderByField("id", AbstractRepository.SortOrder.DESC));
  }
}
