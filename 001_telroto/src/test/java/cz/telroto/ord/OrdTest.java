/*
 * Tests Ord, the kiosk service, on the fixture database: chip lookup, placing an order, and
 * reading the menu together with orders. Every call after getStravnikInfo carries a signature that
 * TestDb.sign builds from the current token, the call's arguments and the fixed string. A
 * successful reply returns a fresh token, which must be used to sign the next call.
 */
package cz.telroto.ord;

import static cz.telroto.TestDb.sign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.telroto.TestDb;
import cz.telroto.ic4a.JidelnicekObjednavky;
import cz.telroto.ic4a.Objednavky;
import cz.telroto.ic4a.StravnikInfo;
import cz.telroto.ic4a.VysledekObjednavky;
import java.util.Calendar;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;

public class OrdTest {

    private static final String FIXED = "telrotoKiosk";

    private Ord service;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        service = new Ord();
    }

    private static Date tomorrow() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    @Test
    public void testZarizeniAndGetStravnikInfoByChip() throws Exception {
        assertTrue(service.testZarizeni());
        StravnikInfo info = service.getStravnikInfo("CHIP002");
        assertEquals("Petr", info.getJmeno());
        assertEquals(100.0, info.getKredit(), 0.001);
        assertEquals(2, info.getVydejny()[0].getId());
        // The token handed out for signing is 16 characters long.
        assertEquals(16, info.getToken().length());
    }

    @Test
    public void orderAtTheKioskIsListedAndLowersTheCredit() throws Exception {
        String token = service.getStravnikInfo("CHIP001").getToken();
        Date datum = tomorrow();
        // Arguments are chip, 1, date, course 2, then 1, 0, 0, and the signature covers them in
        // the same order. The reply reports a credit of 405, and the stored row gets ZdrojObj_Id
        // 2.
        VysledekObjednavky v = service.setObjednavka("CHIP001", 1, datum, 2, 1, 0, 0, sign(token, "CHIP001", 1, datum, 2, 1, 0, 0, FIXED));
        assertEquals("Objednávka byla provedena", v.getStav());
        assertEquals(405.0, v.getKredit(), 0.001);
        assertEquals(2, TestDb.value("SELECT ZdrojObj_Id FROM tobjednavky WHERE Chod_Id = 2"));

        // The order rotated the token, so the next signature must use v's token and not the first
        // one.
        token = v.getToken();
        JidelnicekObjednavky j = service.getJidelnicekObjednavky("CHIP001", 1, sign(token, "CHIP001", 1, FIXED));
        assertEquals(3, j.getChody().length);
        Objednavky ob = null;
        // The order is found by course id 2 rather than by position in the array.
        for (Objednavky o : j.getObjednavky()) {
            if (o.getId_chod() == 2) {
                ob = o;
            }
        }
        assertEquals(datum, ob.getDatum());
        assertEquals(1, ob.getPocet_kusu_objednano());
    }

    @Test
    public void unknownOrEmptyChipAndWrongOtiskAreRefused() throws Exception {
        // An unknown chip and an empty chip both give a reply with a null token instead of an
        // exception.
        assertNull(service.getStravnikInfo("NOCHIP").getToken());
        assertNull(service.getStravnikInfo("").getToken());
        String token = service.getStravnikInfo("CHIP001").getToken();
        // The signature covers 2 where the call sends 1, so the request is refused and chody is
        // null.
        assertNull(service.getJidelnicekObjednavky("CHIP001", 1, sign(token, "CHIP001", 2, FIXED)).getChody());
        Date datum = tomorrow();
        // A signature over a stale token is refused: the state is null and no order row is
        // written.
        assertNull(service.setObjednavka("CHIP001", 1, datum, 2, 1, 0, 0, sign("old", "CHIP001", 1, datum, 2, 1, 0, 0, FIXED)).getStav());
        assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM tobjednavky WHERE Chod_Id = 2"));
    }
}
