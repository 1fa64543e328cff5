/*
 * Exposes a SOAP web service through which a diner, identified by a chip code, reads their name,
 * credit and allowed canteens, then reads the menu and their orders for one canteen, and changes
 * those orders. Every operation loads Ord.properties on each call, checks an enable flag, and
 * resolves the chip to a diner through the same chain of named queries. On any failure it returns
 * an empty result object instead of throwing. getStravnikInfo and setObjednavka put a fresh random
 * login token into tokenCacheObj, replacing the diner's previous one. getJidelnicekObjednavky and
 * setObjednavka proceed only when the client's otisk equals a SHA-256 that Security computes over
 * that token, the call parameters and a fixed token, so a client must log in first and sign each
 * later call with the newest token it received.
 */
package cz.telroto.ord;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Alergeny;
import cz.telroto.dat.AlergenyJidlo;
import cz.telroto.dat.Jidlo;
import cz.telroto.dat.RtrSablony;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.Talergstr;
import cz.telroto.dat.Tchody;
import cz.telroto.dat.Tkategorie;
import cz.telroto.dat.Tnastaveni;
import cz.telroto.dat.Tobjednavky;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Ttypychodu;
import cz.telroto.dat.Tvlastchodu;
import cz.telroto.dat.Tvydejny;
import cz.telroto.ic4a.Alergen;
import cz.telroto.ic4a.Chody;
import cz.telroto.ic4a.Jidelnicek;
import cz.telroto.ic4a.JidelnicekObjednavky;
import cz.telroto.ic4a.Objednavky;
import cz.telroto.ic4a.StravnikInfo;
import cz.telroto.ic4a.TypyChodu;
import cz.telroto.ic4a.Vydejna;
import cz.telroto.ic4a.VysledekObjednavky;
import cz.telroto.ic4a.ZmenyObjednavek;
import cz.telroto.res.Res;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 *
 * <b>Web service pro objednavani</b>
 * <br>#1 GetStravnikInfo - Jmeno stravnika, konto, povolene vydejny
 * <br>#2 GetJidelnicekObjednavky - jidelnicek, povolene chody a objednavky stravnika.
 * <br>#3 SetObjednavka - zmena poctu kusu na urcitem chodu.
 * <br> U pozadavku #2/3 je kontrolovan podpis zpravy - hash256 z retezce slozeneho z tokenu a parametru, porovnany s prijatym otiskem.
 * <br> Login token se generuje pri kazdem pozadavku #1/3, platny je vzdy jen posledni vydany token stravnika.
 *
 */
@WebService(serviceName = "Ord")
public class Ord {

    /**
     * cache nahodnych login tokenu podle id stravnika
     */
    private ConcurrentMap<Integer, String> tokenCacheObj = new ConcurrentHashMap<Integer, String>();

    /**
     * Pseudo-podpis zpravy symetrickym klicem - kontrola integrity zpravy a totoznosti odesilatele
     */
    private static class Security {
        /**
         * Klient musi vytvorit hash256 tehoz retezce tvaru:
         * <br> promenna loginToken +
         * <br> hodnoty vsech parametru prijateho pozadavku v poradi uvedenem v deklaraci metody +
         * <br> promenna fixedToken
         *
         * @param token struktura, ktera obsahuje loginToken, fixedToken
         * @param contents objekty, jak jsou definovany u pozadavku
         * @return otisk (hash256) zpravy, ktery se porovna s prijmem
         */
        public static String getPseudoSign(Token token, Prop... contents) {
            // The parts are joined with no separator, so the client must rebuild exactly the same
            // string: for loginToken AB12, cip xyz, id_vydejny 3 and fixedToken F the hashed text
            // is AB12xyz3F. Parameter order matters, because swapping two values changes both the
            // string and the hash.
            StringBuilder sb = new StringBuilder();
            // The login part is the value most recently stored by setToken for the diner, so a
            // signature made with a token from an earlier login produces a different hash and is
            // rejected.
            sb.append(token.getLoginToken());
            for (Prop content : contents) {
                sb.append(content.getSignedContent());
            }
            // The fixed part is the same for every diner and always comes last, after all
            // parameter values.
            sb.append(token.getFixedToken());
            // hash256 produces lowercase hex, and the callers compare it with String.equals, so
            // the client's otisk must also be lowercase hex to match.
            return hash256(sb.toString());
        }
    }

    /**
     * obal hodnoty parametru pro vytvoreni podepisovaneho retezce bez oddelovace
     */
    private static class Prop {

        /**
         * Kazdy prenosny objekt
         */
        private Object o;

        /**
         * Accepts any value and defers the conversion to text to getSignedContent, which chooses
         * by runtime type; primitive int parameters arrive here boxed as Integer.
         */
        public Prop(Object o) {
            this.o = o;
        }

        /**
         * Z dat vytvari retezec bez oddelovace
         * @return textova podoba hodnoty pro podpis
         */
        public String getSignedContent() {
            // A null value, such as an absent string parameter, adds nothing to the signed string.
            if (o == null) {
                return "";
            }
            // A Date is replaced by its millisecond count as a Long, so it is then formatted as a
            // number below and does not depend on time zone; the field itself is overwritten, so
            // later calls see the Long.
            if (o instanceof Date) {
                o = ((Date) o).getTime();
            }
            /**
             * retezec se vraci primo, cisla se formatuji v locale US
             */
            if (o instanceof String) {
                // Strings are signed as they are, with no trimming or encoding.
                return (String) o;
            }
            // Any other type, for example Boolean, Short or BigDecimal, is signed as nothing at
            // all.
            if (!(o instanceof Integer) && !(o instanceof Long) && !(o instanceof Float) && !(o instanceof Double)) {
                return "";
            }
            // The US number format uses grouping and at most three fraction digits: 1234567
            // becomes 1,234,567, -1 stays -1, and 1.23456 becomes 1.235. The client must therefore
            // format numbers the same way, not with plain toString.
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            return nf.format(o);
        }
    } // Prop

    /**
     * hasovaci fce SHA-256
     *
     * @param dat prenos v RAW retezci
     * @return hash jako hexadecimalni retezec, ktery ma vzdy stejnou delku
     */
    private static String hash256(String dat) {
        // Returns null instead of throwing when SHA-256 or UTF-8 is unavailable; both are required
        // on every Java platform, so the digest path is the normal one.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            // UTF-8 bytes are hashed, so a chip code with non-ASCII characters matches only a
            // client that also encodes it as UTF-8.
            md.update(dat.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        // SHA-256 always gives 32 bytes, so the hex result is always 64 characters long.
        byte[] hash = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while
            // keeping a leading zero. For example, byte 0x0a gives 266, whose text is 10a, so the
            // result is 0a. Byte -1 masks to 255, gives 511 and text 1ff, so the result is ff.
            sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * generator nahodneho retezce
     * 
     * @param length delka vracene hodnoty
     * @return nahodny retezec delky length
     */
    private static String randomString(int length) {
        // Each character is drawn on its own from the 36-symbol alphabet; with a length of 8 there
        // are 36^8, about 2.8 trillion, possible tokens.
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt with the alphabet length returns 0 to 35, so every index is valid and each
            // symbol is equally likely.
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            buf.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return buf.toString();
    }
    /**
     * Obal nad tokeny pro podpis zpravy
     */
    private class Token {

        /**
         * Holds the per-diner random part that changes every time a token is issued.
         */
        private String loginToken;
        /**
         * Holds the value of the fixedToken property, which is identical for all diners.
         */
        private String fixedToken;

        /**
         * Konstruktor tokenu pro podpis zpravy
         * @param loginToken nahodny token stravnika z cache
         * @param fixedToken pevny token z nastaveni
         */
        public Token(String loginToken, String fixedToken) {
            this.loginToken = loginToken;
            this.fixedToken = fixedToken;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public String getFixedToken() {
            return fixedToken;
        }
    } // Token
    /**
     * Alphabet for login tokens: 26 uppercase letters followed by 10 digits, 36 symbols in all.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom instance is shared by all token generation in the class.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Vraci login token stravnika
     * 
     * @param stravId id stravnika
     * @return token, nebo prazdny retezec, pokud token neexistuje
     */
    private String getToken(Integer stravId) {

        // Looks up the map entry for the diner; a diner who has not yet received a token from
        // getStravnikInfo or setObjednavka has no entry.
        String token = tokenCacheObj.get(stravId);
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * vygeneruje novy login token stravnika a ulozi ho do cache
     * 
     * @param stravId id stravnika
     * @param length delka tokenu
     * @return novy token
     */
    private String setToken(int stravId, int length) {
        String token = randomString(length);
        // put replaces any earlier token, so only the newest one validates later signatures; when
        // one diner logs in twice at the same time, whichever put runs last wins.
        tokenCacheObj.put(stravId, token);
        return token;
    }

    /**
     * Vraci test, jestli ma dany chod pro kategorii platny zaznam v ceniku
     * @param emas pro pristup k DB
     * @param chod_id klic v tabulce
     * @param kategorie_id klic v tabulce
     * @return true, pokud platny zaznam existuje
     */
    private boolean validChod(EntityManager emas, int chod_id, int kategorie_id) {
        // Asks whether the price list has an entry for this category and course that is valid at
        // the current moment.
        Query cnqa = emas.createNamedQuery("Tcenik.findActualPlatnost");
        cnqa.setParameter("kategorieid", kategorie_id);
        cnqa.setParameter("chodid", chod_id);
        // The validity date is taken at call time, so a course can become valid or invalid between
        // two requests.
        cnqa.setParameter("casDo", new Date());
        // The result is only cast to prove that it exists. getSingleResult throws when no row or
        // more than one row matches, and the cast throws for a non-Integer, so the course counts
        // as valid only when exactly one Integer row comes back.
        Boolean validni;
        try {
            ((Integer) cnqa.getSingleResult()).intValue();
            validni = true;
        } catch (Exception ex) {
            // Any failure, including a database error, is treated as an invalid course; the
            // callers log such a course and skip it rather than abort.
            validni = false;
        }
        return validni;
    }

    /**
     * test, zda je WebService aktivni a dostupna DB
     *
     * @return true, pokud je test povolen a cteni z DB probehlo
     */
    @WebMethod(operationName = "testZarizeni")
    public Boolean testZarizeni() {
        // Used as a health check: answers true only when the test is enabled in the properties and
        // one database read succeeds.
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("test zarizeni");
        Boolean bt = false;
        Properties prop = new Properties();
        // The properties are reloaded on every call; an IOException while reading them gives
        // false.
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return bt;
        }
        // Only the exact value 1 enables the test; any other value returns false without touching
        // the database.
        if (!prop.getProperty("testZarizeniEnable").equals("1")) {
            return bt;
        }
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq;
        cnq = ema.createNamedQuery("Tstravnicistat.findAll");
        Tstravnicistat ica = new Tstravnicistat();
        try {
            // Limiting the query to one row lets getSingleResult succeed on a table with many
            // rows; an empty table still throws and gives false.
            cnq.setMaxResults(1);
            ica = (Tstravnicistat) cnq.getSingleResult();
            // refresh rereads the entity from the database instead of using the persistence
            // context, so a true result proves a real database round trip.
            ema.refresh(ica);
            // Set only after both the query and the refresh have succeeded.
            bt = true;
        } catch (Exception ex) {
            logger.error("chyba - pri testu zarizeni, nacitani z DB " + ex);
        }
        return bt;
    }

    /**
     *     
     * OVERENI CIPU A PRIHLASKA
     * Požadavek na informace k danému stravníkovi podle kódu čipu.
     * @param cip kod cipu stravnika
     * @return jmeno, prijmeni, kredit, novy login token a povolene vydejny stravnika
     */
    @WebMethod(operationName = "getStravnikInfo")
    public StravnikInfo getStravnikInfo(@WebParam(name = "cip") String cip) {
        // Every early return below gives a StravnikInfo with nothing set, including no token.
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("StravnikInfo: cip: " + cip);
        StravnikInfo inf = new StravnikInfo();
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return inf;
        }
        // Only enable equal to 1 lets the service answer; otherwise the caller gets an empty
        // StravnikInfo.
        if (!prop.getProperty("enable").equals("1")) {
            return inf;
        }
        Query cnq;
        // A null or empty chip code is rejected before any database access.
        if (cip == null || cip.equals("")) {
            logger.error("chyba vstupu - cip=" + cip);
            return inf;
        }
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // The chip lookup returns the chip's id as an Integer; an unknown code, or a code matching
        // several rows, makes getSingleResult throw and ends with an empty answer.
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cip);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani id cipu podle kodu, " + ex);
            return inf;
        }
        // Finds the diner who holds this chip at the current time; the refresh makes sure values
        // changed outside this persistence context are seen.
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika podle id cipu, " + ex);
            return inf;
        }
        // The name, the default canteen and the fixed-canteen flag come from this record, not from
        // Tstravnici.
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
        } catch (Exception ex) {
            logger.error("chyba - nacitani info stravnika, " + ex);
            return inf;
        }
        //povolene vydejny
        cnq = ema.createNamedQuery("Tvydejny.findByPovoleneVyd");
        // The allowed canteens depend on both the diner and the diner's category; an empty list is
        // not an error and ends as a null canteen array.
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("kategorieid", strav.getKategorieId());
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych vydejen, ID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }
        List itemList = new ArrayList();
        Tvydejny vyde = new Tvydejny();
        for (ListIterator listIterSETACK = resultList.listIterator(); listIterSETACK.hasNext();) {
            vyde = (Tvydejny) listIterSETACK.next();
            ema.refresh(vyde);
            Vydejna vyd = new Vydejna();
            vyd.setId(vyde.getVydejnaId());
            vyd.setNazev(vyde.getVydejnaTxt());
            // The stored order is shifted up by one, which leaves the value 0 free for the default
            // canteen below; a stored order of 0 becomes 1.
            vyd.setPoradi(vyde.getPoradiVyd().intValue() + 1);
            itemList.add(vyd);
        }
        //fixni vydejna - ponecha se jen vychozi vydejna, pokud je povolena
        if (stravStat.getFixVyd() == 1) {
            //hledani v seznamu povolenych vydejen podle vydejna_id
            Vydejna vydT = new Vydejna();
            // The probe carries only the id, so finding it with contains and indexOf depends on
            // Vydejna equality comparing ids.
            vydT.setId(stravStat.getDefaultVydejna());
            if (!itemList.contains(vydT)) {
                logger.debug("stravnik nema svoji def vydejnu povolenou");
                // When the fixed default canteen is not among the allowed ones, the diner is left
                // with no canteen at all.
                itemList.clear();
            } else {
                //ten konkretni
                Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                itemList.clear();
                itemList.add(vyT2);
            }
        } else {
            // A default id of 0 or less means there is no default, and the list stays as loaded.
            if (stravStat.getDefaultVydejna()>0) {
                //bez fixni vydejny, ale s vychozi vydejnou - ta dostane poradi 0
                Vydejna vydT = new Vydejna();
                vydT.setId(stravStat.getDefaultVydejna());
                if (itemList.contains(vydT)) {
                    //ten konkretni
                    Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                    // The entry is removed and added back with order 0, so the sort places it
                    // first. For example, with allowed canteens of orders 1, 2 and 3 where the
                    // default has 2, the result is the default with 0, then 1 and 3.
                    itemList.remove(vydT);
                    vyT2.setPoradi(0);
                    itemList.add(vyT2);
                }
            }
        }
        //konto
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The name of the setting key comes from the rtr_useDonation property. A value of 1, or no
        // record at all, gives dotace 1; any other value gives 0.
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
        // dotace starts at 1, so a missing or unreadable setting keeps the default.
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
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }
        // Native SQL from the vypKonta property computes the balance; positional parameter 1 is
        // the diner id and parameter 2 is the dotace flag as text.
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta"));
        cnq.setParameter(1, strav.getStravnikId());
        cnq.setParameter(2, dotace);
        try {
            // The single row comes back as a Vector whose first column must be a Double; a
            // different type or an empty result ends the call before any token is issued.
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            inf.setKredit((Double) listIterDetail.next());
        } catch (Exception ex) {
            logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            return inf;
        }
        //main info
        inf.setJmeno(stravStat.getStravnikJmeno());
        inf.setPrijmeni(stravStat.getStravnikPrijmeni());
        // The token is generated only here, after every lookup has succeeded, so an earlier
        // failure leaves the previously issued token in force.
        inf.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(prop.getProperty("randomTokenLength"))));
        if (!itemList.isEmpty()) {
            //serazeni vydejen podle poradi
            Collections.sort(itemList);
            // The list is first sorted by Vydejna's natural ordering and then copied into a typed
            // array for the SOAP response.
            Vydejna[] vysledek = (Vydejna[]) (itemList.toArray(new Vydejna[itemList.size()]));
            inf.setVydejny(vysledek);

        } else {
            // An empty canteen list is sent as null rather than as an empty array.
            inf.setVydejny(null);
        }
        return inf;
    }

    /**
     * Jidelnicek, povolene chody a objednavky stravnika pro danou vydejnu.
     * @param cip kod cipu stravnika
     * @param id_vydejny klic
     * @param otisk retezec vytvoreny otiskem zpravy
     * @return tabulku jidelnicku u chodu, s limity, za jakych je lze objednat + objednavky, lze zrusit?
     */
    @WebMethod(operationName = "getJidelnicekObjednavky")
    public JidelnicekObjednavky getJidelnicekObjednavky(@WebParam(name = "cip") String cip,
            @WebParam(name = "id_vydejny") int id_vydejny, @WebParam(name = "otisk") String otisk) {
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("JidelnicekObjednavky: cip: " + cip + " id_vydejny: " + id_vydejny);
        JidelnicekObjednavky jidObj = new JidelnicekObjednavky();
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return jidObj;
        }
        if (!prop.getProperty("enable").equals("1")) {
            return jidObj;
        }
        Query cnq;
        if (cip == null || cip.equals("")) {
            logger.error("chyba vstupu - cip=" + cip);
            return jidObj;
        }
        // Negative canteen ids are rejected; 0 is accepted and passed on to the queries.
        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
            return jidObj;
        }
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // The global settings are optional: if they cannot be read, tnast stays a new empty object
        // and pvcr stays 0.
        cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - def pvcr 0");
        }
        // Repeats the chip-to-diner chain of getStravnikInfo, so each call stands alone and needs
        // no state other than the token cache.
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cip);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani id cipu podle kodu, " + ex);
            return jidObj;
        }
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika podle id cipu, " + ex);
            return jidObj;
        }
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
        } catch (Exception ex) {
            logger.error("chyba - nacitani info stravnika, " + ex);
            return jidObj;
        }
        // Uses the token from the diner's last getStravnikInfo or setObjednavka. This method never
        // issues a new one, so the same token can sign any number of menu reads.
        Token tk = new Token(getToken(strav.getStravnikId()), prop.getProperty("fixedToken"));
        // The signed string is the login token, the chip code, the canteen id as formatted by
        // Prop, and the fixed token; for example, canteen 1205 is signed as 1,205.
        String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(id_vydejny));
        //kontrola otisku
        if (!sign.equals(otisk)) {
            // A mismatch returns an empty result and logs both values only at debug level.
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return jidObj;
        }
        //alergeny
        cnq = ema.createNamedQuery("Talergstr.findByStravnikid");
        // The diner's own allergen choices; below they filter both the allergen list and each
        // dish's allergens.
        cnq.setParameter("stravnikid", strav.getStravnikId());
        List stravAlergList = new ArrayList();
        try {
            stravAlergList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }
        // All allergens are scanned in the order the query returns them, and each one is kept only
        // when the diner has selected it.
        cnq = ema.createNamedQuery("Alergeny.findAll");
        List alergList = new ArrayList();
        try {
            alergList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani alergenu;" + ex);
            return jidObj;
        }
        Alergeny al = new Alergeny();
        // A single probe is reused for every lookup; this works because contains only compares it
        // and never stores it.
        Talergstr tal = new Talergstr();
        List itemListAlergeny = new ArrayList();
        for (ListIterator listIterAl = alergList.listIterator(); listIterAl.hasNext();) {
            al = (Alergeny) listIterAl.next();
            ema.refresh(al);
            //vzor pro hledani v alergenech stravnika
            tal.setAlergenyid(al.getId());
            if (stravAlergList.contains(tal)) {
                Alergen alergen = new Alergen();
                alergen.setCislo(al.getCislo());
                alergen.setId(al.getId());
                alergen.setNazev(al.getNazev());
                alergen.setZkratka(al.getZkratka());
                itemListAlergeny.add(alergen);
            }
        }
        // When the diner has selected nothing, the result is an empty array, not null.
        Alergen[] vysledekAlergen = (Alergen[]) (itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]));
        //povolene chody
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        // Lists the courses allowed for this diner in this canteen; each is then checked against
        // the current price list.
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid", id_vydejny);
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);
            return jidObj;
        }
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();
        for (ListIterator listIterSETACK = resultList.listIterator(); listIterSETACK.hasNext();) {
            chod = (Tchody) listIterSETACK.next();
            ema.refresh(chod);
            // A course without exactly one valid price row is skipped, so it appears neither in
            // the course list nor in the menu or orders built from vysledekChod.
            if (validChod(ema, chod.getChodId(), strav.getKategorieId())) {
                Chody cho = new Chody();
                cho.setId(chod.getChodId());
                cho.setNazev(chod.getChodTxt());
                cho.setTyp_chodu(chod.getTypChodu().shortValue());
                itemListChod.add(cho);
            } else {
                logger.debug("Nespravna platnost chodu v ceniku, VYNECHANO CHOD=" + chod.getChodId() + ",KATEG=" + strav.getKategorieId());
            }
        }
        Chody[] vysledekChod = (Chody[]) (itemListChod.toArray(new Chody[itemListChod.size()]));
        //typy chodu
        List itemListTypyChodu = new ArrayList();
        Ttypychodu typychodu = new Ttypychodu();
        // Runs one query per course; a repeated course type is added only once, which depends on
        // TypyChodu equality.
        for (Chody ch : vysledekChod) {
            cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");
            cnq.setParameter("typChoduId", Integer.valueOf(ch.getTyp_chodu()));
            try {
                typychodu = (Ttypychodu) cnq.getSingleResult();
                ema.refresh(typychodu);
                TypyChodu tcho = new TypyChodu();
                tcho.setId(typychodu.getTypChoduId());
                tcho.setNazev(typychodu.getTypChoduTxt());
                if (!itemListTypyChodu.contains(tcho)) {
                    itemListTypyChodu.add(tcho);
                }
            } catch (Exception ex) {
                // A missing course type aborts the whole response instead of being skipped.
                logger.error("chyba - nacitani typu chodu, ID=" + ch.getTyp_chodu() + ";" + ex);
                return jidObj;
            }
        }
        TypyChodu[] vysledekTypyChodu = (TypyChodu[]) (itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]));

        //sablona
        cnq = ema.createNamedQuery("RtrSablony.findByMistoKateg");
        // The first template for this canteen and category supplies the time limits for ordering,
        // cancelling and exchange; without a template the request fails.
        cnq.setParameter("idMisto", id_vydejny);
        cnq.setParameter("idKategorie", strav.getKategorieId());
        RtrSablony sablona = new RtrSablony();
        try {
            cnq.setMaxResults(1);
            sablona = (RtrSablony) cnq.getSingleResult();
            ema.refresh(sablona);
        } catch (Exception ex) {
            logger.error("chyba - nacitani sablony, vydejna=" + id_vydejny + ";" + ex);
            return jidObj;
        }
        //dotace
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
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
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }
        //burza
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // Exchange is on only when the setting named by rtr_useBurza exists and equals 1;
        // otherwise no order is marked as open for exchange.
        cnq.setParameter("settingKey", prop.getProperty("rtr_useBurza"));
        Boolean burza = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue().intValue() == 1) {
                burza = true;
            } else {
                burza = false;
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useBurza v rtr_setting, def burza=false");
        }
        //kategorie stravnika
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        // The category provides the special rule read below; without a category row the request
        // fails.
        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }
        //Specialni pravidlo kategorie: 1 - jedno jidlo na typ chodu, 2 - jedno jidlo za den
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The one-meal-per-day rule is on when the global setting equals 1 or the category's
        // special rule is 2; a missing setting counts as off.
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue().intValue() == 1) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
        }
        if (kateg.getSpecialniPravidlo().intValue() == 2) {
            onlyOneMessPerDay = true;
        }
        // The exemption for bulk diners is checked last, so it overrides both the setting and the
        // category rule.
        if (tnast.getKalHromad()==1 && strav.getHromadny()==1)
            onlyOneMessPerDay=false; //hromadny stravnik nema omezeni
        // The one-meal-per-course-type rule is built the same way, but with category rule 1.
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerMeal"));
        Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue().intValue() == 1) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
        }
        if (kateg.getSpecialniPravidlo().intValue() == 1) {
            onlyOneMessPerMeal = true;
        }
        if (tnast.getKalHromad()==1 && strav.getHromadny()==1)
            onlyOneMessPerMeal=false; //hromadny stravnik nema omezeni
        //jidelnicek
        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        // cenaCh and pocetObjednanych are overwritten for each dish before use, and any failure
        // returns, so a stale value from the previous dish is never reported.
        Double cenaCh = 0.0;
        int pocetObjednanych = 0;
        // The menu is built course by course and lists dishes dated from the current moment on.
        for (Chody ch : vysledekChod) {
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChod");
            cnq.setParameter("idmisto", id_vydejny);
            cnq.setParameter("idchod", Integer.valueOf(ch.getId()));
            cnq.setParameter("odDate", new Date()); 
            try {
                resultListJidlo = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);
                return jidObj;
            }
            for (ListIterator listIterSETACK = resultListJidlo.listIterator(); listIterSETACK.hasNext();) {
                jidlo = (Jidlo) listIterSETACK.next();
                ema.refresh(jidlo);
                //cena chodu
                cnq = ema.createNativeQuery(prop.getProperty("cenaChodu"));
                // Price for the dish from the native SQL in cenaChodu: diner id, dish date, course
                // id and the constant 1 as the fourth parameter; the first column must be a
                // Double.
                cnq.setParameter(1, strav.getStravnikId());
                cnq.setParameter(2, jidlo.getDatum());
                cnq.setParameter(3, Integer.valueOf(jidlo.getCid()));
                cnq.setParameter(4, 1);
                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    cenaCh = (Double) listIterDetail.next();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return jidObj;
                }
                //pocet jiz objednanych kusu
                cnq = ema.createNativeQuery(prop.getProperty("pocetObj"));
                // The count has no diner parameter, so it covers pieces of this course ordered in
                // this canteen on that date by everyone, which makes it suitable for the
                // remaining-pieces figure.
                cnq.setParameter(1, jidlo.getDatum());
                cnq.setParameter(2, Integer.valueOf(jidlo.getCid()));
                cnq.setParameter(3, id_vydejny);
                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    pocetObjednanych = (Integer) listIterDetail.next();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return jidObj;
                }
                // All calendars use the default time zone and locale, and actual is read
                // separately for each dish.
                Calendar calObj = new GregorianCalendar();
                calObj.setTime(jidlo.getDatum());
                Calendar actual = new GregorianCalendar();
                actual.setTime(new Date());
                //limit objednani: cas ze sablony v den jidla, posunuty o pocet dni dopredu
                Calendar limit = new GregorianCalendar();
                // The hours, minutes and seconds come from the template's objednatdo time, and set
                // then moves that time onto the dish's date.
                limit.setTime(sablona.getObjednatdo());
                limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                // It then steps back daysobjednat days: for a Friday dish with objednatdo 14:00
                // and daysobjednat 2, ordering closes on Wednesday at 14:00.
                limit.add(Calendar.DATE, -1 * sablona.getDaysobjednat());
                //alergeny daneho jidla
                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                // Loads the allergens of this dish; a query failure aborts the whole menu.
                cnq.setParameter("idJidlo", jidlo.getId());
                try {
                    resultListAlergenyJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);
                    return jidObj;
                }
                AlergenyJidlo alJid = new AlergenyJidlo();
                List itemListAlergenyJidlo = new ArrayList();
                Talergstr taler = new Talergstr();
                for (ListIterator listIterA = resultListAlergenyJidlo.listIterator(); listIterA.hasNext();) {
                    alJid = (AlergenyJidlo) listIterA.next();
                    ema.refresh(alJid);
                    //vzor pro hledani v alergenech stravnika
                    taler.setAlergenyid(alJid.getIdAlergen());
                    //jen alergeny, ktere ma stravnik vybrane
                    if (stravAlergList.contains(taler)) {
                        // Only allergen ids are sent, and only those the diner selected; the names
                        // are in the allergen array returned alongside.
                        itemListAlergenyJidlo.add(alJid.getIdAlergen());
                    }
                }

                Integer[] vyslAlJidlo = (Integer[]) (itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]));
                Jidelnicek jd = new Jidelnicek();
                jd.setAlergeny(vyslAlJidlo);
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                // Always true, because no other reason to block ordering is computed. The deadline
                // flag that follows uses strict after, so at exactly the limit instant ordering is
                // already closed.
                jd.setLzeObj_jiny_duvod(true);
                //true, pokud jeste neuplynul limit objednani
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setNazev(jidlo.getStr());
                // Remaining pieces are the maximum minus everything already ordered: jidelMax 50
                // with 47 ordered gives 3, and the figure turns negative if more than the maximum
                // has been ordered.
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);
                itemListJidlo.add(jd);
            }
        }
        // Dishes appear grouped by course in vysledekChod order, and within a course in query
        // order.
        Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) (itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]));

        //objednavky
        List itemListObjednavky = new ArrayList();
        List resultListObjednavky = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();
        // Orders are collected per allowed course, so orders for courses that failed the price
        // check are not returned.
        for (Chody ch : vysledekChod) {
            cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStr");
            cnq.setParameter("stravnikId", strav.getStravnikId());
            cnq.setParameter("vydejnaId", id_vydejny);
            cnq.setParameter("chodId", Integer.valueOf(ch.getId()));
            cnq.setParameter("odDate", new Date());
            try {
                resultListObjednavky = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani objednavek, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + " STRAVNIK=" + strav.getStravnikId() + ";" + ex);
                return jidObj;
            }
            for (ListIterator listIterSETACK = resultListObjednavky.listIterator(); listIterSETACK.hasNext();) {
                objednavka = (Tobjednavky) listIterSETACK.next();
                ema.refresh(objednavka);
                
                // Each order's deadlines are computed from its own date, using the same template
                // as the menu.
                Calendar calObj = new GregorianCalendar();
                calObj.setTime(objednavka.getDatum());
                Calendar actual = new GregorianCalendar();
                actual.setTime(new Date());
                //limit zruseni: cas ze sablony v den jidla, posunuty o pocet dni dopredu
                Calendar limitZrus = new GregorianCalendar();
                // The cancellation deadline uses zrusitdo and dayszrusit in the same way as the
                // ordering limit; zrusitdo 10:00 with dayszrusit 1 closes cancelling at 10:00 on
                // the day before the meal.
                limitZrus.setTime(sablona.getZrusitdo());
                limitZrus.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                limitZrus.add(Calendar.DATE, -1 * sablona.getDayszrusit());
                //casove okno burzy v den jidla
                Calendar limitBurzaOd = new GregorianCalendar();
                // The exchange window starts and ends on the meal day itself, with no shift in
                // days.
                limitBurzaOd.setTime(sablona.getBurzaOd());
                limitBurzaOd.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                Calendar limitBurzaDo = new GregorianCalendar();
                limitBurzaDo.setTime(sablona.getBurzaDo());
                limitBurzaDo.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                Objednavky ob = new Objednavky();
                if (burza) {
                    // Both bounds are strict: with burzaOd 11:00 and burzaDo 13:00, exchange is
                    // allowed from just after 11:00 until just before 13:00.
                    ob.setBurza_povolena(actual.after(limitBurzaOd) && actual.before(limitBurzaDo));
                } else {
                    ob.setBurza_povolena(false);
                }
                ob.setDatum(objednavka.getDatum());
                ob.setId_chod(objednavka.getChodId());
                ob.setPocet_kusu_objednano(objednavka.getKusu());
                //priznak burzy - v burze jsou vsechny objednane kusy
                if (objednavka.getBurza().shortValue() >= 1) {
                    // Any flag value of 1 or more marks the whole order as offered, so a partial
                    // offer cannot be represented.
                    ob.setPocet_kusu_v_burze(objednavka.getKusu());
                } else {
                    ob.setPocet_kusu_v_burze(0);
                }
                // True only while the cancellation deadline is still in the future.
                ob.setZruseni_povoleno(limitZrus.after(actual));
                itemListObjednavky.add(ob);
            }
        }
        Objednavky[] vysledekObjednavky = (Objednavky[]) (itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]));

        // Every array is set even when empty, so the client always receives empty arrays rather
        // than nulls on a successful call.
        jidObj.setTypy_chodu(vysledekTypyChodu);
        jidObj.setChody(vysledekChod);
        jidObj.setJidelnicek(vysledekJidelnicek);
        jidObj.setJedno_jidlo_den(onlyOneMessPerDay);
        jidObj.setJedno_jidlo_typchodu(onlyOneMessPerMeal);
        jidObj.setObjednavky(vysledekObjednavky);
        jidObj.setAlergeny(vysledekAlergen);
        return jidObj;
    }

    /**
     * Objednavkovací systém
     * 
     * @param cip kod cipu stravnika
     * @param id_vydejny klic
     * @param datum objednavaneho jidla
     * @param id_chod1 ID chodu, ktery se objednava
     * @param zmena_poctu_kusu1 pocet objednavanych kusu (nezaporny)
     * @param id_chod2 ID chodu, ktery se odhlasuje
     * @param zmena_poctu_kusu2 zmena poctu kusu pri odhlaseni (nekladna)
     * @param otisk otisk zpravy pro vyhodnoceni
     * @return vysledek objednavky a seznam objednanych chodu v danem dni
     */
    @WebMethod(operationName = "setObjednavka")
    public VysledekObjednavky setObjednavka(@WebParam(name = "cip") String cip,
            @WebParam(name = "id_vydejny") int id_vydejny, @WebParam(name = "datum") Date datum,
            @WebParam(name = "id_chod1") int id_chod1, @WebParam(name = "zmena_poctu_kusu1") int zmena_poctu_kusu1,
            @WebParam(name = "id_chod2") int id_chod2, @WebParam(name = "zmena_poctu_kusu2") int zmena_poctu_kusu2, @WebParam(name = "otisk") String otisk) {
        Logger logger = Logger.getLogger(Ord.class);
        // Every early return below gives an empty VysledekObjednavky without stav and without a
        // new token.
        logger.debug("VysledekObjednavky: cip: " + cip + " id_vydejny: " + id_vydejny + " id_chod1: " + id_chod1 + " kusu1: " + zmena_poctu_kusu1 + " " + " id_chod2: " + id_chod2 + " kusu2: " + zmena_poctu_kusu2);
        VysledekObjednavky vysObj = new VysledekObjednavky();
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return vysObj;
        }
        if (!prop.getProperty("enable").equals("1")) {
            return vysObj;
        }
        if (cip == null || cip.equals("")) {
            logger.error("chyba vstupu - cip=" + cip);
            return vysObj;
        }
        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
            return vysObj;
        }
        // The ordering change must be zero or positive and the cancelling change zero or negative;
        // zero means that half of the request is not used.
        if (zmena_poctu_kusu1 < 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu1=" + zmena_poctu_kusu1);
            return vysObj;
        }
        if (zmena_poctu_kusu2 > 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu2=" + zmena_poctu_kusu2);
            return vysObj;
        }
        // A course id is checked only for the half that is used, so an unused half may carry any
        // id, which is still signed.
        if (zmena_poctu_kusu1 > 0 && id_chod1 < 0) {
            logger.error("chyba vstupu - id_chod1=" + id_chod1);
            return vysObj;
        }
        if (zmena_poctu_kusu2 < 0 && id_chod2 < 0) {
            logger.error("chyba vstupu - id_chod2=" + id_chod2);
            return vysObj;
        }
        // A null date is refused; otherwise the date is signed as its millisecond count.
        if (datum == null) {
            logger.error("chyba vstupu - datum=" + datum);
            return vysObj;
        }
        EntityManager ema = LocalResourceFactory.getEntityManager();

        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        // As in the menu call, the global settings are optional and missing ones leave defaults.
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - def pvcr 0");
        }
        //stravnik podle cipu
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cip);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani id cipu podle kodu, " + ex);
            return vysObj;
        }
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika podle id cipu, " + ex);
            return vysObj;
        }
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
        } catch (Exception ex) {
            logger.error("chyba - nacitani info stravnika, " + ex);
            return vysObj;
        }
        // Uses the current login token, which is replaced at the end of this call, so the client
        // must sign its next request with the token in this result.
        Token tk = new Token(getToken(strav.getStravnikId()), prop.getProperty("fixedToken"));
        // All seven parameters are signed in declaration order. datum contributes its millisecond
        // count with US grouping commas, and a cancelling change of -2 is signed as -2.
        String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(id_vydejny), new Prop(datum), new Prop(id_chod1), new Prop(zmena_poctu_kusu1), new Prop(id_chod2), new Prop(zmena_poctu_kusu2));
        if (!sign.equals(otisk)) {
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return vysObj;
        }

        // The single course-property record supplies vlastChoduId for the order write; the query
        // takes no parameters and must match exactly one row.
        cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");
        Tvlastchodu vlastChod = new Tvlastchodu();
        try {
            vlastChod = (Tvlastchodu) cnq.getSingleResult();
            ema.refresh(vlastChod);
        } catch (Exception ex) {
            logger.error("chyba - nacitani vlastnosti chodu" + ex);
            return vysObj;
        }
        // vyslednyStav collects the message text returned to the client; the last write that runs
        // decides it.
        String vyslednyStav = "";
        // Gates the writes: it turns false when ordering is blocked or the cancellation fails.
        // Because the order runs only while it is still true, swapping one course for another
        // never leaves the new course ordered while the old one remains.
        Boolean odhlaskyBezChyb = true;
        // Native SQL from getPovolObj reports whether ordering is blocked; its first column must
        // be a Long.
        cnq = ema.createNativeQuery(prop.getProperty("getPovolObj"));
        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            Long ina = (Long) listIterDetail.next();
            //objednavani je blokovano
            if (ina != 0) {
                // Any nonzero value blocks both writes, but the method still returns the day's
                // orders, the balance and a new token, with stav taken from objNotAllow.
                odhlaskyBezChyb = false;
                vyslednyStav = prop.getProperty("objNotAllow");
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani blokovani objednavani;" + ex);
            return vysObj;
        }
        //nejdrive odhlaseni
        if (zmena_poctu_kusu2 < 0 && odhlaskyBezChyb) {
            // The same setObj SQL serves both directions; the sign of parameter 5 tells cancelling
            // from ordering, and parameters 6 and 8 pass zdrojObj and checkAllObj from the
            // properties as text.
            cnq = ema.createNativeQuery(prop.getProperty("setObj"));
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, datum);
            cnq.setParameter(3, id_chod2);
            cnq.setParameter(4, id_vydejny);
            cnq.setParameter(5, zmena_poctu_kusu2);
            cnq.setParameter(6, prop.getProperty("zdrojObj"));
            cnq.setParameter(7, vlastChod.getVlastChoduId());
            cnq.setParameter(8, prop.getProperty("checkAllObj"));
            Integer vysl = 0;
            try {
                Vector vec = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();
                // The first column is a result code, which is turned into a message from the
                // properties.
                vysl = (Integer) listIterDetail.next();
                //pri chybe odhlaseni se objednavka neprovede
                if (vysl != 0) {
                    // Any nonzero code stops the ordering half, while its message is still
                    // reported.
                    odhlaskyBezChyb = false;
                }
                // Codes 0 to 9 map to objIndex0 to objIndex9 and anything else to objIndexDef; for
                // example, code 3 yields the text of objIndex3.
                switch (vysl) {
                    case 0:
                        vyslednyStav = prop.getProperty("objIndex0");
                        break;
                    case 1:
                        vyslednyStav = prop.getProperty("objIndex1");
                        break;
                    case 2:
                        vyslednyStav = prop.getProperty("objIndex2");
                        break;
                    case 3:
                        vyslednyStav = prop.getProperty("objIndex3");
                        break;
                    case 4:
                        vyslednyStav = prop.getProperty("objIndex4");
                        break;
                    case 5:
                        vyslednyStav = prop.getProperty("objIndex5");
                        break;
                    case 6:
                        vyslednyStav = prop.getProperty("objIndex6");
                        break;
                    case 7:
                        vyslednyStav = prop.getProperty("objIndex7");
                        break;
                    case 8:
                        vyslednyStav = prop.getProperty("objIndex8");
                        break;
                    case 9:
                        vyslednyStav = prop.getProperty("objIndex9");
                        break;
                    default:
                        vyslednyStav = prop.getProperty("objIndexDef");
                        break;
                }
            } catch (Exception ex) {
                // An exception here returns an empty result without a new token, so the previous
                // token stays valid and can sign a retry.
                logger.error("chyba - pri odhlasovani" + ex);
                return vysObj;
            }
        }
        // Ordering runs when a positive count was requested and neither blocking nor a failed
        // cancellation stopped it; its message then replaces the cancellation's message.
        if (zmena_poctu_kusu1 > 0 && odhlaskyBezChyb) {
            cnq = ema.createNativeQuery(prop.getProperty("setObj"));
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, datum);
            cnq.setParameter(3, id_chod1);
            cnq.setParameter(4, id_vydejny);
            cnq.setParameter(5, zmena_poctu_kusu1);
            cnq.setParameter(6, prop.getProperty("zdrojObj"));
            cnq.setParameter(7, vlastChod.getVlastChoduId());
            cnq.setParameter(8, prop.getProperty("checkAllObj"));
            Integer vysl = 0;
            try {
                Vector vec = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();
                vysl = (Integer) listIterDetail.next();
                // A nonzero code here changes only the message, because no other write follows.
                switch (vysl) {
                    case 0:
                        vyslednyStav = prop.getProperty("objIndex0");
                        break;
                    case 1:
                        vyslednyStav = prop.getProperty("objIndex1");
                        break;
                    case 2:
                        vyslednyStav = prop.getProperty("objIndex2");
                        break;
                    case 3:
                        vyslednyStav = prop.getProperty("objIndex3");
                        break;
                    case 4:
                        vyslednyStav = prop.getProperty("objIndex4");
                        break;
                    case 5:
                        vyslednyStav = prop.getProperty("objIndex5");
                        break;
                    case 6:
                        vyslednyStav = prop.getProperty("objIndex6");
                        break;
                    case 7:
                        vyslednyStav = prop.getProperty("objIndex7");
                        break;
                    case 8:
                        vyslednyStav = prop.getProperty("objIndex8");
                        break;
                    case 9:
                        vyslednyStav = prop.getProperty("objIndex9");
                        break;
                    default:
                        vyslednyStav = prop.getProperty("objIndexDef");
                        break;
                }
            } catch (Exception ex) {
                logger.error("chyba - pri objednavani" + ex);
                return vysObj;
            }
        }
        //zmeny objednavek v danem dni
        vysObj.setStav(vyslednyStav);
        // Reads back all of the diner's orders in this canteen for the requested day after the
        // writes, so the client sees the state they produced.
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("vydejnaId", id_vydejny);
        cnq.setParameter("odate", datum);
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani zmen objednavek, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ",DT=" + datum + ";" + ex);
            return vysObj;
        }
        List itemListZObj = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();
        for (ListIterator listIterSETACK = resultList.listIterator(); listIterSETACK.hasNext();) {
            objednavka = (Tobjednavky) listIterSETACK.next();
            ema.refresh(objednavka);
            ZmenyObjednavek ob = new ZmenyObjednavek();
            ob.setId_chod(objednavka.getChodId());
            ob.setPocet_kusu_objednano(objednavka.getKusu());
            // As in the menu call, a flagged order counts as fully offered for exchange.
            if (objednavka.getBurza().shortValue() >= 1) {
                ob.setPocet_kusu_v_burze(objednavka.getKusu());
            } else {
                ob.setPocet_kusu_v_burze(0);
            }
            itemListZObj.add(ob);
        }
        // Unlike the menu call, these entries carry no deadlines or exchange permission, only
        // counts per course.
        ZmenyObjednavek[] vysledekZObj = (ZmenyObjednavek[]) (itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]));

        //konto
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The balance is computed as in getStravnikInfo, after the writes, so it reflects the
        // change just made.
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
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
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta"));
        cnq.setParameter(1, strav.getStravnikId());
        cnq.setParameter(2, dotace);
        // Starts at 0.0, but any query failure returns before the value is used.
        Double konto = 0.00;
        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            konto = (Double) listIterDetail.next();
        } catch (Exception ex) {
            // From here on, a failure returns an empty result even though setObj may already have
            // run; the old token still validates because setToken has not yet been called.
            logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            return vysObj;
        }
        //povolene chody
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        // Allowed courses are rebuilt with the same price-list filter as the menu, so the day's
        // menu below covers the same courses.
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid", id_vydejny);
        List resultPovChodList = new ArrayList();
        try {
            resultPovChodList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);
            return vysObj;
        }
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();
        for (ListIterator listIterSETACK = resultPovChodList.listIterator(); listIterSETACK.hasNext();) {
            chod = (Tchody) listIterSETACK.next();
            ema.refresh(chod);
            if (validChod(ema, chod.getChodId(), strav.getKategorieId())) {
                Chody cho = new Chody();
                cho.setId(chod.getChodId());
                cho.setNazev(chod.getChodTxt());
                cho.setTyp_chodu(chod.getTypChodu().shortValue());
                itemListChod.add(cho);
            } else {
                logger.debug("Nespravna platnost chodu v ceniku, CHOD=" + chod.getChodId() + ",KATEG=" + strav.getKategorieId());
            }
        }
        Chody[] vysledekChod = (Chody[]) (itemListChod.toArray(new Chody[itemListChod.size()]));
        //sablona
        cnq = ema.createNamedQuery("RtrSablony.findByMistoKateg");
        // The template supplies the ordering deadline for the day's dishes; the first match is
        // used.
        cnq.setParameter("idMisto", id_vydejny);
        cnq.setParameter("idKategorie", strav.getKategorieId());
        RtrSablony sablona = new RtrSablony();
        try {
            cnq.setMaxResults(1);
            sablona = (RtrSablony) cnq.getSingleResult();
            ema.refresh(sablona);
        } catch (Exception ex) {
            logger.error("chyba - nacitani sablony, vydejna=" + id_vydejny + ";" + ex);
            return vysObj;
        }
        //kategorie stravnika
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return vysObj;
        }
        //Specialni pravidlo kategorie: 1 - jedno jidlo na typ chodu, 2 - jedno jidlo za den
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The meal rules are derived exactly as in getJidelnicekObjednavky, including the
        // exemption for bulk diners.
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue().intValue() == 1) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
        }
        if (kateg.getSpecialniPravidlo().intValue() == 2) {
            onlyOneMessPerDay = true;
        }
        if (tnast.getKalHromad()==1 && strav.getHromadny()==1)
            onlyOneMessPerDay=false; //hromadny stravnik nema omezeni
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerMeal"));
        Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue().intValue() == 1) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
        }
        if (kateg.getSpecialniPravidlo().intValue() == 1) {
            onlyOneMessPerMeal = true;
        }
        if (tnast.getKalHromad()==1 && strav.getHromadny()==1)
            onlyOneMessPerMeal=false; //hromadny stravnik nema omezeni
        //jidelnicek pro dany den
        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = 0.0;
        int pocetObjednanych = 0;

        for (Chody ch : vysledekChod) {
            // Only dishes of the requested day are listed, unlike the menu call, which lists
            // everything from now on.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
            cnq.setParameter("idmisto", id_vydejny);
            cnq.setParameter("idchod", Integer.valueOf(ch.getId()));
            // The date bound here is the client's datum, so a past day can be queried and will
            // show ordering as closed.
            cnq.setParameter("date", datum);  //datum jidla
            try {
                resultListJidlo = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);
                return vysObj;
            }
            for (ListIterator listIterSETACK = resultListJidlo.listIterator(); listIterSETACK.hasNext();) {
                jidlo = (Jidlo) listIterSETACK.next();
                ema.refresh(jidlo);
                //cena
                cnq = ema.createNativeQuery(prop.getProperty("cenaChodu"));
                cnq.setParameter(1, strav.getStravnikId());
                cnq.setParameter(2, jidlo.getDatum());
                cnq.setParameter(3, Integer.valueOf(jidlo.getCid()));
                cnq.setParameter(4, 1);
                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    cenaCh = (Double) listIterDetail.next();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return vysObj;
                }
                //pocet jiz objednanych kusu
                cnq = ema.createNativeQuery(prop.getProperty("pocetObj"));
                cnq.setParameter(1, jidlo.getDatum());
                cnq.setParameter(2, Integer.valueOf(jidlo.getCid()));
                cnq.setParameter(3, id_vydejny);
                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    pocetObjednanych = (Integer) listIterDetail.next();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return vysObj;
                }
                Calendar calObj = new GregorianCalendar();
                calObj.setTime(jidlo.getDatum());
                Calendar actual = new GregorianCalendar();
                actual.setTime(new Date());

                //limit objednani: cas ze sablony v den jidla, posunuty o pocet dni dopredu
                Calendar limit = new GregorianCalendar();
                limit.setTime(sablona.getObjednatdo());
                limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                limit.add(Calendar.DATE, -1 * sablona.getDaysobjednat());
                //alergeny daneho jidla
                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                cnq.setParameter("idJidlo", jidlo.getId());
                try {
                    resultListAlergenyJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);
                    return vysObj;
                }
                // The day's menu entries carry price, date, course, limits and remaining pieces.
                Jidelnicek jd = new Jidelnicek();
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                jd.setLzeObj_jiny_duvod(true);
                // The ordering flag follows the same strict rule as the menu: true only before the
                // computed deadline.
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);

                itemListJidlo.add(jd);
            }
        }
        Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) (itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]));
        vysObj.setJidelnicek(vysledekJidelnicek);
        vysObj.setKredit(konto);
        vysObj.setZmenyObj(vysledekZObj);
        // A new token is issued only after everything has succeeded, and it replaces the one that
        // signed this call.
        vysObj.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(prop.getProperty("randomTokenLength"))));
        return vysObj;
    }
}
