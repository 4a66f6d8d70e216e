package com.zalvolio.kaiticketing.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void stationsAreStoredReadBackAndWipedPerTable() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createOrg(new TabelOrg("GMR", "GAMBIR"));
        db.createOrg(new TabelOrg("BD", "BANDUNG"));
        db.createDes(new TabelDes("SGU", "SURABAYA GUBENG"));

        List<TabelOrg> orgs = db.getAllOrgs();
        assertEquals(2, orgs.size());
        assertEquals("GMR", orgs.get(0).getOrgId());
        assertEquals("BANDUNG", orgs.get(1).getOrgName());
        List<TabelDes> dess = db.getAllDess();
        assertEquals(1, dess.size());
        assertEquals("SGU", dess.get(0).getDesId());
        assertEquals("SURABAYA GUBENG", dess.get(0).getDesName());

        db.deleteOrg();
        assertEquals(0, db.getAllOrgs().size());
        assertEquals(1, db.getAllDess().size());
        db.deleteDes();
        assertEquals(0, db.getAllDess().size());
    }

    @Test
    public void firstRowLookupsGiveNullOnAnEmptyTable() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertNull(db.getOrg(0));
        assertNull(db.getDes(0));
        assertNull(db.getOrgRail(0));
        assertNull(db.getDesRail(0));

        db.createOrg(new TabelOrg("GMR", "GAMBIR"));
        db.createDesRail(new TabelDesRail("BST", "BANDARA SOEKARNO HATTA"));
        assertEquals("GAMBIR", db.getOrg(0).getOrgName());
        assertEquals("BST", db.getDesRail(0).getDesId());
    }
}
