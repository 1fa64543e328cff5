/*
 * Serves terminals over a SOAP web service with four operations: getOrd lists today's orders for a
 * card code, setOrd issues one piece of an order, getMeals reports remaining pieces per displayed
 * meal, and getSearchList finds Tstravnici records by field. Every operation reloads
 * /iReS.properties and checks ReSEnable and its inputs. It can also check the age of created, then
 * compares a SHA-256 request signature before any database work through the EntityManager from
 * LocalResourceFactory. Replies, including most error replies, are signed the same way over
 * fixedToken and chosen response fields. Prop turns each value into text and
 * Security.getPseudoSign hashes the concatenation in argument order, so the order of Prop
 * arguments is part of the wire contract.
 */
package cz.telroto.res;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.RtrMeals;
import cz.telroto.dat.RtrMesses;
import cz.telroto.dat.RtrSablony;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.RtrSymbols;
import cz.telroto.dat.RtrTerminals;
import cz.telroto.dat.Tchody;
import cz.telroto.dat.Tcipy;
import cz.telroto.dat.Tkategorie;
import cz.telroto.dat.Tobjednavky;
import cz.telroto.dat.Torg;
import cz.telroto.dat.Tpiny;
import cz.telroto.dat.Tskupiny;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Ttridy;
import cz.telroto.dat.Tvlastchodu;
import cz.telroto.dat.Tzakvyd;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 * Holds no fields: every operation loads its own settings and obtains its EntityManager on each
 * call, so calls share nothing through this class.
 */
@WebService(serviceName = "Res")
public class Res {

    /**
     * Stateless holder for the signing helper shared by all four operations and their error paths.
     */
    private static class Security {

        /**
         * Joins the text of each Prop in argument order with no separator and hashes the result,
         * e.g. Prop("K"), Prop(5), Prop("t") hash the string "K5t". A null value contributes an
         * empty string, and the result is null if hash256 cannot hash.
         */
        public static String getPseudoSign(Prop... contents) {
            StringBuilder sb = new StringBuilder();
            for (Prop content : contents) {
                sb.append(content.getSignedContent());
            }
            return hash256(sb.toString());
        }
    }

    /**
     * Wraps one value to be signed; its text form is what the caller must reproduce exactly for
     * the signatures to match.
     */
    private static class Prop {

        /**
         * The wrapped value; getSignedContent replaces a Date stored here with its millisecond
         * count as a Long, so a repeated call sees the Long.
         */
        private Object o;

        public Prop(Object o) {
            this.o = o;
        }

        /**
         * Only String, Integer, Long, Float, Double and Date produce text; null and every other
         * type, including Boolean, Short and BigDecimal, produce an empty string.
         */
        public String getSignedContent() {
            if (o == null) {
                return "";
            }
            // A Date is signed as its epoch milliseconds, which do not depend on any time zone,
            // and then goes through the number formatting below.
            if (o instanceof Date) {
                o = ((Date) o).getTime();
            }
            if (o instanceof String) {
                return (String) o;
            }
            if (o instanceof Integer || o instanceof Long || o instanceof Float || o instanceof Double) {
                // Locale.US formatting groups thousands with commas and keeps at most three
                // fraction digits, e.g. 86400000L becomes "86,400,000", 1200 becomes "1,200", 12.5
                // stays "12.5" and 1.23456 becomes "1.235".
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                return nf.format(o);
            }
            return "";
        }
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters, or null if the digest
     * or charset lookup throws.
     */
    private static String hash256(String dat) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(dat.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        byte[] hash = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so every
            // byte gives exactly two digits: byte 0x0a becomes 0x10a, "10a", then "0a"; byte -1
            // becomes 0x1ff, "1ff", then "ff".
            sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Reports whether the Tstravnici row with this id is valid now: true only when the named query
     * returns a single result that casts to Integer; no result, several results or another type
     * all give false.
     */
    private boolean validStrav(int i) {
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnqa = ema.createNamedQuery("Tstravnici.findActualStravnikPlatnost");
        cnqa.setParameter("stravnikId", i);
        cnqa.setParameter("casDo", new Date());
        try {
            ((Integer) cnqa.getSingleResult()).intValue();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Web service operation
     */
    @WebMethod(operationName = "getOrd")
    public ResOrder getOrd(@WebParam(name = "cipKod") String cipKod, @WebParam(name = "terminalId") int vydId, @WebParam(name = "token") String token, @WebParam(name = "created") Date created, @WebParam(name = "password") String password) {
        // getOrd passes a fixed chain of gates: settings, ReSEnable, cipKod, terminal id, token,
        // created, signature, terminal, card, Tstravnici row, validity, Tstravnicistat, Tkategorie
        // and optionally the account. The first failure returns with state set to the matching
        // error text from the settings. Only after all of them does it build the issuable list,
        // the ordItemState code and the display list of everything else for today.
        Logger logger = Logger.getLogger(Res.class);
        // Created up front so each early return only needs to fill state, token and password.
        ResOrder order = new ResOrder();

        logger.debug("####################");
        logger.debug("Vstup: cipKod: " + cipKod + " terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);

        // READ SETTINGS
        Properties prop = new Properties();
        // Settings are read from the classpath on every call rather than cached, so all gates
        // below see the current file contents.
        try (InputStream in = Res.class.getResourceAsStream("/iReS.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            //nastaveni nelze nacist
            order.setState("");
            logger.error("chyba nacitani nastaveni=" + ex);
            order.setToken(token);
            // Without settings there is no fixedToken, so this path alone returns an empty
            // password instead of a signature.
            order.setPassword("");
            return order;
        }

        // SERVICE IS DISABLED
        if (!prop.getProperty("ReSEnable").equals("1")) {
            order.setState("");
            order.setToken(token);
            // Every error reply in getOrd signs fixedToken, state and token in that order, so the
            // terminal can verify the error text it receives.
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        // CHECK FOR VALID SESSION
        if (cipKod == null || cipKod.equals("")) {
            //chyba vstupu
            order.setState(prop.getProperty("errorInCip"));
            logger.error("chyba vstupu - cipKod=" + cipKod);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        // Zero is accepted here; only negative terminal ids are rejected, and an unknown id fails
        // later at the terminal lookup.
        if (vydId < 0) {
            //chyba vstupu
            order.setState(prop.getProperty("errorInVyd"));
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        if (token == null || token.equals("")) {
            //chyba vstupu
            order.setState(prop.getProperty("errorInToken"));
            logger.error("chyba vstupu - token=" + token);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        // CHECK CREATED IF ENABLED
        if (prop.getProperty("checkCreated").equals("1")) {
            // Date is an absolute instant, so the Prague zone on the Calendar does not change the
            // comparison; it only fixes how the Calendar would split the instant into fields.
            if (created == null || (created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime()))) {
                //chyba vstupu
                order.setState(prop.getProperty("errorInCreated"));
                logger.error("chyba vstupu - created=" + created);
                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            // timeoutCreated is parsed as an int count of milliseconds and subtracted from the
            // current instant.
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(prop.getProperty("timeoutCreated")));
            if (created.before(nowDT.getTime())) {
                order.setState(prop.getProperty("errorInCreatedTimeout"));
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }
        }

        // CHECK HASH
        String sign = Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(cipKod), new Prop(vydId), new Prop(token), new Prop(created));
        // Exact string comparison, so the client must send the lowercase hex digest.
        if (!sign.equals(password)) {
            //nesedi otisk
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            order.setState(prop.getProperty("errorInPassword"));
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }



        // CHECK TERMINAL
        EntityManager ema = LocalResourceFactory.getEntityManager();

        Query cnq = ema.createNamedQuery("RtrTerminals.findById");
        cnq.setParameter("id", vydId);
        // Only an initial value; every path that continues past the catch has replaced it with the
        // loaded row.
        RtrTerminals terminal = new RtrTerminals();
        try {
            terminal = (RtrTerminals) cnq.getSingleResult();
            // Each loaded entity is refreshed so its fields come from the current database row
            // rather than from state the EntityManager already holds.
            ema.refresh(terminal);
        } catch (Exception ex) {
            //chyba
            order.setState(prop.getProperty("errorLoadTerminal"));
            logger.error("chyba - nacitani terminalu=" + vydId + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }


        // CHECK CARD
        logger.debug("nacitani cipu=" + cipKod);
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        // The named query is read as the card's Integer id; no match, several matches or a
        // non-Integer result all end in errorLoadCip.
        cnq.setParameter("cipKod", cipKod);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            // chyba
            order.setState(prop.getProperty("errorLoadCip"));
            logger.error("chyba - nacitani cipu=" + cipKod + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }


        // CHECK STRAVNIK ID
        logger.debug("nacitani stravnika, cipID=" + cipId);
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        // Evaluated against the current time, so only the Tstravnici row matching this card now is
        // taken; none or several end in errorLoadStr.
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            // chyba
            order.setState(prop.getProperty("errorLoadStr"));
            logger.error("chyba - nacitani stravnika, cipID=" + cipId + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        // A second, separate validity check on the found id through validStrav; a row found above
        // can still fail here with errorLoadPlatnost.
        if (!validStrav(strav.getStravnikId())) {
            // chyba
            order.setState(prop.getProperty("errorLoadPlatnost"));
            logger.error("chyba - platnost stravnika, ID=" + strav.getStravnikId());
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        //INFO
        logger.debug("nacitani INFO stravnika, ID=" + strav.getStravnikId());

        // Tstravnicistat supplies the name and surname for the reply; Tkategorie below supplies
        // velikostPorce, which later selects meals, symbols and the display query.
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
        } catch (Exception ex) {
            // chyba
            order.setState(prop.getProperty("errorLoadInfo"));
            logger.error("chyba - nacitani INFO stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        //KATEGORIE
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            // chyba
            order.setState(prop.getProperty("errorLoadKateg"));
            logger.error("chyba - nacitani kategorie stravnika, Kateg_ID=" + strav.getKategorieId() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        order.setName(stravStat.getStravnikJmeno());
        order.setSurname(stravStat.getStravnikPrijmeni());
        // velikostPorce is narrowed with shortValue for the response field.
        order.setMealSize(kateg.getVelikostPorce().shortValue());
        logger.debug("-strávník: " + stravStat.getStravnikJmeno() + ", " + stravStat.getStravnikPrijmeni());

        // LOAD KONTO
        if (prop.getProperty("loadKonto").equals("1")) {
            // Donation check
            try {
                cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
                cnq.setParameter("settingKey", "useDonation");
                RtrSetting rtrSet = new RtrSetting();
                // dotace defaults to "1" and stays so when the useDonation setting is missing or
                // unreadable; only a stored value other than 1 turns it into "0".
                String dotace = "1";
                try {
                    rtrSet = (RtrSetting) cnq.getSingleResult();
                    ema.refresh(rtrSet);
                    if (rtrSet.getSettingValue().intValue() == 1) {
                        dotace = "1";
                    } else {
                        dotace = "0";
                    }
                } catch (Exception ex) {
                    // nastavení nenalezeno - použit default
                    logger.error("chyba - nacitani nastaveni dotaci, def dotace=1 " + ex);
                }


                // The database function GetKonto receives the id and dotace as a string; the
                // single-column result is cast to Vector and its first element to Double, and any
                // failure in this block ends the call with errorLoadKonto.
                cnq = ema.createNativeQuery("SELECT GetKonto(?,?)");
                cnq.setParameter(1, strav.getStravnikId());
                cnq.setParameter(2, dotace);
                Vector vec = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();
                order.setAccount((Double) listIterDetail.next());
                logger.debug("-konto: " + order.getAccount());
            } catch (Exception ex) {
                // chyba
                order.setState(prop.getProperty("errorLoadKonto"));
                logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }
        }

        // load list

        cnq = ema.createNativeQuery("SELECT * FROM tobjednavky AS t LEFT JOIN rtr_sablony as sab ON sab.id = (SELECT r.id from rtr_sablony as r where (current_date BETWEEN r.platiOd AND r.platiDo) AND (r.id_kategorie = ? OR r.id_kategorie = 0) AND ((r.dayOfWeek = (WEEKDAY(current_date)+1)) OR (r.dayOfWeek=0) OR (r.dayOfWeek is NULL)) AND r.variant = t.chod_Id AND r.id_misto = t.vydejna_Id ORDER BY r.id_kategorie DESC, r.dayofweek DESC, r.priority DESC LIMIT 1) WHERE t.platne >= 0 AND t.stravnik_Id = ? AND t.datum = current_date AND t.vydanoKusu < t.kusu AND t.kusu > 0 AND (current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))", Tobjednavky.class);
        // Positional parameters follow the placeholders: 1 is the category inside the subquery, 2
        // is the Tstravnici id in the outer WHERE.
        cnq.setParameter(1, strav.getKategorieId());
        cnq.setParameter(2, strav.getStravnikId());
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            //chyba
            order.setState(prop.getProperty("errorLoadObjednavky"));
            logger.error("chyba - nacitani objednavek, ID=" + strav.getStravnikId() + "vydejnaID=" + terminal.getPlaceId() + "datum=" + new Date() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        logger.debug("-objednavky: " + resultList);


        List itemList = new ArrayList();
        // hasNV marks an order skipped because it belongs to another place; hasNW marks one
        // skipped because this terminal has no RtrMeals entry for it or is outside that entry's
        // time. Both only matter when no item remains.
        Boolean hasNW = false;
        Boolean hasNV = false;
        // One snapshot of now serves every order in the loop, so all comparisons use the same
        // instant.
        Calendar calN = new GregorianCalendar();
        calN.setTime(new Date());

        // Reused for each order; both are fully reset from the RtrMeals row before every
        // comparison.
        Calendar limitOd = new GregorianCalendar();
        Calendar limitDo = new GregorianCalendar();

        Tobjednavky obj = new Tobjednavky();
        ListIterator listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {
            obj = (Tobjednavky) listIterSETACK.next();
            ema.refresh(obj);

            //check place
            if (!obj.getVydejnaId().equals(terminal.getPlaceId())) {
                logger.debug("Tento chod je k výdeji na jiné výdejně - preskakuji");
                logger.debug("vydejnaId:" + obj.getVydejnaId() + " mealId:" + obj.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
                hasNV = true;
                continue;
            }
            //check time
            try {
                // The terminal's RtrMeals entry for this meal and portion size, evaluated at the
                // current time; no match or several matches skip the order and set hasNW.
                cnq = ema.createNamedQuery("RtrMeals.findByMealIdTerminalIdTest");
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setParameter("mealId", obj.getChodId());
                cnq.setParameter("velikostPorce", kateg.getVelikostPorce());
                cnq.setParameter("casD", new Date());
                RtrMeals rMeals = (RtrMeals) cnq.getSingleResult();
                ema.refresh(rMeals);
                //nastaveni kon. casu nadnesenim na dnesni den
                limitOd.setTime(rMeals.getVydejod());
                limitDo.setTime(rMeals.getVydejdo());
                limitOd.set(calN.get(Calendar.YEAR), calN.get(Calendar.MONTH), calN.get(Calendar.DAY_OF_MONTH));
                limitDo.set(calN.get(Calendar.YEAR), calN.get(Calendar.MONTH), calN.get(Calendar.DAY_OF_MONTH));
                //porovnani na aktualni cas
                if (calN.before(limitOd) || calN.after(limitDo)) {
                    logger.debug("Tento chod je mimo cas jeho vydeje na tomto terminalu dle rtr_meals - preskakuji");
                    logger.debug("terminalId:" + terminal.getId() + " mealId:" + obj.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
                    hasNW = true;
                    continue;
                }

            } catch (Exception ex) {
                logger.info("Tento chod neni definovan pro tento terminal v rtr_meals - preskakuji");
                logger.info("terminalId:" + terminal.getId() + " mealId:" + obj.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
                hasNW = true;
                continue;
            }

            // From here a lookup failure only degrades the item: name and terminal symbol take the
            // errorLoadChod and errorLoadChodSymb texts and the item is still listed.
            ResItem item = new ResItem();
            //TCHODY - nazev, zkratka
            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", obj.getChodId());
            // If the Tchody lookup fails, chod stays this empty instance and the later lookups
            // that use chod.getChodId() take their id from it rather than from the order.
            Tchody chod = new Tchody();
            try {
                chod = (Tchody) cnq.getSingleResult();
                ema.refresh(chod);
                item.setName(chod.getChodTxt());
                item.setMealSymb(chod.getZkratkaChodu());
            } catch (Exception ex) {
                // chyba
                item.setName(prop.getProperty("errorLoadChod"));
                item.setRtrSymb(prop.getProperty("errorLoadChodSymb"));
                logger.error("chyba - nacitani Tchody;" + ex);
                logger.error("chodId:" + obj.getChodId());
            }
            //RTR SYMBOLY - symbol chodu na terminalu
            try {
                // The terminal symbol for this meal, portion size, terminal and indexCeny 1;
                // setMaxResults(1) caps the query at one row, so duplicate rows do not make
                // getSingleResult throw.
                cnq = ema.createNamedQuery("RtrSymbols.findByChodId");
                cnq.setParameter("chodId", chod.getChodId());
                cnq.setParameter("velikostPorce", kateg.getVelikostPorce());
                cnq.setParameter("indexCeny", 1);
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setMaxResults(1);

                RtrSymbols rtrSym = (RtrSymbols) cnq.getSingleResult();
                ema.refresh(rtrSym);
                item.setRtrSymb(rtrSym.getSymbol());
            } catch (Exception ex) {
                // chyba
                item.setName(prop.getProperty("errorLoadChod"));
                item.setRtrSymb(prop.getProperty("errorLoadChodSymb"));
                logger.error("chyba - nacitani RtrSymbols;" + ex);
                logger.error("chodID:" + chod.getChodId() + " velikostPorce:" + kateg.getVelikostPorce() + " indexCeny:1 terminalId:" + terminal.getId());
            }

            //vlastnosti chodu
            try {
                cnq = ema.createNamedQuery("Tvlastchodu.findByVlastChoduId");
                // The attribute id comes from the order itself, not from chod.
                cnq.setParameter("vlastChoduId", obj.getVlastChoduId());
                Tvlastchodu vlastCh = (Tvlastchodu) cnq.getSingleResult();
                ema.refresh(vlastCh);
                item.setMealAttribute(vlastCh.getVlastChoduTxt());
            } catch (Exception ex) {
                // chyba
                item.setName(prop.getProperty("errorLoadChod"));
                item.setRtrSymb(prop.getProperty("errorLoadChodSymb"));
                logger.error("chyba - nacitani Tvlastchodu;" + ex);
                logger.error("vlastChoduId:" + obj.getVlastChoduId());
            }

            //RTR SABLONA

            try {
                // Same template choice as the list query but through a named query with
                // getMWeekDay of now; its first row's poradiJid becomes the item's priority.
                cnq = ema.createNamedQuery("RtrSablony.findByMistoVariantKateg");
                cnq.setParameter("idMisto", terminal.getPlaceId());
                cnq.setParameter("variant", chod.getChodId());
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(new Date()));


                cnq.setMaxResults(1);
                RtrSablony rSab = (RtrSablony) cnq.getSingleResult();
                ema.refresh(rSab);

                item.setPriority(rSab.getPoradiJid());

            } catch (Exception ex) {
                // chyba
                item.setName(prop.getProperty("errorLoadChod"));
                item.setRtrSymb(prop.getProperty("errorLoadChodSymb"));
                logger.error("chyba - nacitani RtrSablony;" + ex);
                logger.error("idMisto:" + terminal.getPlaceId() + " variant:" + chod.getChodId() + " idKategorie:" + strav.getKategorieId());
            }

            //beep custom meal
            int beep = 0;
            try {
                cnq = ema.createNamedQuery("RtrMeals.findByMealIdTerminalId");
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setParameter("mealId", chod.getChodId());
                cnq.setParameter("velikostPorce", kateg.getVelikostPorce());

                RtrMeals rMeals = (RtrMeals) cnq.getSingleResult();
                ema.refresh(rMeals);
                beep = rMeals.getMoreBeep();
            } catch (Exception ex) {
                logger.error("chyba - nacitani zvuku chodu RtrMeals;" + ex);
                logger.error("terminalId:" + terminal.getId() + " mealId:" + chod.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
            }

            item.setBeep(beep);

            item.setCountAll(obj.getKusu());
            // Pieces left = kusu - vydanoKusu, e.g. kusu 2 and vydanoKusu 1 give 1; the query only
            // returned rows with vydanoKusu < kusu.
            item.setCountAvailable(obj.getKusu() - obj.getVydanoKusu());
            item.setId(obj.getObjednavkaId());
            itemList.add(item);
            logger.debug("+" + item.getId() + ", " + item.getName() + ", " + item.getRtrSymb());
        }

        // Ordering comes from ResItem's own comparison.
        Collections.sort(itemList);
        ResItem[] vys = (ResItem[]) itemList.toArray(new ResItem[itemList.size()]);
        order.setOrdItem(vys);
        // 0 means there is something to issue, or that nothing at all was found for today.
        order.setOrdItemState(0);

        // With an empty list the code chooses the reason: 2 when any order was skipped for this
        // terminal's RtrMeals window or definition, else 3 when any belonged to another place,
        // else 1 when this place has orders already fully issued inside their window; otherwise 0
        // remains. hasNW wins when both flags are set.
        if (itemList.size() <= 0) {
            if (hasNW) {
                order.setOrdItemState(2);
                logger.debug("status: jine okno");
            } else if (hasNV) {
                order.setOrdItemState(3);
                logger.debug("status: jina vydejna");
            } else {
                // load list VYDANO
                cnq = ema.createNativeQuery("SELECT * FROM tobjednavky AS t LEFT JOIN rtr_sablony as sab ON sab.id = (SELECT r.id from rtr_sablony as r where (current_date BETWEEN r.platiOd AND r.platiDo) AND (r.id_kategorie = ? OR r.id_kategorie = 0) AND ((r.dayOfWeek = (WEEKDAY(current_date)+1)) OR (r.dayOfWeek=0) OR (r.dayOfWeek is NULL)) AND r.variant = t.chod_Id AND r.id_misto = t.vydejna_Id ORDER BY r.id_kategorie DESC, r.dayofweek DESC, r.priority DESC LIMIT 1) WHERE t.platne >= 0 AND t.stravnik_Id = ? AND t.vydejna_Id = ? AND t.datum = current_date AND t.vydanoKusu >= t.kusu AND t.kusu > 0 AND (current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))", Tobjednavky.class);
                cnq.setParameter(1, strav.getKategorieId());
                cnq.setParameter(2, strav.getStravnikId());
                cnq.setParameter(3, terminal.getPlaceId());
                // Reset so a failure cannot leave the first query's rows in resultList.
                resultList = new ArrayList();
                try {
                    resultList = cnq.getResultList();
                } catch (Exception ex) {
                    //chyba
                    order.setState(prop.getProperty("errorLoadObjednavky"));
                    logger.error("chyba - nacitani objednavek vydanych, ID=" + strav.getStravnikId() + "vydejnaID=" + terminal.getPlaceId() + "datum=" + new Date() + ";" + ex);
                    order.setToken(token);
                    order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
                    return order;
                }
                if (!resultList.isEmpty()) {
                    //exists ord for place
                    order.setOrdItemState(1);
                    logger.debug("status: uz vydano");
                }
            }
        }

        // load list ALL
        List itemListAll = new ArrayList();
        // Lists today's orders at this place that this terminal cannot issue now: those outside
        // their template window, those fully issued inside it, or those with no rtr_meals row for
        // this terminal and portion size valid today and covering the current time. A missing
        // template turns both window tests into NULL, so such orders appear only through the
        // rtr_meals branch.
        cnq = ema.createNativeQuery("SELECT * FROM tobjednavky AS t LEFT JOIN rtr_sablony as sab ON sab.id = (SELECT r.id from rtr_sablony as r where (current_date BETWEEN r.platiOd AND r.platiDo) AND (r.id_kategorie = ? OR r.id_kategorie = 0) AND ((r.dayOfWeek = (WEEKDAY(current_date)+1)) OR (r.dayOfWeek=0) OR (r.dayOfWeek is NULL)) AND r.variant = t.chod_Id AND r.id_misto = t.vydejna_Id ORDER BY r.id_kategorie DESC, r.dayofweek DESC, r.priority DESC LIMIT 1) WHERE t.platne >= 0 AND t.stravnik_Id = ? AND t.vydejna_Id = ? AND t.datum = current_date AND t.kusu > 0 AND "
                + "((NOT(current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))) OR "
                + "(t.vydanoKusu >= t.kusu AND "
                + "(current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))) OR "
                + "NOT EXISTS (SELECT * FROM rtr_meals AS rma "
                + "WHERE rma.terminal_id = ? AND rma.meal_id = t.chod_Id AND rma.velikostPorce = ? "
                + "AND (current_date BETWEEN rma.vydejOd AND rma.vydejDo) "
                + "AND current_time BETWEEN TIME(rma.vydejOd) AND TIME(rma.vydejDo) )"
                + ")", Tobjednavky.class);
        // Five positional parameters in placeholder order: category, Tstravnici id, place,
        // terminal id, portion size.
        cnq.setParameter(1, strav.getKategorieId());
        cnq.setParameter(2, strav.getStravnikId());
        cnq.setParameter(3, terminal.getPlaceId());
        cnq.setParameter(4, terminal.getId());
        cnq.setParameter(5, kateg.getVelikostPorce());
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            //chyba
            order.setState(prop.getProperty("errorLoadObjednavky"));
            logger.error("chyba - nacitani objednavek, ID=" + strav.getStravnikId() + "vydejnaID=" + terminal.getPlaceId() + "datum=" + new Date() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }


        listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {
            obj = (Tobjednavky) listIterSETACK.next();
            // Unlike the first loop, a failure here only logs; the ResItemNoA is still added with
            // whatever fields were set before the exception.
            ema.refresh(obj);

            ResItemNoA itemA = new ResItemNoA();

            //TCHODY - nazev, zkratka
            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", obj.getChodId());
            Tchody chod = new Tchody();
            try {
                chod = (Tchody) cnq.getSingleResult();
                ema.refresh(chod);
                // priority from templates
                RtrSablony rSab = new RtrSablony();
                try {
                    cnq = ema.createNamedQuery("RtrSablony.findByMistoVariantKateg");
                    cnq.setParameter("idMisto", terminal.getPlaceId());
                    cnq.setParameter("variant", chod.getChodId());
                    cnq.setParameter("idKategorie", strav.getKategorieId());
                    cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(new Date()));

                    cnq.setMaxResults(1);
                    rSab = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(rSab);

                } catch (Exception ex) {
                    // chyba
                    logger.error("chyba - nacitani rtr sablony;" + ex);
                    logger.error("idMisto:" + terminal.getPlaceId() + " variant:" + chod.getChodId() + " idKategorie:" + strav.getKategorieId());
                }

                itemA.setPriority(rSab.getPoradiJid());
                itemA.setId(obj.getObjednavkaId());
                itemA.setMealSymb(chod.getZkratkaChodu());
                Calendar timeDisplay = new GregorianCalendar();
                // An order with pieces left shows when its template window opens; a fully issued
                // one shows vydejPosledniCas. Either way only the time of day is kept and moved
                // onto today, as with limitOd and limitDo above.
                if (obj.getKusu() > obj.getVydanoKusu()) {
                    itemA.setAvailable(true);
                    timeDisplay.setTime(rSab.getVydejOd()); //rtr sablony vydej od
                } else {
                    itemA.setAvailable(false);
                    timeDisplay.setTime(obj.getVydejPosledniCas()); //Tobjednavky vydano cas
                }
                Calendar actual = new GregorianCalendar();
                actual.setTime(new Date());
                timeDisplay.set(actual.get(Calendar.YEAR), actual.get(Calendar.MONTH), actual.get(Calendar.DAY_OF_MONTH)); //nastavim na aktualni den
                itemA.setTimeDisplay(timeDisplay.getTime());

            } catch (Exception ex) {
                // chyba
                logger.error("chyba - nacitani chodu;" + ex);
            }

            itemListAll.add(itemA);
            logger.debug("-neaktualni:" + itemA.getId() + ", " + itemA.getMealSymb() + ", " + itemA.getAvailable() + ", " + itemA.getTimeDisplay());
        }

        // Ordering comes from ResItemNoA's own comparison.
        Collections.sort(itemListAll);
        ResItemNoA[] vysA = (ResItemNoA[]) itemListAll.toArray(new ResItemNoA[itemListAll.size()]);
        order.setOrdItemAll(vysA);
        order.setToken(token);
        order.setState(prop.getProperty("setStateOK"));
        // Success signature: fixedToken, name, surname, account, getItemsInfo, ordItemState, state
        // and token in that order. Values of types Prop does not format, or null, contribute an
        // empty string.
        order.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(order.getName()), new Prop(order.getSurname()), new Prop(order.getAccount()), new Prop(order.getItemsInfo()), new Prop(order.getOrdItemState()), new Prop(order.getState()), new Prop(order.getToken())));
        logger.debug("OK");
        return order;
    }

    /**
     * Web service operation
     */
    @WebMethod(operationName = "setOrd")
    public ResResult setOrd(@WebParam(name = "idObj") int id, @WebParam(name = "terminalId") int vydId, @WebParam(name = "countMeals") int countMeals, @WebParam(name = "token") String token, @WebParam(name = "created") Date created, @WebParam(name = "password") String password) {
        // setOrd issues one piece of an order: after the settings, enable, input, created and
        // signature gates it loads the order in a transaction, rejects it when nothing is left,
        // stamps issue times, increments vydanoKusu, sets vydanoZdroj and commits. With countMeals
        // 1 it then reports the pieces still left for that meal at that place and day. Every reply
        // signs fixedToken, result and token.
        Logger logger = Logger.getLogger(Res.class);
        ResResult resResult = new ResResult();

        logger.debug("####################");
        logger.debug("Vydani objednavky: idObj: " + id + " terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);

        // READ SETTINGS
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/iReS.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            //nastaveni nelze nacist
            logger.error("chyba nacitani nastaveni=" + ex);
            // As in getOrd, a settings failure is the only reply with an empty password.
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword("");
            return resResult;
        }

        // SERVICE IS DISABLED
        if (!prop.getProperty("ReSEnable").equals("1")) {
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        // CHECK FOR VALID SESSION

        if (id < 0 || vydId < 0) {
            //chyba vstupu
            logger.error("chyba vstupu id=" + id + ", vydId=" + vydId);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        if (token == null || token.equals("")) {
            //chyba vstupu
            logger.error("chyba vstupu - token=" + token);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        // CHECK CREATED IF ENABLED
        if (prop.getProperty("checkCreated").equals("1")) {
            // Same created window as getOrd: not null, not in the future, and not older than
            // timeoutCreated milliseconds.
            if (created == null || (created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime()))) {
                //chyba vstupu
                logger.error("chyba vstupu - created=" + created);
                resResult.setResult(false);
                resResult.setToken(token);
                resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
                return resResult;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(prop.getProperty("timeoutCreated")));
            if (created.before(nowDT.getTime())) {
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                resResult.setResult(false);
                resResult.setToken(token);
                resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
                return resResult;
            }

        }

        // CHECK HASH
        String sign = Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(id), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            //nesedi otisk
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }


        EntityManager ema = LocalResourceFactory.getEntityManager();
        // The transaction starts before the order is read, so the read, the check and the update
        // form one unit; each early exit below rolls it back before returning.
        ema.getTransaction().begin();

        //check order
        logger.debug("nacitani objednavky, ID=" + id);
        Query cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaId");
        cnq.setParameter("objednavkaId", id);
        Tobjednavky obj = new Tobjednavky();
        try {
            obj = (Tobjednavky) cnq.getSingleResult();
            // Refresh brings in the current vydanoKusu so the check below sees issues committed by
            // other calls.
            ema.refresh(obj);
        } catch (Exception ex) {
            // chyba
            logger.error("chyba nacitani objednavky, ID=" + id + ";" + ex);
            ema.getTransaction().rollback();
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        // Nothing left to issue when kusu <= vydanoKusu, e.g. kusu 1 and vydanoKusu 1; the reply
        // is false and the row is left unchanged.
        if (obj.getKusu() <= obj.getVydanoKusu()) {
            logger.error("objednavka vydanoKusu >= kusu, ID=" + id);
            ema.getTransaction().rollback();
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        // First-issue stamps are written only while vydanoKusu is still 0, so later issues keep
        // the original first time.
        if (obj.getVydanoKusu() == 0) {
            // first issue
            obj.setVydejPrvniCas(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
            obj.setVydejPrvniDatum(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());

        }

        // The last-issue stamps change on every issue; each value comes from its own
        // Calendar.getInstance call and holds the full instant.
        obj.setVydejPosledniCas(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
        obj.setVydejPosledniDatum(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());

        // Each call issues exactly one piece whatever kusu is: an order with kusu 3 needs three
        // successful calls.
        obj.setVydanoKusu(obj.getVydanoKusu() + 1);
        // zdrojVyd from the settings is parsed as an int and stored as the issue source.
        obj.setVydanoZdroj(Integer.parseInt(prop.getProperty("zdrojVyd")));
        logger.debug("objednavka oznacena za vydanou, ID=" + id);
        ema.persist(obj);
        // The issue is committed before any counting; the count below runs outside a transaction
        // and cannot undo it.
        ema.getTransaction().commit();

        if (countMeals == 1) {
            SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
            String spec_count = "AND 1=1 ";
            // mealsCountType adds one filter to the count: 1 leaves out rows with Hromadny = 1
            // (and, by SQL rules, rows where it is NULL), 2 keeps Tstravnici rows with Cip_Id > 0,
            // 3 keeps rows whose tcipy.CipStav is 0; 0 and other numbers add the always-true "AND
            // 1=1 ". Each fragment ends in a space because it is concatenated straight before the
            // next clause.
            switch (Integer.parseInt(prop.getProperty("mealsCountType"))) {
                case 0:
                    spec_count = "AND 1=1 ";
                    break;

                case 1:
                    spec_count = "AND tstravnici.Hromadny <> 1 ";
                    break;

                case 2:
                    spec_count = "AND tstravnici.Cip_Id > 0 ";
                    break;

                case 3:
                    spec_count = "AND tcipy.CipStav = 0 ";
                    break;

                default:
                    spec_count = "AND 1=1 ";
                    break;
            }

            // Sums kusu minus vydanoKusu over orders with platne >= 0 at the issued order's place,
            // date and meal. It counts only Tstravnici rows valid on that date and whose category
            // has the same velikostPorce as the issued order's own Tstravnici row. E.g. orders of
            // 2, 1 and 3 pieces with 1, 1 and 0 issued give 6 - 2 = 4.
            cnq = ema.createNativeQuery("SELECT (SUM(tobjednavky.kusu) - SUM(tobjednavky.vydanoKusu)) as vysl FROM tobjednavky  "
                    + "LEFT JOIN tstravnici ON tstravnici.stravnik_Id = tobjednavky.stravnik_Id "
                    + "LEFT JOIN tkategorie ON tkategorie.kategorie_id = tstravnici.kategorie_id "
                    + "LEFT JOIN tcipy ON tstravnici.Cip_Id = tcipy.Cip_Id "
                    + "WHERE tobjednavky.platne >= 0 "
                    + "AND tobjednavky.vydejna_Id = ? "
                    + "AND tobjednavky.datum = ? "
                    + "AND tobjednavky.chod_Id = ? "
                    + "AND (tstravnici.platnostOd <= ?) "
                    + "AND (tstravnici.platnostDo >= ? OR tstravnici.platnostDo = '00-00-00' OR tstravnici.platnostDo IS NULL) "
                    + spec_count
                    + "AND tkategorie.velikostPorce = (select velikostporce FROM tkategorie as tk LEFT JOIN tstravnici as ts ON tk.kategorie_id = ts.kategorie_id "
                    + "LEFT JOIN tobjednavky as tobj ON ts.stravnik_id = tobj.stravnik_id WHERE objednavka_id = ? AND ts.platnostod <= tobj.datum AND (ts.platnostdo >= tobj.datum OR ts.platnostDo = '00-00-00' OR platnostdo IS NULL))");


            cnq.setParameter(1, obj.getVydejnaId());
            // Dates are passed as yyyy-MM-dd strings formatted in the server's default time zone.
            cnq.setParameter(2, sdfDestination.format(obj.getDatum()));
            cnq.setParameter(3, obj.getChodId());
            cnq.setParameter(4, sdfDestination.format(obj.getDatum()));
            cnq.setParameter(5, sdfDestination.format(obj.getDatum()));
            cnq.setParameter(6, obj.getObjednavkaId());


            try {
                Vector vec = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();

                // SUM over no rows is NULL, which becomes zero; a result that is not a BigDecimal
                // lands in the catch, leaving coutMeals unset while the reply still reports
                // success.
                BigDecimal coutr = (BigDecimal) listIterDetail.next();

                if (coutr != null) {
                    resResult.setCoutMeals(coutr);
                } else {
                    resResult.setCoutMeals(BigDecimal.ZERO);
                }
            } catch (Exception ex) {
                // pocet porci nelze nacist, vydej uz je zapsan
                logger.error("chyba - nacitani poctu porci;" + ex);
            }

        }


        // Reached whenever the commit went through, whatever happened to the count.
        resResult.setResult(true);
        resResult.setToken(token);
        resResult.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
        logger.debug("OK");
        return resResult;

    }

    /**
     * Get display list for terminal
     */
    @WebMethod(operationName = "getMeals")
    public ResMeals getMeals(@WebParam(name = "terminalId") int vydId, @WebParam(name = "token") String token, @WebParam(name = "created") Date created, @WebParam(name = "password") String password) {
        // getMeals builds the display list for one terminal: each rtr_messes row active now, with
        // meal name, terminal symbol and pieces still left. It has the same settings, enable,
        // terminal id, token, created and signature gates as getOrd but takes no card. Per-row
        // lookup failures only set err, so the list is always returned and err only changes the
        // final state.
        Logger logger = Logger.getLogger(Res.class);
        logger.debug("####################");
        logger.debug("Nacitani poctu porci: terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);
        ResMeals restMeals = new ResMeals();

        // READ SETTINGS
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/iReS.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            //nastaveni nelze nacist
            restMeals.setState("");
            logger.error("chyba nacitani nastaveni=" + ex);
            restMeals.setToken(token);
            restMeals.setPassword("");
            return restMeals;
        }

        // SERVICE IS DISABLED
        if (!prop.getProperty("ReSEnable").equals("1")) {
            //chyba
            restMeals.setState("");
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }

        // Zero is accepted; only negative terminal ids are rejected.
        if (vydId < 0) {
            //chyba vstupu
            restMeals.setState(prop.getProperty("errorInVyd"));
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        if (token == null || token.equals("")) {
            //chyba vstupu
            restMeals.setState(prop.getProperty("errorInToken"));
            logger.error("chyba vstupu - token=" + token);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }


        if (prop.getProperty("checkCreated").equals("1")) {
            if (created == null || (created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime()))) {
                //chyba vstupu
                restMeals.setState(prop.getProperty("errorInCreated"));
                logger.error("chyba vstupu - created=" + created);
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(prop.getProperty("timeoutCreated")));
            if (created.before(nowDT.getTime())) {
                restMeals.setState(prop.getProperty("errorInCreatedTimeout"));
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }
        }

        // CHECK HASH
        String sign = Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            //nesedi otisk
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            //chyba
            restMeals.setState(prop.getProperty("errorInPassword"));
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }


        // CHECK TERMINAL
        EntityManager ema = LocalResourceFactory.getEntityManager();

        Query cnq = ema.createNamedQuery("RtrTerminals.findById");
        cnq.setParameter("id", vydId);
        RtrTerminals terminal = new RtrTerminals();
        try {
            terminal = (RtrTerminals) cnq.getSingleResult();
            ema.refresh(terminal);
        } catch (Exception ex) {
            //chyba
            restMeals.setState(prop.getProperty("errorLoadTerminal"));
            logger.error("chyba - nacitani terminalu=" + vydId + ";" + ex);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }

        //CONTENT
        //get actual list
        restMeals.setDateCreate(new Date());
        // A row is active when the current time of day lies between the times of vydejod and
        // vydejdo and the current instant lies between the full values. E.g. vydejod 11:00 on day
        // A and vydejdo 14:00 on day B select the row at 12:00 on any day from A to B, but not at
        // 15:00.
        cnq = ema.createNativeQuery("SELECT * FROM rtr_messes r WHERE r.terminal_id = ? AND (TIME(?) BETWEEN TIME(r.vydejod) AND TIME(r.vydejdo)) AND ( ? BETWEEN r.vydejod AND r.vydejdo)", RtrMesses.class);
        cnq.setParameter(1, terminal.getId());
        cnq.setParameter(2, restMeals.getDateCreate());
        cnq.setParameter(3, restMeals.getDateCreate());
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            //chyba
            restMeals.setState(prop.getProperty("errorLoadChodCount"));
            logger.error("chyba - nacitani chodu, terminalID=" + terminal.getId() + " datum=" + restMeals.getDateCreate() + ";" + ex);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;

        }

        List itemList = new ArrayList();
        RtrMesses mes = new RtrMesses();
        // Set by any failed per-row lookup; the row is still listed, and the flag only switches
        // the final state to errorLoadChodCount.
        Boolean err = false;
        //COUNTER
        SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
        String spec_count = "AND 1=1 ";

        // Same mealsCountType filters as in setOrd, chosen once for all rows.
        switch (Integer.parseInt(prop.getProperty("mealsCountType"))) {
            case 0:
                spec_count = "AND 1=1 ";
                break;

            case 1:
                spec_count = "AND tstravnici.Hromadny <> 1 ";
                break;

            case 2:
                spec_count = "AND tstravnici.Cip_Id > 0 ";
                break;

            case 3:
                spec_count = "AND tcipy.CipStav = 0 ";
                break;

            default:
                spec_count = "AND 1=1 ";
                break;
        }

        ListIterator listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {
            mes = (RtrMesses) listIterSETACK.next();
            ema.refresh(mes);

            ResMeal item = new ResMeal();
            // Portion size and display position come from the rtr_messes row itself, not from any
            // category.
            item.setMealSize(mes.getVelikostPorce());
            item.setPosition(mes.getShowposition());
            //TCHODY - nazev, zkratka
            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", mes.getMealId());
            // If Tchody fails, later lookups take chod.getChodId() from this empty instance.
            Tchody chod = new Tchody();
            try {
                chod = (Tchody) cnq.getSingleResult();
                ema.refresh(chod);
                item.setName(chod.getChodTxt());
                item.setMealSymb(chod.getZkratkaChodu());
            } catch (Exception ex) {
                // chyba
                err = true;
                logger.error("chyba - nacitani Tchody;" + ex);
                logger.error("chodId: " + mes.getMealId());
            }
            //RTR SYMBOLY - symbol chodu na terminalu
            try {
                cnq = ema.createNamedQuery("RtrSymbols.findByChodId");
                // Same single-row symbol lookup as in getOrd, but keyed by the rtr_messes portion
                // size.
                cnq.setParameter("chodId", chod.getChodId());
                cnq.setParameter("velikostPorce", mes.getVelikostPorce());
                cnq.setParameter("indexCeny", 1);
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setMaxResults(1);

                RtrSymbols rtrSym = (RtrSymbols) cnq.getSingleResult();
                ema.refresh(rtrSym);
                item.setRtrSymb(rtrSym.getSymbol());

            } catch (Exception ex) {
                // chyba
                err = true;
                logger.error("chyba - nacitani RtrSymbols;" + ex);
                logger.error("chodId: " + chod.getChodId() + " velikostPorce: " + mes.getVelikostPorce() + " indexCeny: 1 terminalId:" + terminal.getId());
            }

            //COUNTERS
            try {
                // Same remaining-pieces sum as in setOrd, except that the place comes from the
                // terminal, the portion size from the rtr_messes row and every date is today.
                cnq = ema.createNativeQuery("SELECT (SUM(tobjednavky.kusu) - SUM(tobjednavky.vydanoKusu)) as vysl FROM tobjednavky "
                        + " LEFT JOIN tstravnici ON tstravnici.stravnik_Id = tobjednavky.stravnik_Id "
                        + "LEFT JOIN tkategorie ON tkategorie.kategorie_id = tstravnici.kategorie_id "
                        + "LEFT JOIN tcipy ON tstravnici.Cip_Id = tcipy.Cip_Id "
                        + "WHERE tobjednavky.platne >= 0 "
                        + "AND tobjednavky.vydejna_Id = ? "
                        + spec_count
                        + "AND tobjednavky.datum = ? AND tobjednavky.chod_Id = ? "
                        + "AND tkategorie.velikostPorce = ? AND (tstravnici.platnostOd <= ?) AND "
                        + "(tstravnici.platnostDo >= ? OR tstravnici.platnostDo = '00-00-00' OR tstravnici.platnostDo IS NULL)");


                cnq.setParameter(1, terminal.getPlaceId());
                cnq.setParameter(2, sdfDestination.format(restMeals.getDateCreate()));
                cnq.setParameter(3, chod.getChodId());
                cnq.setParameter(4, mes.getVelikostPorce());
                cnq.setParameter(5, sdfDestination.format(restMeals.getDateCreate()));
                cnq.setParameter(6, sdfDestination.format(restMeals.getDateCreate()));


                Vector vec = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();

                BigDecimal coutr = (BigDecimal) listIterDetail.next();

                // SUM over no rows is NULL, shown as zero.
                if (coutr != null) {
                    item.setCount(coutr);
                } else {
                    item.setCount(BigDecimal.ZERO);
                }

            } catch (Exception ex) {
                // chyba
                err = true;
                logger.error("chyba - nacitani poctu porci;" + ex);
            }


            itemList.add(item);
            logger.debug("+" + item.getName() + ", " + item.getRtrSymb() + "," + item.getCount() + "," + item.getMealSize() + "," + item.getPosition());
        }

        // Ordering comes from ResMeal's own comparison.
        Collections.sort(itemList);
        ResMeal[] vys = (ResMeal[]) itemList.toArray(new ResMeal[itemList.size()]);
        restMeals.setResMeals(vys);

        if (err) {
            //hlaska chyba pri cteni poctu x nikoliv cteni objednavek
            restMeals.setState(prop.getProperty("errorLoadChodCount"));
        } else {

            restMeals.setState(prop.getProperty("setStateOK"));
            logger.debug("OK");
        }

        restMeals.setToken(token);
        // Reply signature: fixedToken, state, getMealsInfo, dateCreate as grouped milliseconds,
        // and token, in that order.
        restMeals.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(restMeals.getState()), new Prop(restMeals.getMealsInfo()), new Prop(restMeals.getDateCreate().getTime()), new Prop(restMeals.getToken())));
        return restMeals;

    }

    /**
     * Web service operation
     */
    @WebMethod(operationName = "getSearchList")
    public ResSearch getSearchList(@WebParam(name = "field") String field, @WebParam(name = "value") String value, @WebParam(name = "terminalId") int vydId, @WebParam(name = "token") String token, @WebParam(name = "created") Date created, @WebParam(name = "password") String password) {
        // getSearchList collects Tstravnici ids through one of four fields. It keeps only ids
        // whose row is valid now, that have a Tstravnicistat row, that may use this terminal's
        // place and that hold a valid card with a non-empty code, and returns their details. No
        // error state exists here: every failure returns without a list, signed over fixedToken
        // and token alone.
        Logger logger = Logger.getLogger(Res.class);
        logger.debug("####################");
        logger.debug("Nacitani seznamu stravniku: field: " + field + " value: " + value + " terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);
        ResSearch resSearch = new ResSearch();

        // READ SETTINGS
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/iReS.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            //nastaveni nelze nacist
            logger.error("chyba nacitani nastaveni=" + ex);
            resSearch.setToken(token);
            // As elsewhere, only the settings failure leaves the password empty.
            resSearch.setPassword("");
            return resSearch;
        }

        // SERVICE IS DISABLED
        if (!prop.getProperty("ReSEnable").equals("1")) {
            resSearch.setToken(token);
            // Every early reply here signs just fixedToken and token, since the reply carries no
            // state field.
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }

        // CHECK FOR VALID SESSION

        if (vydId < 0) {
            //chyba vstupu
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }
        // field and value are both required; an empty value would otherwise match every surname
        // through the prefix search.
        if (field == null || field.equals("")) {
            //chyba vstupu
            logger.error("chyba vstupu - filed=" + field);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (value == null || value.equals("")) {
            //chyba vstupu
            logger.error("chyba vstupu - value=" + value);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (token == null || token.equals("")) {
            //chyba vstupu
            logger.error("chyba vstupu - token=" + token);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }

        if (prop.getProperty("checkCreated").equals("1")) {
            if (created == null || (created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime()))) {
                //chyba vstupu
                logger.error("chyba vstupu - created=" + created);
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
                return resSearch;
            }
            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(prop.getProperty("timeoutCreated")));
            if (created.before(nowDT.getTime())) {
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
                return resSearch;
            }
        }

        // CHECK HASH
        String sign = Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(field), new Prop(value), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            //nesedi otisk
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }

        // CHECK TERMINAL
        EntityManager ema = LocalResourceFactory.getEntityManager();

        Query cnq = ema.createNamedQuery("RtrTerminals.findById");
        cnq.setParameter("id", vydId);
        RtrTerminals terminal = new RtrTerminals();
        try {
            terminal = (RtrTerminals) cnq.getSingleResult();
            ema.refresh(terminal);
        } catch (Exception ex) {
            //chyba
            logger.error("chyba - nacitani terminalu=" + vydId + ";" + ex);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
            return resSearch;
        }

        // Ids in first-seen order; contains checks keep each id once even when several rows match.
        List<Integer> resultIDs = new ArrayList();

        List itemList = new ArrayList();
        List resultList = new ArrayList();

        Tstravnici ts = new Tstravnici();
        Tpiny tp = new Tpiny();
        Tstravnicistat tst = new Tstravnicistat();
        Tzakvyd zakv = new Tzakvyd();
        Tcipy cip = new Tcipy();
        Ttridy trid = new Ttridy();
        Tskupiny skup = new Tskupiny();
        Tkategorie kateg = new Tkategorie();
        Torg org1 = new Torg();

        // search regarding passed item.
        if (field.equals("surname")) {
            // try to locate stravnik table tstravnicistat
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikPrijmeniLike");
            // Appending % makes this a LIKE prefix match, e.g. value "No" finds any surname
            // starting with "No"; % or _ inside value act as wildcards too.
            cnq.setParameter("stravnikPrijmeniLike", value + "%");
            try {
                resultList = cnq.getResultList();
                ListIterator listIterSETACK = resultList.listIterator();
                while (listIterSETACK.hasNext()) {
                    tst = (Tstravnicistat) listIterSETACK.next();
                    ema.refresh(tst);
                    if (!resultIDs.contains(tst.getStravnikId())) {
                        resultIDs.add(tst.getStravnikId());
                    }
                }
            } catch (Exception ex) {
                logger.debug("nacitani tstravnicistat " + field + "=" + value + ";" + ex);
                //chyba
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
                return resSearch;
            }
        } else if (field.equals("p_number") || field.equals("r_number") || field.equals("v_symbol")) {
            // try to locate stravnik table tstravnici

            try {
                if (field.equals("p_number")) {
                    cnq = ema.createNamedQuery("Tstravnici.findByStravnikCis");
                    // A non-numeric value throws NumberFormatException inside the try and ends the
                    // call like a failed query.
                    cnq.setParameter("stravnikCis", Integer.parseInt(value));
                }

                if (field.equals("r_number")) {
                    cnq = ema.createNamedQuery("Tstravnici.findByEvCis");
                    cnq.setParameter("evCis", value);
                }

                if (field.equals("v_symbol")) {
                    cnq = ema.createNamedQuery("Tstravnici.findByStravnikVarSymbol");
                    cnq.setParameter("stravnikVarSymbol", value);
                }

                resultList = cnq.getResultList();
                ListIterator listIterSETACK = resultList.listIterator();
                while (listIterSETACK.hasNext()) {
                    ts = (Tstravnici) listIterSETACK.next();
                    ema.refresh(ts);
                    if (!resultIDs.contains(ts.getStravnikId())) {
                        resultIDs.add(ts.getStravnikId());
                    }
                }
            } catch (Exception ex) {
                logger.debug("nacitani tstravnici " + field + "=" + value + ";" + ex);
                //chyba
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
                return resSearch;
            }
        } else if (field.equals("pin")) {

            // find in piny db
            cnq = ema.createNamedQuery("Tpiny.findByPinActPlat");
            // The PIN is matched as a string; the named query decides which PIN rows count as
            // currently valid.
            cnq.setParameter("pin", value);

            try {
                resultList = cnq.getResultList();
                ListIterator listIterSETACK = resultList.listIterator();
                while (listIterSETACK.hasNext()) {
                    tp = (Tpiny) listIterSETACK.next();
                    ema.refresh(tp);
                    if (!resultIDs.contains(tp.getStravnikId())) {
                        resultIDs.add(tp.getStravnikId());
                    }
                }
            } catch (Exception ex) {
                logger.debug("nacitani tpiny " + field + "=" + value + ";" + ex);
                //chyba
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getToken())));
                return resSearch;
            }
        }

        logger.debug("ids " + resultIDs.size());

        // Each collected id passes a series of filters; any failed lookup skips that id and never
        // ends the whole search.
        ListIterator listIterSETACK = resultIDs.listIterator();
        while (listIterSETACK.hasNext()) {

            int a_num = (Integer) listIterSETACK.next();

            // test if stravnik is valid; if not - iterate
            cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
            // Validity is checked against the current time; no row, several rows or a null
            // stravniciId skip the id.
            cnq.setParameter("stravnikId", a_num);
            cnq.setParameter("casDo", new Date());
            try {
                ts = (Tstravnici) cnq.getSingleResult();
                ema.refresh(ts);
                if (ts.getStravniciId() == null) {
                    // chyba
                    continue;
                }
            } catch (Exception ex) {
                continue;
            }

            // found actual ts

            // load tstravnicistat

            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
            // Name and surname come from Tstravnicistat; without exactly one such row the id is
            // skipped.
            cnq.setParameter("stravnikId", a_num);

            try {
                tst = (Tstravnicistat) cnq.getSingleResult();
                ema.refresh(tst);
                if (tst.getStravnikId() == null) {
                    // chyba
                    continue;
                }
            } catch (Exception ex) {
                // chyba
                continue;
            }

            // test fix vydejna
            if (tst.getFixVyd() == 1) {
                // fixed canteen: only its own place may list the diner
                if (tst.getDefaultVydejna() != terminal.getPlaceId().intValue()) {
                    continue;
                }
            }

            // test admin zakaz otevirani
            // ------------------------

            cnq = ema.createNamedQuery("Tzakvyd.findByStravnikVydejna");
            // A Tzakvyd row for this id and this place bars the id from this terminal; when the
            // lookup finds nothing the id passes.
            cnq.setParameter("stravnikid", a_num);
            cnq.setParameter("vydejnaid", terminal.getPlaceId());

            try {
                zakv = (Tzakvyd) cnq.getSingleResult();
                ema.refresh(zakv);

                // test if id found - it means that its zakazana - continue!
                continue;
            } catch (Exception e) {
                // not found - it's allowed to open
            }

            // test cip
            // ----------------
            if (ts.getCipId() != null && ts.getCipId() > 0) {
                // test if its for example expired
                cnq = ema.createNamedQuery("Tcipy.findByCipIdPlatnost");
                // Only a positive Cip_Id is checked; the card must load as a single valid row with
                // a non-empty code. A null code throws inside the try and is skipped the same way.
                cnq.setParameter("cipId", ts.getCipId());
                try {
                    cip = (Tcipy) cnq.getSingleResult();
                    ema.refresh(cip);
                    if (cip.getCipKod().equals("")) {
                        continue;
                    }
                } catch (Exception ex) {
                    // chyba, no active cip
                    continue;
                }
            } else {
                // no chip assigned
                continue;
            }

            // ready to go
            // read also cat, group, mclass, org

            // add only actial stravnik
            ResSearchItem itm = new ResSearchItem();

            // fill base info
            if (tst.getStravnikJmeno() != null) {
                // Null text fields become empty strings so every item carries all six base values.
                itm.setName(tst.getStravnikJmeno());
            } else {
                itm.setName("");
            }
            if (tst.getStravnikPrijmeni() != null) {
                itm.setSurname(tst.getStravnikPrijmeni());
            } else {
                itm.setSurname("");
            }
            if (cip.getCipKod() != null) {
                itm.setCode(cip.getCipKod());
            } else {
                itm.setCode("");
            }
            if (ts.getStravnikCis() != null) {
                // The numeric field is sent as its plain toString text, without the grouping Prop
                // would add.
                itm.setP_number(ts.getStravnikCis().toString());
            } else {
                itm.setP_number("");
            }
            if (ts.getEvCis() != null) {
                itm.setR_number(ts.getEvCis());
            } else {
                itm.setR_number("");
            }
            if (ts.getStravnikVarSymbol() != null) {
                itm.setV_symbol(ts.getStravnikVarSymbol());
            } else {
                itm.setV_symbol("");
            }

            // Kategorie
            if (ts.getKategorieId() == null || ts.getKategorieId() == 0) {
                // Only a missing category is logged as an error; missing class, group or
                // organisation ids simply give empty strings.
                logger.error("Chyba nacitani kategorie id=" + ts.getKategorieId() + ";");
                itm.setCategory("");
            } else {
                cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
                cnq.setParameter("kategorieId", ts.getKategorieId());
                try {
                    kateg = (Tkategorie) cnq.getSingleResult();
                    ema.refresh(kateg);
                    // Category text is velikostPorce, a semicolon, then kategorieTxt, e.g. portion
                    // size 2 gives "2;" followed by the category text.
                    itm.setCategory(kateg.getVelikostPorce().toString() + ';' + kateg.getKategorieTxt());
                } catch (Exception ex) {
                    logger.error("Chyba nacitani kategorie id=" + ts.getKategorieId() + ";" + ex);
                    itm.setCategory("");
                }
            }

            // Trida
            if (ts.getTridaId() == null || ts.getTridaId() == 0) {
                itm.setMclass("");
            } else {
                cnq = ema.createNamedQuery("Ttridy.findByTridaId");
                cnq.setParameter("tridaId", ts.getTridaId());
                try {
                    trid = (Ttridy) cnq.getSingleResult();
                    ema.refresh(trid);
                    itm.setMclass(trid.getTridaTxt());
                } catch (Exception ex) {
                    logger.debug("Chyba nacitani tridy id=" + ts.getTridaId() + ";" + ex);
                    itm.setMclass("");
                }
            }

            // Skupina
            if (ts.getSkupinaId() == null || ts.getSkupinaId() == 0) {
                itm.setGroup("");
            } else {
                cnq = ema.createNamedQuery("Tskupiny.findBySkupinaId");
                cnq.setParameter("skupinaId", ts.getSkupinaId());
                try {
                    skup = (Tskupiny) cnq.getSingleResult();
                    ema.refresh(skup);
                    itm.setGroup(skup.getSkupinaTxt());
                } catch (Exception ex) {
                    logger.debug("Chyba nacitani skupiny id=" + ts.getSkupinaId() + ";" + ex);
                    itm.setGroup("");
                }
            }

            // Organizace
            if (ts.getOrganizaceId() == null || ts.getOrganizaceId() == 0) {
                itm.setOrganization("");
            } else {
                cnq = ema.createNamedQuery("Torg.findByOrgId");
                cnq.setParameter("orgId", ts.getOrganizaceId());
                try {
                    org1 = (Torg) cnq.getSingleResult();
                    ema.refresh(org1);
                    itm.setOrganization(org1.getOrgTxt());
                } catch (Exception ex) {
                    logger.debug("Chyba nacitani organizace id=" + ts.getOrganizaceId() + ";" + ex);
                    itm.setOrganization("");
                }
            }

            itemList.add(itm);

        }

        // Ordering comes from ResSearchItem's own comparison.
        Collections.sort(itemList);
        ResSearchItem[] rsitm = (ResSearchItem[]) itemList.toArray(new ResSearchItem[itemList.size()]);
        resSearch.setSearchList(rsitm);

        resSearch.setToken(token);
        // Success signature: fixedToken, getItemsInfo and token, in that order.
        resSearch.setPassword(Security.getPseudoSign(new Prop(prop.getProperty("fixedToken")), new Prop(resSearch.getItemsInfo()), new Prop(resSearch.getToken())));

        logger.debug("Nalezeno=" + itemList.size());
        return resSearch;
    }
}
