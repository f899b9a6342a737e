// Tests of the stand-in for the ALM REST client library and ALM server (in memory).
package com.ixtaren.alm.rest;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.Status;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;
import com.ixtaren.alm.rest.dto.TestType;
import com.ixtaren.alm.rest.exception.ClientException;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.alm.rest.repository.impl.AbstractRepository.OrderByField;
import com.ixtaren.alm.rest.repository.impl.AbstractRepository.SortOrder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AlmClientImplTest {

    private static AlmClient client(String project) {
        AlmClient client = new AlmClientImpl("http://alm/qcbin/", "D", project, "user", "pw", null, null, 0, null);
        client.authenticate();
        return client;
    }

    private static TestInstance instance(AlmClient client, String folderName) {
        Test test = client.getTestPlanRepository().createTest(client.getTestPlanRepository().getSubjectFolder(), new Test("T", TestType.MANUAL));
        TestLabRepository lab = client.getTestLabRepository();
        TestSetFolder folder = lab.createTestSetFolder(lab.getRootFolder(), folderName);
        TestSet set = lab.createTestSet(folder, new TestSet("Set"));
        return lab.createTestInstance(set, test, new TestInstance());
    }

    @org.junit.Test
    public void runsAreNewestFirstAndInstanceTakesNewestStatus() {
        AlmClient client = client("runs");
        TestLabRepository lab = client.getTestLabRepository();
        TestInstance ti = instance(client, "F");
        assertEquals("No Run", ti.getStatus());
        Run first = lab.createRun(ti, new Run("r1", ti.getSubtype()));
        Run second = lab.createRun(ti, new Run("r2", ti.getSubtype()));
        assertEquals("hp.qc.run.MANUAL", second.get("subtype-id"));
        assertNotNull(second.getExecutionDate());

        Run update = new Run("r2", ti.getSubtype());
        update.setId(second.getId());
        update.setStatus(Status.FAILED);
        lab.updateRun(update);
        Run old = new Run("r1", ti.getSubtype());
        old.setId(first.getId());
        old.setStatus(Status.PASSED);
        lab.updateRun(old);

        List<Run> runs = lab.getRuns(ti);
        assertEquals(Arrays.asList(second.getId(), first.getId()), runs.stream().map(Run::getId).collect(Collectors.toList()));
        assertEquals(Status.FAILED, lab.getLastRun(ti).get().getStatus());
        assertEquals("r2", runs.get(0).getName());
        assertEquals("Failed", lab.getTestInstances(lab.getTestSet(ti.getCycleId()).get()).get(0).getStatus());
    }

    @org.junit.Test
    public void defectsAreFoundByLinkedInstanceAndNamePrefixNewestFirst() {
        AlmClient client = client("defects");
        DefectRepository defects = client.getDefectRepository();
        TestInstance ti = instance(client, "A");
        TestInstance other = instance(client, "B");
        Defect older = defects.createDefect(ti, defect("Bumblebee: T FAILED"));
        defects.createDefect(ti, defect("Manual: T FAILED"));
        defects.createDefect(other, defect("Bumblebee: T FAILED"));
        Defect newer = defects.createDefect(ti, defect("bumblebee: T FAILED"));

        Map<String, String> query = Map.of("test-instance.id", String.valueOf(ti.getId()), "name", "\"Bumblebee*\"");
        List<Defect> found = defects.findDefects(query, new OrderByField("creation-time", SortOrder.DESC), new OrderByField("id", SortOrder.DESC));
        assertEquals(Arrays.asList(newer.getId(), older.getId()), found.stream().map(Defect::getId).collect(Collectors.toList()));
        assertTrue(defects.findDefects(Map.of("test-instance.id", "999")).isEmpty());
    }

    private static Defect defect(String name) {
        Defect defect = new Defect();
        defect.setName(name);
        defect.setStatus("New");
        return defect;
    }

    @org.junit.Test
    public void labRootHasNegativeParentAndPathsDropTheRoot() {
        AlmClient client = client("paths");
        TestLabRepository lab = client.getTestLabRepository();
        TestSetFolder root = lab.getRootFolder();
        assertTrue(root.getParentId() < 0);
        TestSetFolder child = lab.createTestSetFolder(root, "A");
        assertEquals(root.getId(), lab.getTestSetFolder(child.getId()).get().getParentId());
        assertEquals("A\\B", new TestLabPath("Root\\A\\B").getEffectivePath());
        assertEquals("Root\\A", new TestLabPath("Root\\A\\Set").getFolderPath());
        // Another client of the same project sees the same data.
        assertTrue(client("paths").getTestLabRepository().getTestSetFolder(root, "A").isPresent());
    }

    @org.junit.Test(expected = ClientException.class)
    public void repositoriesNeedSignIn() {
        AlmClient client = client("signin");
        client.close();
        assertFalse(client.getTestLabRepository().getTestSetFolder(0).isPresent());
    }
}
