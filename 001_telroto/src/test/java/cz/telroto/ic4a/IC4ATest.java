/*
 * Drives the iC4A service end to end against the fixture database. Each test resets the data, logs
 * a diner in to get a session token, and then calls the service with the password hash and a
 * signature built from that token and the call's values. Where a rule depends on settings, the
 * tests change rtr_setting rows between calls. login must run before otisk is used, and objednat
 * swaps in the token each order answer returns.
 */
package cz.telroto.ic4a;

import static cz.telroto.TestDb.sha256;
import static cz.telroto.TestDb.sign;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.telroto.TestDb;
import java.util.Calendar;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;

public class IC4ATest {

    /**
     * Mixed into both the password hash and the last part of every signature, so it must match the
     * value the service uses.
     */
    private static final String FIXED = "telrotoAndroid";
    /**
     * Device number sent with every call.
     */
    private static final int DEVICE = 100;

    private iC4A service;
    private String token;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        service = new iC4A();
    }

    /** The client's password hash for a password stored in plain text (tnastaveni.pvcr 0). */
    private static String heslo(String login, String password) throws Exception {
        // Hashes twice: first SHA-256 of the password, then SHA-256 of that hex joined with login
        // and FIXED.
        return sha256(sha256(password) + login + FIXED);
    }

    private StravnikInfo login(String login, String password) throws Exception {
        StravnikInfo info = service.getStravnikInfo(DEVICE, login, heslo(login, password));
        // Keeps the token for otisk; a refused login leaves it null.
        token = info.getToken();
        return info;
    }

    /** Signature of a call of jnovak: token, the call's values, login, fixed token. */
    private String otisk(Object... values) throws Exception {
        // Four fixed parts go first and one goes last, so the call's own values start at index 4.
        // With two values the array has 7 slots and the closing part sits at index 6.
        Object[] parts = new Object[values.length + 5];
        parts[0] = token;
        parts[1] = DEVICE;
        parts[2] = "jnovak";
        parts[3] = heslo("jnovak", "heslo1");
        System.arraycopy(values, 0, parts, 4, values.length);
        parts[values.length + 4] = "jnovak" + FIXED;
        return sign(parts);
    }

    private JidelnicekObjednavky jidelnicek() throws Exception {
        // Sends 1 both as an argument and inside the signature. refusalsGiveEmptyAnswers signs 2
        // instead, and the service then returns no courses.
        return service.getJidelnicekObjednavky(DEVICE, "jnovak", heslo("jnovak", "heslo1"), 1, otisk(1));
    }

    private VysledekObjednavky objednat(Date datum, int chod1, int kusu1, int chod2, int kusu2) throws Exception {
        VysledekObjednavky v = service.setObjednavka(DEVICE, "jnovak", heslo("jnovak", "heslo1"), 1, datum, chod1, kusu1, chod2, kusu2,
                otisk(1, datum, chod1, kusu1, chod2, kusu2));
        // When the answer carries no token, the current one is kept for the next signature.
        if (v.getToken() != null) {
            token = v.getToken();
        }
        return v;
    }

    private static Date day(int fromToday) {
        // Zeroes the time of day in the default time zone, so equals can match the menu's and the
        // orders' dates.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Adding after zeroing lets offsets that cross a month or a year roll the date correctly.
        c.add(Calendar.DATE, fromToday);
        return c.getTime();
    }

    private static int[] ids(Vydejna[] vydejny) {
        int[] ids = new int[vydejny.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = vydejny[i].getId();
        }
        return ids;
    }

    @Test
    public void testZarizeniAndGetZarizeni() {
        assertTrue(service.testZarizeni());
        Zarizeni z = service.getZarizeni(DEVICE);
        assertEquals("Školní jídelna Telroto", z.getNazev());
        assertEquals("+420 222 333 444", z.getCislo());
        assertEquals("http://localhost:8080/iC4A", z.getUrl());
        // An unknown device number still yields an object, only with a null name.
        assertNull(service.getZarizeni(999).getNazev());
    }

    @Test
    public void getStravnikInfoLogsInWithCreditVydejnyAndToken() throws Exception {
        StravnikInfo info = login("jnovak", "heslo1");
        assertEquals("Jan", info.getJmeno());
        assertEquals("Novák", info.getPrijmeni());
        // The expected values are this diner's rows in fixture.sql.
        assertEquals(450.0, info.getKredit(), 0.001);
        assertArrayEquals(new int[] {1, 2}, ids(info.getVydejny()));
        // The service hands out tokens of 16 characters.
        assertEquals(16, info.getToken().length());
        // Petr's default výdejna 2 comes first
        assertArrayEquals(new int[] {2, 1}, ids(login("pnovak", "heslo2").getVydejny()));
    }

    @Test
    public void refusalsGiveEmptyAnswers() throws Exception {
        // A wrong password or an empty login returns an info object with a null token rather than
        // throwing.
        assertNull(login("jnovak", "wrong").getToken());
        assertNull(service.getStravnikInfo(DEVICE, "", heslo("", "heslo1")).getToken());
        login("jnovak", "heslo1");
        JidelnicekObjednavky wrong = service.getJidelnicekObjednavky(DEVICE, "jnovak", heslo("jnovak", "heslo1"), 1, otisk(2));
        assertNull(wrong.getChody());
        // A bad signature on getPlatbyInfo gives an empty string, not null.
        assertEquals("", service.getPlatbyInfo(DEVICE, "jnovak", heslo("jnovak", "heslo1"), "x"));
    }

    @Test
    public void jidelnicekListsMenuPricesAllergensAndOrders() throws Exception {
        login("jnovak", "heslo1");
        JidelnicekObjednavky j = jidelnicek();
        assertEquals(3, j.getChody().length);
        assertEquals(2, j.getTypy_chodu().length);
        assertEquals(2, j.getAlergeny().length);
        assertEquals("Lepek", j.getAlergeny()[0].getNazev());
        assertEquals("Vejce", j.getAlergeny()[1].getNazev());
        Jidelnicek rizek = null;
        for (Jidelnicek jd : j.getJidelnicek()) {
            // Matching on day(1) works only because the menu dates carry no time of day.
            if (jd.getDatum().equals(day(1)) && jd.getId_chod() == 1) {
                rizek = jd;
            }
        }
        assertEquals("Řízek s bramborem", rizek.getNazev());
        assertEquals(40.0, rizek.getCena(), 0.001);
        // Two pieces are left for this course tomorrow, which is why
        // setObjRefusesWhatItsRulesForbid sees three refused.
        assertEquals(2, rizek.getZbyvajicichKusuLimit());
        assertTrue(rizek.getLzeObj_ukonceni_objednavek());
        // A course lists its allergens as ids, apart from the named list in getAlergeny.
        assertArrayEquals(new Integer[] {1, 3}, rizek.getAlergeny());
    }

    @Test
    public void orderShowsUpLowersCreditAndCancelTakesItBack() throws Exception {
        login("jnovak", "heslo1");
        // One piece of course 1 at 40 lowers the credit from 450 to 410.
        VysledekObjednavky v = objednat(day(1), 1, 1, 0, 0);
        assertEquals("Objednávka byla provedena", v.getStav());
        assertEquals(410.0, v.getKredit(), 0.001);
        assertEquals(1, v.getZmenyObj().length);
        assertEquals(1, v.getZmenyObj()[0].getPocet_kusu_objednano());

        JidelnicekObjednavky j = jidelnicek();
        Objednavky ob = null;
        for (Objednavky o : j.getObjednavky()) {
            if (o.getDatum().equals(day(1))) {
                ob = o;
            }
        }
        assertEquals(1, ob.getId_chod());
        assertEquals(1, ob.getPocet_kusu_objednano());
        assertTrue(ob.isZruseni_povoleno());
        assertTrue(service.getObjednavkyInfo(DEVICE, "jnovak", heslo("jnovak", "heslo1"), otisk()).contains("Řízek s bramborem"));

        // A negative count in the second pair cancels the piece: the 40 returns, the credit is 450
        // again and no changes remain.
        v = objednat(day(1), 0, 0, 1, -1);
        assertEquals("Objednávka byla provedena", v.getStav());
        assertEquals(450.0, v.getKredit(), 0.001);
        assertEquals(0, v.getZmenyObj().length);
        assertTrue(!service.getObjednavkyInfo(DEVICE, "jnovak", heslo("jnovak", "heslo1"), otisk()).contains("Řízek s bramborem"));
    }

    @Test
    public void setObjRefusesWhatItsRulesForbid() throws Exception {
        login("jnovak", "heslo1");
        assertEquals("Termín pro objednání nebo odhlášení již uplynul", objednat(day(0), 2, 1, 0, 0).getStav());
        // Three pieces exceed the two left.
        assertEquals("Nedostatek volných kusů", objednat(day(1), 1, 3, 0, 0).getStav());
        // Ten pieces of course 2 cost more than the credit.
        assertEquals("Nedostatečný kredit", objednat(day(1), 2, 10, 0, 0).getStav());
        // useDonation 2 is no subsidy, as the services count the credit: 400 < 90 + 4 * 90
        TestDb.execute("UPDATE rtr_setting SET settingValue = 2 WHERE settingKey = 'useDonation'");
        assertEquals("Nedostatečný kredit", objednat(day(1), 2, 5, 0, 0).getStav());
        // Refused because no piece of course 2 is ordered.
        assertEquals("Nelze odhlásit více kusů, než je objednáno a nevydáno", objednat(day(1), 0, 0, 2, -1).getStav());
        // Five days ahead has no menu row for course 1.
        assertEquals("Jídlo není v jídelníčku", objednat(day(5), 1, 1, 0, 0).getStav());
        TestDb.execute("UPDATE rtr_setting SET settingValue = 1 WHERE settingKey = 'onlyOneMessPerDay'");
        // With onlyOneMessPerDay set, the first meal of the day passes and a second course on the
        // same day is refused.
        assertEquals("Objednávka byla provedena", objednat(day(1), 1, 1, 0, 0).getStav());
        assertEquals("Lze objednat jen jedno jídlo za den", objednat(day(1), 3, 1, 0, 0).getStav());
        TestDb.execute("UPDATE rtr_setting SET settingValue = 1 WHERE settingKey = 'blockOrders'");
        // The same order now gets the blocking message, so blockOrders takes precedence over the
        // one-meal rule.
        assertEquals("Objednávání je momentálně zablokováno", objednat(day(1), 3, 1, 0, 0).getStav());
        // GetKonto in the database confirms that only the one accepted order, 40 out of 450, was
        // charged.
        assertEquals(410.0, ((Number) TestDb.value("SELECT GetKonto(1, '1')")).doubleValue(), 0.001);
    }

    @Test
    public void htmlInfosShowPaymentsOrdersCanteenAndDiner() throws Exception {
        login("jnovak", "heslo1");
        String h = heslo("jnovak", "heslo1");
        String platby = service.getPlatbyInfo(DEVICE, "jnovak", h, otisk());
        // Passing the HTML as the message prints the whole page when a check fails.
        assertTrue(platby, platby.contains("<td class=alignright>300.0 Kč</td>") && platby.contains("<td>Převodem</td>"));
        String objednavky = service.getObjednavkyInfo(DEVICE, "jnovak", h, otisk());
        assertTrue(objednavky, objednavky.contains("Svíčková na smetaně") && objednavky.contains("<td class=alignright>40.0 Kč</td>"));
        // an order from a source that tzdrojeobj does not hold is listed all the same
        TestDb.execute("UPDATE tobjednavky SET ZdrojObj_Id = 9 WHERE Objednavka_Id = 1");
        objednavky = service.getObjednavkyInfo(DEVICE, "jnovak", h, otisk());
        assertTrue(objednavky, objednavky.contains("Svíčková na smetaně"));
        String zarizeni = service.getZarizeniKompletInfo(DEVICE, "jnovak", h, otisk());
        assertTrue(zarizeni, zarizeni.contains("<td>Školní jídelna Telroto</td>") && zarizeni.contains("<td>Česká spořitelna</td>"));
        String stravnik = service.getStravnikKompletInfo(DEVICE, "jnovak", h, otisk());
        // The diner page shows the birth date in the day.month.year form.
        assertTrue(stravnik, stravnik.contains("<td>17.05.1980</td>") && stravnik.contains("<td>Dospělí</td>") && stravnik.contains("<td>9.A</td>"));
    }
}
