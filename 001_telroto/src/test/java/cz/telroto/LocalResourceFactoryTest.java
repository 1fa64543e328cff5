/*
 * Checks that running LocalResourceFactory's start-up twice on an emptied tzdrojeobj table leaves
 * readyTo true and exactly two source rows. This shows each row is inserted once rather than again
 * on every start.
 */
package cz.telroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocalResourceFactoryTest {

    @Test
    public void startCreatesTheTwoSourceRowsOnce() throws Exception {
        TestDb.reset();
        // Deleting the rows first means the count measures what contextInitialized inserts, not
        // what the fixture loaded.
        TestDb.execute("DELETE FROM tzdrojeobj");
        new LocalResourceFactory().contextInitialized(null);
        new LocalResourceFactory().contextInitialized(null);
        assertTrue(LocalResourceFactory.readyTo);
        assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM tzdrojeobj"));
        assertEquals("Android", TestDb.value("SELECT ZdrojObjTxt FROM tzdrojeobj WHERE ZdrojObj_Id = 1"));
        assertEquals("iReS", TestDb.value("SELECT ZdrojObjTxt FROM tzdrojeobj WHERE ZdrojObj_Id = 2"));
    }
}
