/*
 * Exercises IMP's chip-code and password changes against the fixture database, which TestDb.reset
 * restores before every test. Every change call passes the import token and 1, and the tests check
 * only the numeric return code and description. The effects are read back through Ord chip
 * lookups, iC4A logins and direct SQL. The last test checks that destroying LocalResourceFactory
 * closes database sessions, then initializes it again so later tests still have a connection.
 */
package cz.telroto.imp;

import static cz.telroto.TestDb.sha256;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.telroto.LocalResourceFactory;
import cz.telroto.TestDb;
import cz.telroto.ic4a.iC4A;
import cz.telroto.ord.Ord;
import org.junit.Before;
import org.junit.Test;

public class IMPTest {

    private static final String TOKEN = "telrotoImport";

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    private static int chip(String klic, String kod) {
        // Returns only the return code; 1 is success, other values are the refusal codes checked
        // below.
        return new IMP().zmenaKoduCipu(klic, kod, TOKEN, 1).getNavratovy_kod();
    }

    private static String login(String login, String password) throws Exception {
        // Builds the login proof as sha256 of (sha256 of the password + login + "telrotoAndroid");
        // a null name in the reply means the login was refused.
        return new iC4A().getStravnikInfo(100, login, sha256(sha256(password) + login + "telrotoAndroid")).getJmeno();
    }

    @Test
    public void newChipMovesTheDinerAndFreesTheOldOne() throws Exception {
        assertEquals(1, chip("E001", "NEWCHIP"));
        assertEquals("Jan", new Ord().getStravnikInfo("NEWCHIP").getJmeno());
        assertNull(new Ord().getStravnikInfo("CHIP001").getJmeno());
        // The freed CHIP001 row stays in tcipy with CipStav 1 rather than being deleted.
        assertEquals(1, TestDb.value("SELECT CipStav FROM tcipy WHERE CipKod = 'CHIP001'"));
        // a free chip row of the code is taken rather than a new one
        assertEquals(1, chip("E002", "FREE01"));
        // Cip_Id 3 is the existing FREE01 row in the fixture, so no new chip row was inserted.
        assertEquals(3, TestDb.value("SELECT Cip_Id FROM tstravnici WHERE Stravnik_Id = 2"));
        assertEquals("Petr", new Ord().getStravnikInfo("FREE01").getJmeno());
    }

    @Test
    public void emptyCodeTakesTheChipOff() throws Exception {
        // An empty code succeeds with 1 and clears Cip_Id to NULL instead of being refused.
        assertEquals(1, chip("E002", ""));
        assertNull(TestDb.value("SELECT Cip_Id FROM tstravnici WHERE Stravnik_Id = 2"));
        assertNull(new Ord().getStravnikInfo("CHIP002").getJmeno());
    }

    @Test
    public void chipChangeRefusalsHaveTheirOwnCodes() throws Exception {
        // A wrong token gives 3, an unknown diner 4, and E003 gives 6. A code held by another
        // diner gives 7, and the diner's own current code gives 8.
        assertEquals(3, new IMP().zmenaKoduCipu("E001", "X1", "wrong", 1).getNavratovy_kod());
        assertEquals(4, chip("E999", "X1"));
        assertEquals(6, chip("E003", "X1"));
        assertEquals(7, chip("E001", "CHIP002"));
        assertEquals(8, chip("E001", "CHIP001"));
        // The refusals leave Jan still on CHIP001.
        assertEquals("Jan", new Ord().getStravnikInfo("CHIP001").getJmeno());
    }

    @Test
    public void newPasswordLogsInThroughIC4A() throws Exception {
        VysledekOperace v = new IMP().zmenaHesla("E001", "noveHeslo", TOKEN, 1);
        assertEquals(1, v.getNavratovy_kod());
        assertEquals("Zápis proveden", v.getPopis());
        assertEquals("Jan", login("jnovak", "noveHeslo"));
        // The old password no longer logs in, so the new hash replaces the old one.
        assertNull(login("jnovak", "heslo1"));

        // An empty password is refused with the same code 3 as a wrong token.
        assertEquals(3, new IMP().zmenaHesla("E001", "", TOKEN, 1).getNavratovy_kod());
        assertEquals(3, new IMP().zmenaHesla("E001", "x", "wrong", 1).getNavratovy_kod());
        assertEquals(4, new IMP().zmenaHesla("E999", "x", TOKEN, 1).getNavratovy_kod());
    }

    @Test
    public void changesLeaveNoFactoryThatKeepsTheDatabaseOpenAfterStop() throws Exception {
        chip("E999", "X1");
        new IMP().zmenaHesla("E001", "noveHeslo", TOKEN, 1);
        // Counts the server's sessions for user telroto; the changes above run first so that their
        // connections are included in the baseline.
        String count = "SELECT COUNT(*) FROM information_schema.processlist WHERE user = 'telroto'";
        long open = (Long) TestDb.value(count);
        new LocalResourceFactory().contextDestroyed(null);
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Sessions close asynchronously, so the count is polled for up to 5 s until it drops
            // below the baseline.
            while ((Long) TestDb.value(count) >= open && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertTrue((Long) TestDb.value(count) < open);
        } finally {
            // Runs in finally, so the factory is restored even when the assertion fails; later
            // tests depend on it.
            new LocalResourceFactory().contextInitialized(null);
        }
    }
}
