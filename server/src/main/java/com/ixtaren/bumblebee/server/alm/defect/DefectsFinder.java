/*
 * Contract for looking up defects linked to a test instance in a defect repository, either one or
 * all candidates, narrowed by a summary prefix.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;

import java.util.List;

public interface DefectsFinder {

    Defect findDefect(TestInstance test, DefectRepository defRepo, String summaryPrefix);
    
    List<Defect> findDefects(TestInstance test, DefectRepository defRepo, String summaryPrefix);
}
