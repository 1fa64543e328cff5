/*
 * Tests Res, the terminal service: a diner's orders for today, issuing a piece, the counts still
 * to issue, and diner search. Each request is signed with TestDb.sign over the fixed string, the
 * arguments, the terminal token and a creation time. Each reply carries a password over the fixed
 * string, its own fields and the token, which the tests recompute. The helpers stamp a fresh
 * creation time on every call, because a request two minutes old is refused as stale.
 */
package cz.telroto.res;

import static cz.telroto.TestDb.sign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.telroto.TestDb;
import java.math.BigDecimal;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;

public class ResTest {

    private static final String FIXED = "telrotoTerminal";
    private static final String TOKEN = "TERM-TOKEN";

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    /**
     * Signs the same cip, terminal, token and created values that it sends, so the request always
     * passes the signature check.
     */
    private ResOrder getOrd(String cip, int terminal) throws Exception {
        Date created = new Date();
        return new Res().getOrd(cip, terminal, TOKEN, created, sign(FIXED, cip, terminal, TOKEN, created));
    }

    private ResResult setOrd(int idObj) throws Exception {
        Date created = new Date();
        // Issues from order idObj; the two 1s are signed in the same places as they are sent.
        return new Res().setOrd(idObj, 1, 1, TOKEN, created, sign(FIXED, idObj, 1, TOKEN, created));
    }

    private ResMeals getMeals() throws Exception {
        Date created = new Date();
        return new Res().getMeals(1, TOKEN, created, sign(FIXED, 1, TOKEN, created));
    }

    /**
     * Joins the items' symbols in reply order, so both the content and the order of a list can be
     * checked with one string such as "AC".
     */
    private static String symbols(ResItem[] items) {
        String s = "";
        for (ResItem i : items) {
            s += i.getRtrSymb();
        }
        return s;
    }

    @Test
    public void getOrdListsTodaysOrdersWithSymbolsAndCredit() throws Exception {
        ResOrder order = getOrd("CHIP001", 1);
        assertEquals("OK", order.getState());
        assertEquals("Jan", order.getName());
        assertEquals("Novák", order.getSurname());
        assertEquals(450.0, order.getAccount(), 0.001);
        assertEquals("AC", symbols(order.getOrdItem()));
        assertEquals("Oběd 1", order.getOrdItem()[0].getName());
        assertEquals(0, order.getOrdItemAll().length);
        // The reply password covers name, surname, account, itemsInfo, 0, state and token in that
        // order; a change to any of these fields must keep the same order.
        assertEquals(sign(FIXED, "Jan", "Novák", 450.0, order.getItemsInfo(), 0, "OK", TOKEN), order.getPassword());
    }

    @Test
    public void templatesOfTodaysWeekdayServeAndOthersDoNot() throws Exception {
        // MySQL WEEKDAY gives 0 for Monday, so +1 gives today's day as 1 to 7 starting Monday.
        // Templates set to today keep both items and give item 0 priority 1.
        TestDb.execute("UPDATE rtr_sablony SET dayOfWeek = WEEKDAY(CURRENT_DATE) + 1");
        ResOrder order = getOrd("CHIP001", 1);
        assertEquals("AC", symbols(order.getOrdItem()));
        assertEquals("Oběd 1", order.getOrdItem()[0].getName());
        assertEquals(1, order.getOrdItem()[0].getPriority());
        // Setting every template to tomorrow's weekday empties today's list.
        TestDb.execute("UPDATE rtr_sablony SET dayOfWeek = WEEKDAY(CURRENT_DATE + INTERVAL 1 DAY) + 1");
        assertEquals(0, getOrd("CHIP001", 1).getOrdItem().length);
    }

    @Test
    public void issuingOnePieceMovesItOutOfTheListAndLowersTheCount() throws Exception {
        ResResult result = setOrd(1);
        assertTrue(result.getResult());
        // stripTrailingZeros is needed because BigDecimal.equals also compares scale, so 0.00
        // would not equal ZERO.
        assertEquals(BigDecimal.ZERO, result.getCoutMeals().stripTrailingZeros());
        // The issued order row records VydanoZdroj 2.
        assertEquals(2, TestDb.value("SELECT VydanoZdroj FROM tobjednavky WHERE Objednavka_Id = 1"));

        ResOrder order = getOrd("CHIP001", 1);
        assertEquals("C", symbols(order.getOrdItem()));
        assertEquals(1, order.getOrdItemAll().length);
        assertEquals(Integer.valueOf(1), order.getOrdItemAll()[0].getId());
        // The issued piece is listed with id 1 and available false.
        assertFalse(order.getOrdItemAll()[0].getAvailable());

        ResMeals meals = getMeals();
        assertEquals("OK", meals.getState());
        // Only A's count falls, from 1 to 0; C keeps its 1.
        assertEquals(0, meals.getResMeals()[0].getCount().intValue());
        assertEquals(1, meals.getResMeals()[1].getCount().intValue());

        // the last piece is issued: a second issue is refused
        assertFalse(setOrd(1).getResult());
    }

    @Test
    public void issueCountsTheDinersOfAZeroEndDateByTheirOwnRecord() throws Exception {
        // Jan's expired record in the other category, and Petr's record that ends '0000-00-00'
        // with the same course today
        TestDb.execute("INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, Hromadny, PlatnostOd, PlatnostDo, Cip_Id, Kategorie_Id, SimulaceKr, LimitKr)"
                + " VALUES (5, 1, 0, CURRENT_DATE - INTERVAL 3 YEAR, CURRENT_DATE - INTERVAL 2 YEAR, 1, 2, 0, 0)");
        TestDb.execute("UPDATE tstravnici SET PlatnostDo = '0000-00-00' WHERE Stravnik_Id = 2");
        // Adds Petr's order for course 1 today, with platne 0.
        TestDb.execute("INSERT INTO tobjednavky (Objednavka_Id, Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, KusuC2, VydanoKusu, platne)"
                + " VALUES (3, 2, 1, CURRENT_DATE, 1, 1, 1, 0, 0, 0)");
        ResResult result = setOrd(1);
        assertTrue(result.getResult());
        // The expected 1 is Petr's piece still to be issued. It is counted although his record
        // ends '0000-00-00', and Jan's extra expired record does not add to it.
        assertEquals(1, result.getCoutMeals().intValue());
    }

    @Test
    public void getMealsCountsWhatIsStillToBeIssuedAndSignsIt() throws Exception {
        ResMeals meals = getMeals();
        assertEquals("OK", meals.getState());
        assertEquals(2, meals.getResMeals().length);
        assertEquals("Oběd 1", meals.getResMeals()[0].getName());
        assertEquals("A", meals.getResMeals()[0].getRtrSymb());
        assertEquals(1, meals.getResMeals()[0].getCount().intValue());
        assertEquals("C", meals.getResMeals()[1].getRtrSymb());
        // The meals password covers state, mealsInfo, the creation time in epoch milliseconds and
        // the token.
        assertEquals(sign(FIXED, "OK", meals.getMealsInfo(), meals.getDateCreate().getTime(), TOKEN), meals.getPassword());
    }

    @Test
    public void searchFindsDinersBySurnameAndByActivePin() throws Exception {
        Date created = new Date();
        // Surname search returns Jan then Petr, both from the fixture, each with category, group,
        // class and organization filled in.
        ResSearch found = new Res().getSearchList("surname", "Novák", 1, TOKEN, created, sign(FIXED, "surname", "Novák", 1, TOKEN, created));
        assertEquals(2, found.getSearchList().length);
        ResSearchItem jan = found.getSearchList()[0];
        assertEquals("Jan", jan.getName());
        assertEquals("CHIP001", jan.getCode());
        assertEquals("1;Dospělí", jan.getCategory());
        assertEquals("Zaměstnanci", jan.getGroup());
        assertEquals("9.A", jan.getMclass());
        assertEquals("Telroto s.r.o.", jan.getOrganization());
        assertEquals("Petr", found.getSearchList()[1].getName());
        assertEquals("CHIP002", found.getSearchList()[1].getCode());
        // The search password is signed over the found chip codes joined in list order, then the
        // token.
        assertEquals(sign(FIXED, "CHIP001CHIP002", TOKEN), found.getPassword());

        // PIN 4321 is active only for Petr
        found = new Res().getSearchList("pin", "4321", 1, TOKEN, created, sign(FIXED, "pin", "4321", 1, TOKEN, created));
        assertEquals(1, found.getSearchList().length);
        assertEquals("CHIP002", found.getSearchList()[0].getCode());
    }

    @Test
    public void badRequestsGetTheirErrorState() throws Exception {
        assertEquals("Chybí kód čipu", getOrd("", 1).getState());
        assertEquals("Neznámý čip", getOrd("NOCHIP", 1).getState());
        Date created = new Date();
        // Appending "0" breaks only the signature, so the refusal comes from the signature check
        // alone.
        ResOrder wrong = new Res().getOrd("CHIP001", 1, TOKEN, created, sign(FIXED, "CHIP001", 1, TOKEN, created) + "0");
        assertEquals("Nesouhlasí podpis požadavku", wrong.getState());
        // An error reply is signed over just its state and the token, and carries no diner data.
        assertEquals(sign(FIXED, wrong.getState(), TOKEN), wrong.getPassword());
        assertNull(wrong.getName());
        // A creation time 120 s in the past is rejected as stale even though its signature is
        // correct.
        Date stale = new Date(System.currentTimeMillis() - 120000);
        assertEquals("Požadavek je prošlý", new Res().getOrd("CHIP001", 1, TOKEN, stale, sign(FIXED, "CHIP001", 1, TOKEN, stale)).getState());
    }
}
