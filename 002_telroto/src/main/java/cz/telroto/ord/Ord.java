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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 * Webova sluzba objednavkoveho modulu<br/>
 * Implementuje rozhrani IC4A<br/>
 * Popis rythmu volani:<br/>
 * 1. zavolat getStravnikInfo<br/>
 * 2. zavolat getJidelnicekObjednavky<br/>
 * 3. dle potreby opakovane volat funkci setObjednavka<br/>
 *
 */

@WebService(serviceName = "Ord")
public class Ord {

    /**
     * Holds the current login token per stravnik id, only in the memory of this object. A stravnik
     * has at most one valid token, and issuing a new one replaces the old.
     */
    private ConcurrentMap<Integer, String> tokenCacheObj = new ConcurrentHashMap<Integer, String>();

    /**
     * Builds the request signature that getJidelnicekObjednavky and setObjednavka compare with
     * otisk.
     */
    private static class Security {

        /**
         * The signed text is the login token, then each argument's content in the order given,
         * then the fixed token, with no separator. Reordering the arguments changes the hash.
         */
        public static String getPseudoSign(Token token, Prop... args) {
            StringBuilder sb = new StringBuilder();
            sb.append(token.getLoginToken());
            for (Prop i : args) {
                sb.append(i.getSignedContent());
            }
            sb.append(token.getFixedToken());
            return hash256(sb.toString());
        }

    }

    /**
     * Wraps one signed argument and turns it into the text that enters the signature.
     */
    private static class Prop {

        private Object o;

        public Prop(Object o) {
            this.o = o;
        }

        public String getSignedContent() {
            // null contributes an empty string, so a null argument and an empty String argument
            // sign the same.
            if (o == null) {
                return "";
            } else {
                // A Date is signed as its millisecond count, which the number branch below then
                // formats as a Long.
                if (o instanceof Date) {
                    o = ((Date) o).getTime();
                }
                if (o instanceof String) {
                    return (String) o;
                } else // Next I assume: Integer | Long | Float | Double
                {
                    if (o instanceof Integer || o instanceof Long || o instanceof Float || o instanceof Double) {
                        // NumberFormat in the US locale inserts thousands separators and keeps at
                        // most three fraction digits, so 1234 becomes "1,234" and 2.5 stays "2.5".
                        // The signing client must produce the same text or the hash will not
                        // match.
                        NumberFormat nf = NumberFormat.getInstance(Locale.US);
                        return nf.format(o);
                    } else {
                        // Any other type contributes nothing to the signature, the same as null.
                        return "";
                    }
                }
            }
        }
    }

    /**
     * Computes the SHA-256 of the UTF-8 bytes of dat, as lowercase hex.
     */
    private static String hash256(String dat) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(dat.getBytes("UTF-8"));

        } catch (Exception e) {
            // On failure this returns null instead of throwing.
            return null;
        }
        byte[] hash = md.digest();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two digits including a
            // leading zero. For example, byte 0x0a gives "10a" and then "0a". The result is 64
            // lowercase hex characters.
            sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * 36 symbols: uppercase letters and digits only.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each character is drawn independently from SecureRandom; length 0 yields an empty string.
     */
    private static String randomString(int length) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            buf.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return buf.toString();
    }

    /**
     * Pairs the per-stravnik login token with the configured fixed token for one signature check.
     */
    private class Token {

        private String loginToken;
        private String fixedToken;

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
    }

    private String getToken(Integer stravId) {
        String token = tokenCacheObj.get(stravId);
        if (token == null) {
            // Returns an empty string rather than null so that the signature builder does not
            // append the text "null" when no token has been issued.
            token = "";
        }
        return token;
    }

    private String setToken(int stravId, int length) {
        String token = randomString(length);
        // Overwrites any earlier token, so a signature made with the previous token no longer
        // matches.
        tokenCacheObj.put(stravId, token);
        return token;
    }

    // test, zda je je chod povolen dotaz na tcenik
    private boolean validChod(EntityManager emas, int chod_id, int kategorie_id) {
        // A chod counts as valid only when exactly one Tcenik rule for this category and chod is
        // in force now. No rule, several rules or any query error all give false.
        Query cnqa = emas.createNamedQuery("Tcenik.findActualPlatnost");
        cnqa.setParameter("kategorieid", kategorie_id);
        cnqa.setParameter("chodid", chod_id);
        cnqa.setParameter("casDo", new Date());
        try {
            Integer pp = (Integer) cnqa.getSingleResult();
            return true;  // nalezeno pravidlo tcenik, chod muze byt platny
        } catch (Exception ex) {
            return false; // neni nalezeno pravdilo tcenik, chod nemuze byt platny
        }
    }

    /**
     * Testovaci operace zarizeni<br/>
     * Test dostupnosti databaze
     *
     * @return
     *
     * true - test zarizeni kladny
     */
    @WebMethod(operationName = "testZarizeni")
    public Boolean testZarizeni() {
        // Reports whether the database answers. It gives true only if testZarizeniEnable is "1"
        // and at least one Tstravnicistat row can be read and refreshed.
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("####################");
        logger.debug("test zarizeni");
        Boolean bt = false;
        Properties prop = new Properties();

        // nacist konfiguraci
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return bt;
        }

        if (!prop.getProperty("testZarizeniEnable").equals("1")) {
            return bt; // modul vypnut
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();

        // test spojeni 
        Query cnq = ema.createNamedQuery("Tstravnicistat.findAll");
        Tstravnicistat ica = new Tstravnicistat();
        try {
            // Limited to one row so that a table with many rows does not make getSingleResult
            // fail. An empty table still fails and gives false.
            cnq.setMaxResults(1);
            ica = (Tstravnicistat) cnq.getSingleResult();
            // The refresh forces a round trip to the database instead of an answer from the
            // persistence cache.
            ema.refresh(ica); // vynuceni aktualizace dat z DB
            bt = true;
            return bt;
        } catch (Exception ex) {
            logger.error("chyba - pri testu zarizeni, nacitani z DB " + ex);
            return bt;
        }
    }

    /**
     * Nacteni informaci o strávníkovi<br/>
     *
     * @param cip
     *
     * Kod stravniciho cipu
     *
     * @return
     *
     * Informace o stravnikovi
     */
    @WebMethod(operationName = "getStravnikInfo")
    public StravnikInfo getStravnikInfo(@WebParam(name = "cip") String cip) {
        // Resolves cip to a stravnik, lists the vydejny the stravnik may use, computes the credit
        // and issues a new login token that later calls must include in their signature. Every
        // failure returns the object without a token.
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("####################");
        logger.debug("StravnikInfo: cip: " + cip);
        StravnikInfo inf = new StravnikInfo();
        Properties prop = new Properties();

        // nacist konfiguraci
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return inf;
        }

        // The module is off unless enable is exactly "1", and then the empty StravnikInfo is
        // returned.
        if (!prop.getProperty("enable").equals("1")) {
            return inf; // modul vypnut
        }

        if ((cip == null) || cip.equals("")) {
            logger.error("chyba vstupu - cip=" + cip);
            return inf;
        }

        // kontext
        EntityManager ema = LocalResourceFactory.getEntityManager();

        // overeni platnosti cipu
        Query cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cip);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani id cipu podle kodu, " + ex);
            return inf;
        }

        // nacteni zaznamu o stravniku pro data
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        // Only the stravnik record valid at this moment is taken. Zero or several matching records
        // end the call with an empty result.
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika podle id cipu, " + ex);
            return inf;
        }

        // aktualni stav stravnika pro dotahovani informaci informaci
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani info stravnika, " + ex);
            return inf;
        }

        cnq = ema.createNamedQuery("Tvydejny.findByPovoleneVyd");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("kategorieid", strav.getKategorieId());
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych vydejen, ID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        // Sestaveni kolekce povolenych vydejen
        List itemList = new ArrayList();
        Tvydejny vyde = new Tvydejny();

        for (ListIterator listIterSETACK = resultList.listIterator(); listIterSETACK.hasNext();) {
            vyde = (Tvydejny) listIterSETACK.next();
            ema.refresh(vyde); // vynuceni nacteni dat z DB
            Vydejna vyd = new Vydejna();
            vyd.setId(vyde.getVydejnaId());
            vyd.setNazev(vyde.getVydejnaTxt());
            // Permitted vydejny get poradi 1 and up, so 0 stays free for the default vydejna
            // below.
            vyd.setPoradi(vyde.getPoradiVyd() + 1);
            itemList.add(vyd);
        }

        // orezani poli vydejen se zohlednenim default vydejny a fix vydejny
        if (stravStat.getFixVyd() == 1) // test fix vydejny 
        {
            // nacist vydejnu, kontrola jesti ja
            Vydejna vydT = new Vydejna();
            vydT.setId(stravStat.getDefaultVydejna());
            // The lookup object carries only the id, so this match depends on Vydejna equality
            // comparing ids.
            if (!itemList.contains(vydT)) {
                // nemam povolenou moji hlavni vydejnu
                logger.debug("stravnik nema svoji def vydejnu povolenou");
                itemList.clear(); // vymaz vydejen
            } else {
                // ponechej jen mou defaultni
                Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                // The matched element is taken before the clear so it survives. With fixVyd the
                // answer holds the default vydejna alone or nothing.
                itemList.clear(); // vymaz vydejen
                itemList.add(vyT2); // pridej jen mou hlavni
            }
        } else // vicenasobne vydejny
        {
            // A default vydejna of 0 or less means none, and the list keeps its query order and
            // poradi.
            if (stravStat.getDefaultVydejna() > 0) {
                // nacist vydejnu, kontrola jesti ja
                Vydejna vydT = new Vydejna();
                vydT.setId(stravStat.getDefaultVydejna());
                if (itemList.contains(vydT)) {
                    // nastavit hlavni vydejne prioritu 0, zabubnit ji
                    Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                    // Removed and re-added with poradi 0 so that the default vydejna comes first
                    // after sorting.
                    itemList.remove(vydT); // zabudni vydejnu
                    vyT2.setPoradi(0); // nastavit dulezitost 0
                    itemList.add(vyT2); // pridej na konec, hlavni musi mit zodpovidajici prioritu (nejvyssi)
                }
            }
        }

        // dotaz na stav konta
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
        // The native account query takes dotace as the string "1" or "0". "1" is used when the
        // setting is missing or unreadable, and "0" for any stored value other than 1.
        String dotace = "1"; // default dotace = 1

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                dotace = "1";
            } else {
                dotace = "0";
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }

        cnq = ema.createNativeQuery(prop.getProperty("vypKonta")); // vypocet konta stravnika
        cnq.setParameter(1, strav.getStravnikId()); // vstup ID
        cnq.setParameter(2, dotace); // vstup shrnout dotace

        try {
            // The native query returns one row as a Vector, and only its first column, the credit,
            // is read. A missing row or a non-Double value ends the call with no token and no
            // vydejny.
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            inf.setKredit((Double) listIterDetail.next()); // transferovany kredit
        } catch (Exception ex) {
            logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            return inf;
        }

        // udaj o debetu stravnika (rucni simulace kreditu)
        if (strav.getSimulaceKr() == false) {
            // Without credit simulation the minimum balance is 0; otherwise the stravnik's own
            // limit applies.
            inf.setMinZustatek(new Double(0));
        } else {
            inf.setMinZustatek(strav.getLimitKr());
        }

        inf.setJmeno(stravStat.getStravnikJmeno());
        inf.setPrijmeni(stravStat.getStravnikPrijmeni());
        // A fresh token is issued on every successful call, replacing the one from any earlier
        // call. The failure returns above leave the previous token unchanged.
        inf.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(prop.getProperty("randomTokenLength"))));

        // vysledky vydejen
        if (!itemList.isEmpty()) {
            // Sorting puts the default vydejna with poradi 0 first. The client receives null
            // rather than an empty array when no vydejna is permitted.
            Collections.sort(itemList);	// dle poradi
            Vydejna[] vysledek = (Vydejna[]) itemList.toArray(new Vydejna[itemList.size()]);
            inf.setVydejny(vysledek);
        } else {
            inf.setVydejny(null); // vynulovat pole vydejen
        }

        return inf;
    }

    /**
     * Vrátí informace o jídelníku a o objednaných jídlech.<br/>
     *
     * @param cip
     *
     * Kod stravniciho cipu
     *
     * @param id_vydejny
     *
     * Vydejna
     *
     * @param otisk
     *
     * Otisk (podpis) zpravy
     *
     * @return
     *
     * Pole informaci
     */
    @WebMethod(operationName = "getJidelnicekObjednavky")
    public JidelnicekObjednavky getJidelnicekObjednavky(@WebParam(name = "cip") String cip, @WebParam(name = "id_vydejny") int id_vydejny, @WebParam(name = "otisk") String otisk) {
        // Returns the menu and the stravnik's orders for one vydejna. The signature must use the
        // current token, but this call issues no new one, so it can be repeated with the same
        // token. All fields are set at the end, so any failure returns the empty object rather
        // than a partial one.
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("####################");
        logger.debug("JidelnicekObjednavky: cip: " + cip + " id_vydejny: " + id_vydejny);
        JidelnicekObjednavky jidObj = new JidelnicekObjednavky();
        Properties prop = new Properties();

        // nacist konfiguraci
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return jidObj;
        }

        if (!prop.getProperty("enable").equals("1")) {
            return jidObj; // modul vypnut
        }

        if ((cip == null) || cip.equals("")) {
            logger.error("chyba vstupu - cip=" + cip);
            return jidObj;
        }

        // id_vydejny 0 is accepted; only negative ids are rejected.
        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
            return jidObj;
        }

        // kontext
        EntityManager ema = LocalResourceFactory.getEntityManager();

        // nacteni globalniho nastaveni, pro zjisteni vykupu v hromadnem podniku
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast); // vynuceni nacteni dat z DB, jinak se negarantuje realne stav DB, ale jen cache
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - def pvcr 0");
        }

        // overeni platnosti cipu
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cip);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani id cipu podle kodu, " + ex);
            return jidObj;
        }

        // nacteni zaznamu o stravniku pro data
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika podle id cipu, " + ex);
            return jidObj;
        }

        // aktualni stav stravnika pro dotahovani informaci informaci
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani info stravnika, " + ex);
            return jidObj;
        }

        // test podpisu zpravy
        // [token] + [cip] + [id_vydejny] + [fix_token]
        Token tk = new Token(getToken(strav.getStravnikId()), prop.getProperty("fixedToken"));
        // The signed text is the token, cip, id_vydejny and the fixed token joined together. For
        // example, cip "ABC" and id_vydejny 12 put "ABC12" between the two tokens. An id_vydejny
        // of 1000 or more carries a grouping comma.
        String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(id_vydejny));

        if (!sign.equals(otisk)) {
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);

            return jidObj;
        }

        // nacteni alergenu stravnika
        cnq = ema.createNamedQuery("Talergstr.findByStravnikid");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        List stravAlergList = new ArrayList();
        try {
            stravAlergList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }

        // dotazeni informaci o alergenech
        cnq = ema.createNamedQuery("Alergeny.findAll");
        List alergList = new ArrayList();
        try {
            alergList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani alergenu;" + ex);
            return jidObj;
        }

        // sestaveni sady alergenu
        Alergeny al = new Alergeny();
        Talergstr tal = new Talergstr();
        List itemListAlergeny = new ArrayList();

        for (ListIterator listIterAl = alergList.listIterator(); listIterAl.hasNext();) {
            al = (Alergeny) listIterAl.next();
            ema.refresh(al); // vynuceni nacteni dat z DB

            // test zda je tento alergen u stravnika vybran
            tal.setAlergenyid(al.getId());
            // One Talergstr probe is reused and carries only the alergen id, so the match depends
            // on Talergstr equality by that id. The result keeps the order of Alergeny.findAll.
            if (stravAlergList.contains(tal)) {
                // zapsat do kolekce
                Alergen alergen = new Alergen();
                alergen.setCislo(al.getCislo());
                alergen.setId(al.getId());
                alergen.setNazev(al.getNazev());
                alergen.setZkratka(al.getZkratka());
                itemListAlergeny.add(alergen);
            }
        }

        // sestaveni zadanych alergenu stravnika
        Alergen[] vysledekAlergen = (Alergen[]) itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]);
        // ziskano kolekci vybranych alergenu stravnika

        // nacteni seznamu povolenych chodu pro stravnika a vydejnu
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid", id_vydejny);
        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);
            return jidObj;
        }

        // Sestaveni kolekce povolenych chodu
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();

        for (ListIterator listIterSETACK = resultList.listIterator(); listIterSETACK.hasNext();) {
            chod = (Tchody) listIterSETACK.next();
            ema.refresh(chod); // vynuceni nacteni dat z DB

            // Chody without a current price rule are left out, and so are their meals and orders
            // below.
            if (!validChod(ema, chod.getChodId(), strav.getKategorieId())) {
                continue; // pskoc tento zaznam pokud neni v tcenik
            }

            Chody cho = new Chody();
            cho.setId(chod.getChodId());
            cho.setNazev(chod.getChodTxt());
            // The course type is narrowed to short here; the type lookup below widens it back to
            // Integer.
            cho.setTyp_chodu(chod.getTypChodu().shortValue());
            itemListChod.add(cho);
        }

        // sestaveni zadanych chodu stravnika a vydejny
        Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);

        // nacteni povolenych typych chodu
        // nejprve by se mely vupsat figurujicie typy chodu z chodu
        List itemListTypyChodu = new ArrayList();
        Ttypychodu typychodu = new Ttypychodu();

        for (Chody ch : vysledekChod) {
            cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");
            cnq.setParameter("typChoduId", Integer.valueOf(ch.getTyp_chodu()));

            try {
                typychodu = (Ttypychodu) cnq.getSingleResult();
                ema.refresh(typychodu); // vynuceni nacteni dat z DB

                // zapsat do kolekce
                TypyChodu tcho = new TypyChodu();
                tcho.setId(typychodu.getTypChoduId());
                tcho.setNazev(typychodu.getTypChoduTxt());
                // Several chody can share a type, and this relies on TypyChodu equality to list
                // each type once. A type that cannot be loaded aborts the whole answer.
                if (!itemListTypyChodu.contains(tcho)) { // zaporny test jiz zapsanych, nesmim zapisovat duplicity
                    itemListTypyChodu.add(tcho);
                }
            } catch (Exception ex) {
                logger.error("chyba - nacitani typu chodu, ID=" + ch.getTyp_chodu() + ";" + ex);
                return jidObj;
            }
        }

        // sestaveni zadanych typu chodu stravnika
        TypyChodu[] vysledekTypyChodu = (TypyChodu[]) itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]);
        // ziskano kolekci typu chodu stravnika

        // nacist hodnoty hlavicky
        RtrSetting rtrSet = new RtrSetting();
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        String dotace = "1";	// default dotace = 1

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                dotace = "1";
            } else {
                dotace = "0";
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }

        // nastaveni burzy
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useBurza"));
        // Burza and weekend ordering stay off when their setting is missing or not 1.
        Boolean burza = false;

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                burza = true;
            } else {
                burza = false;
            }
        } catch (Exception ex) {
            ;
        }

        // nastaveni objednavani o vikendech
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useWeekends"));
        Boolean vikendy = false;

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                vikendy = true;
            } else {
                vikendy = false;
            }
        } catch (Exception ex) {
            ;
        }

        // specialni pravidla, vychozi nastaveni
        // Nacteni kategorie stravnika a omezeni poctu zprav
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();

        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }

        // specialni pravidla, vychozi nastaveni
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
            ;
        }

        // vykladove specialni pravidlo
        try {
            // Precedence: the global setting comes first, category rule 2 then forces the limit
            // on, and the kalHromad and hromadny override at the end turns it off. Keep this
            // order.
            if (kateg.getSpecialniPravidlo() == 2) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }

        // kalk hromadneho stravovani vymuti pravidlo hromadneho postu 
        if (tnast.getKalHromad() == 1) {
            // Applied last, so a hromadny stravnik is exempt even when rule 2 or the setting asked
            // for the limit.
            if (strav.getHromadny() == 1) {
                onlyOneMessPerDay = false;
            }
        }

        // specialni pravidla, vychozi nastaveni
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerMeal"));
        Boolean onlyOneMessPerMeal = false;

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
            ;
        }

        // vykladove specialni pravidlo
        try {
            // Category rules 1 and 8 force one meal per course type. If reading the rule fails,
            // the setting's value stays.
            if (kateg.getSpecialniPravidlo() == 1) {
                onlyOneMessPerMeal = true;
            }

            if (kateg.getSpecialniPravidlo() == 8) {
                onlyOneMessPerMeal = true; // dospeli
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }

        // kalk hromadneho stravovani vymuti pravidlo hromadneho postu 
        if (tnast.getKalHromad() == 1) {
            // The same override as for the per-day limit, applied after the category rules so that
            // it wins.
            if (strav.getHromadny() == 1) {
                onlyOneMessPerMeal = false;
            }
        }

        // vyhledat vsechny jidla platna v soucasnosti
        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = new Double(0);
        int pocetObjednanych = 0;

        // Vypocet data a casu poradku
        Locale locale = new Locale("cs", "CZ");
        TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
        // These three calendars are reused for every meal, and every field that matters is reset
        // through setTime on each pass. Monday as the first day of the week keeps a DAY_OF_WEEK
        // set to MONDAY inside the same Monday-to-Sunday week.
        Calendar calObj = GregorianCalendar.getInstance(tz, locale);
        calObj.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar actual = GregorianCalendar.getInstance(tz, locale);
        actual.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar limit = GregorianCalendar.getInstance(tz, locale);
        limit.setFirstDayOfWeek(Calendar.MONDAY);

        for (Chody ch : vysledekChod) // pro vsechny chody na vydejne
        {
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChod");
            cnq.setParameter("idmisto", id_vydejny);
            cnq.setParameter("idchod", Integer.valueOf(ch.getId()));
            // Only meals from the current moment on are listed.
            cnq.setParameter("odDate", new Date());
            try {
                resultListJidlo = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);
                return jidObj;
            }

            for (ListIterator listIterSETACK = resultListJidlo.listIterator(); listIterSETACK.hasNext();) {
                jidlo = (Jidlo) listIterSETACK.next();
                ema.refresh(jidlo); // vynuceni nacteni dat z DB

                // nacist sablonu, pokud neexistuje je objednavani takoveho variantu nemozne
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                cnq.setParameter("idMisto", id_vydejny);
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("variant", Integer.valueOf(jidlo.getCid()));
                cnq.setParameter("den", jidlo.getDatum());
                cnq.setParameter("wday", Integer.valueOf(LocalResourceFactory.getMWeekDay(jidlo.getDatum()))); // mWeb format dnu v tydnu 	
                RtrSablony sablona = new RtrSablony();
                try {
                    // With duplicate template rows the first is used instead of getSingleResult
                    // failing. Without any template the meal is skipped silently and not reported
                    // as an error.
                    cnq.setMaxResults(1); // oko proti duplicitam, pro omezeni duplicitnich zaznamu
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona); // vynuceni nacteni dat z DB
                } catch (Exception ex) {
                    logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony");
                    logger.debug("vydejna=" + id_vydejny + ", variant=" + jidlo.getCid() + ", den=" + jidlo.getDatum());
                    continue; // neexsituji zaznam v rtr_sablona, chod neni povolen
                }

                // najit cenu chodu na vydejne
                cnq = ema.createNativeQuery(prop.getProperty("cenaChodu")); // cena chodu na vydejne
                // A missing price or count aborts the whole answer, unlike a missing template,
                // which only skips the meal.
                cnq.setParameter(1, strav.getStravnikId()); // vstup ID stravnika
                cnq.setParameter(2, jidlo.getDatum()); // vstup den
                cnq.setParameter(3, Integer.valueOf(jidlo.getCid())); // vstup chod
                cnq.setParameter(4, Integer.valueOf(1)); // vstup poradi jidla

                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    cenaCh = (Double) listIterDetail.next(); // cena chodu
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return jidObj;
                }

                // pocet objednanych kusu
                cnq = ema.createNativeQuery(prop.getProperty("pocetObj")); // pocet objednanych kusu
                cnq.setParameter(1, jidlo.getDatum()); // vstup den
                cnq.setParameter(2, Integer.valueOf(jidlo.getCid())); // vstup chod
                cnq.setParameter(3, id_vydejny); // vstup vydejna

                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    pocetObjednanych = (Integer) listIterDetail.next(); // pocet objednanych kusu
                } catch (Exception ex) {
                    logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return jidObj;
                }

                // limit objednani: cas ze sablony, datum podle data jidla
                calObj.setTime(jidlo.getDatum());
                actual.setTime(new Date());
                // Only the time of day of objednatdo survives. The next line replaces year, month
                // and day with those of the meal's date.
                limit.setTime(sablona.getObjednatdo());
                // režim zmeny limitu podle data jidla
                limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                // jenom zachovana ta casova cast

                if (sablona.getAbsoluteLimitObjednat() == 1) {
                    // absolutni limit: pondeli predchoziho tydne + (daysobjednat - 1) dnu
                    limit.add(Calendar.DATE, -7);
                    // Because Monday is the first day of the week, this moves to the Monday of the
                    // week before the meal. Example: a meal on a Wednesday with daysobjednat 5
                    // goes back 7 days to the previous Wednesday, then to that Monday, then +4 to
                    // the previous Friday at the template time. daysobjednat 0 gives the Sunday
                    // just before the meal's week.
                    limit.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    limit.add(Calendar.DATE, sablona.getDaysobjednat() - 1);
                } else {
                    // pokud se o vikendech neobjednava, preskakuj Sobotu a Nedeli
                    if (vikendy == false) {
                        // test jestli nekdo nevyuzil na vstupu Sobotu nebo Nedeli
                        if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            // A Sunday moves back to Friday, so the Saturday check that follows
                            // does not fire. A Saturday moves back one day to Friday.
                            limit.add(Calendar.DATE, -2); // odecti 2 dny (Nedeli + Sobotu)
                        }

                        if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DATE, -1); // odecti 1 den (Sobotu)
                        }
                    }

                    // Relative limit: step back daysobjednat days, and when weekends are off, skip
                    // Saturday and Sunday at every step. Example: a meal on a Monday with
                    // daysobjednat 1 steps to Sunday and then back to Friday. daysobjednat 0
                    // leaves the limit on the meal day itself.
                    for (int i = 0; i < sablona.getDaysobjednat(); i++) {
                        limit.add(Calendar.DATE, -1);

                        if (vikendy == false) {
                            // test jestli nekdo nevyuzil na korekci datumu v tomto kroku Sobotu nebo Nedeli
                            if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -2); // odecti 2 dny (Nedeli + Sobotu)
                            }

                            if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -1); // odecti 1 den (Sobotu)
                            }
                        }
                    }
                }

                // Nacteni Alergenu daneho jidla a test vuci stravnici
                // vyhledat zavislosti na alergenech
                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                cnq.setParameter("idJidlo", jidlo.getId());

                try {
                    resultListAlergenyJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);

                    return jidObj;
                }

                // sestaveni alergenu jidla
                AlergenyJidlo alJid = new AlergenyJidlo();
                List itemListAlergenyJidlo = new ArrayList();
                Talergstr taler = new Talergstr();
                for (ListIterator listIterA = resultListAlergenyJidlo.listIterator(); listIterA.hasNext();) {
                    alJid = (AlergenyJidlo) listIterA.next();
                    ema.refresh(alJid); // vynuceni nacteni dat z DB

                    // test zda je tento alergen u stravnika vybran
                    taler.setAlergenyid(alJid.getIdAlergen());
                    // Only allergens the stravnik has marked are reported for the meal, as ids.
                    if (stravAlergList.contains(taler)) {
                        // zapsat do kolekce
                        itemListAlergenyJidlo.add(alJid.getIdAlergen());
                    }
                }

                // sestaveni zadanych alergenu jidla
                Integer[] vyslAlJidlo = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);

                // postav objekt
                Jidelnicek jd = new Jidelnicek();
                jd.setAlergeny(vyslAlJidlo);
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                jd.setLzeObj_jiny_duvod(true);
                // Ordering stays open only while the current time is strictly before the limit.
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setNazev(jidlo.getStr());
                // Remaining pieces are jidelMax minus pieces already ordered, e.g. 100 - 37 = 63.
                // The value goes negative when more were ordered than the maximum.
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);
                itemListJidlo.add(jd);
            }
        }

        // sestaveni pole jidelnicku
        Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

        // -- objednavky --
        List itemListObjednavky = new ArrayList();
        List resultListObjednavky = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();

        // Calendar burza
        Calendar limitZrus = GregorianCalendar.getInstance(tz, locale);
        limitZrus.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar limitBurzaOd = GregorianCalendar.getInstance(tz, locale);
        Calendar limitBurzaDo = GregorianCalendar.getInstance(tz, locale);

        // vyhledat objednane obedy
        for (Chody ch : vysledekChod) // pro vsechny chody na vydejne
        {
            // Lists orders from now on, per chod, for this stravnik and vydejna. Chody filtered
            // out above contribute no orders.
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
                ema.refresh(objednavka); // vynuceni nacteni dat z DB

                // nacist sablonu, pokud neexistuje je objednavani takoveho variantu nemozne
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                // The template is looked up with the order's own vydejna and date. An order
                // without a template is left out of the answer.
                cnq.setParameter("idMisto", objednavka.getVydejnaId());
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("variant", Integer.valueOf(objednavka.getChodId()));
                cnq.setParameter("den", objednavka.getDatum());
                cnq.setParameter("wday", Integer.valueOf(LocalResourceFactory.getMWeekDay(objednavka.getDatum())));	  // mWeb format dnu v tydnu
                RtrSablony sablona = new RtrSablony();
                try {
                    cnq.setMaxResults(1); // oko proti duplicitam, pro omezeni duplicitnich zaznamu
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona); // vynuceni nacteni dat z DB
                } catch (Exception ex) {
                    logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony");
                    logger.debug("vydejna=" + objednavka.getVydejnaId() + ", variant=" + objednavka.getChodId() + ", den=" + objednavka.getDatum());
                    continue; // neexsituji zaznam v rtr_sablona, chod neni povolen
                }

                // limit zruseni: cas ze sablony, datum podle data objednavky
                calObj.setTime(objednavka.getDatum());
                actual.setTime(new Date());
                // The cancellation limit follows the same rules as the ordering limit, but uses
                // zrusitdo, absoluteLimitZrusit and dayszrusit. Weekend skipping uses the same
                // useWeekends setting.
                limitZrus.setTime(sablona.getZrusitdo());

                // režim zmeny limitu podle data jidla
                limitZrus.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                // jenom zachovana ta casova cast

                if (sablona.getAbsoluteLimitZrusit() == 1) {
                    // absolutni limit: pondeli predchoziho tydne + (dayszrusit - 1) dnu
                    limitZrus.add(Calendar.DATE, -7);
                    limitZrus.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    limitZrus.add(Calendar.DATE, sablona.getDayszrusit() - 1);
                } else {
                    // pokud se o vikendech neobjednava, preskakuj Sobotu a Nedeli
                    if (vikendy == false) {
                        // test jestli nekdo nevyuzil na vstupu Sobotu nebo Nedeli
                        if (Calendar.SUNDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                            limitZrus.add(Calendar.DATE, -2); // odecti 2 dny (Nedeli + Sobotu)
                        }

                        if (Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                            limitZrus.add(Calendar.DATE, -1); // odecti 1 den (Sobotu)
                        }
                    }

                    for (int i = 0; i < sablona.getDayszrusit(); i++) {
                        limitZrus.add(Calendar.DATE, -1);

                        if (vikendy == false) {
                            // test jestli nekdo nevyuzil na korekci datumu v tomto kroku Sobotu nebo Nedeli
                            if (Calendar.SUNDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                limitZrus.add(Calendar.DATE, -2); // odecti 2 dny (Nedeli + Sobotu)
                            }

                            if (Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                limitZrus.add(Calendar.DATE, -1); // odecti 1 den (Sobotu)
                            }
                        }
                    }
                }

                // zacatek a konec burzy
                limitBurzaOd.setTime(sablona.getBurzaOd());
                // režim zmeny limitu podle data jidla
                limitBurzaOd.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                limitBurzaDo.setTime(sablona.getBurzaDo());
                limitBurzaDo.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                // postav objekt
                Objednavky ob = new Objednavky();

                if (burza) {
                    // The burza window uses the time of day of burzaOd and burzaDo on the order's
                    // date. Both ends are exclusive, and the window is closed whenever the burza
                    // setting is off.
                    ob.setBurza_povolena(actual.after(limitBurzaOd) && actual.before(limitBurzaDo));
                } else {
                    ob.setBurza_povolena(false);
                }

                ob.setDatum(objednavka.getDatum());
                ob.setId_chod(objednavka.getChodId());
                ob.setPocet_kusu_objednano(objednavka.getKusu());

                // A burza value of 1 or more puts all ordered pieces into the burza; a partial
                // amount is never reported.
                if (objednavka.getBurza() >= 1) {
                    ob.setPocet_kusu_v_burze(objednavka.getKusu());
                } else {
                    ob.setPocet_kusu_v_burze(0);
                }

                ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
                // Cancelling is allowed only while the current time is strictly before the
                // cancellation limit.
                ob.setZruseni_povoleno(limitZrus.after(actual));
                itemListObjednavky.add(ob);
            }
        }

        // sestaveni pole objednanych obedu
        Objednavky[] vysledekObjednavky = (Objednavky[]) itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]);
        // naplnit TYP_CHODU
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
     * Objednavacka<br/>
     *
     * @param cip Kod stravniciho cipu <br/>
     * @param id_vydejny Vydejna<br/>
     * @param datum Datum objednavky<br/>
     * @param id_chod1 ID objednavaneho chodu<br/>
     * @param zmena_poctu_kusu1 Pocet objednavanych kusu (nezaporny)<br/>
     * @param id_chod2 ID ruseneho chodu<br/>
     * @param zmena_poctu_kusu2 Pocet rusenych kusu (nekladny)<br/>
     * @param otisk Otisk (podpis) zpravy<br/>
     *
     * @return
     * Vysledek operace: textovy stav, jidelnicek dne, kredit a zmeny objednavek
     *
     */
    @WebMethod(operationName = "setObjednavka")
    public VysledekObjednavky setObjednavka(@WebParam(name = "cip") String cip,
            @WebParam(name = "id_vydejny") int id_vydejny, @WebParam(name = "datum") Date datum,
            @WebParam(name = "id_chod1") int id_chod1, @WebParam(name = "zmena_poctu_kusu1") int zmena_poctu_kusu1,
            @WebParam(name = "id_chod2") int id_chod2, @WebParam(name = "zmena_poctu_kusu2") int zmena_poctu_kusu2,
            @WebParam(name = "otisk") String otisk) {
        // Applies one order change for one day and vydejna. Pair 1 adds pieces to one chod and
        // pair 2 removes pieces from another, both in a single native call. It then returns that
        // day's orders, the credit and the menu, and issues a new token. Any early return leaves
        // the old token valid and returns an object without a token.
        Logger logger = Logger.getLogger(Ord.class);
        logger.debug("####################");
        logger.debug("SetObjednavka: cip: " + cip + " datum: " + (datum == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(datum)) + " id_vydejny: " + id_vydejny + " id_chod1: "
                + id_chod1 + " kusu1: " + zmena_poctu_kusu1 + "  id_chod2: " + id_chod2 + " kusu2: "
                + zmena_poctu_kusu2);
        VysledekObjednavky vysObj = new VysledekObjednavky();
        Properties prop = new Properties();

        // nacist konfiguraci
        try (InputStream in = Res.class.getResourceAsStream("/Ord.properties")) {
            prop.load(in);
        } catch (IOException ex) {
            logger.error("chyba nacitani nastaveni=" + ex);
            return vysObj;
        }

        if (!prop.getProperty("enable").equals("1")) {
            return vysObj; // modul vypnut
        }

        if ((cip == null) || cip.equals("")) {
            logger.error("chyba vstupu - cip=" + cip);
            return vysObj;
        }

        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
            return vysObj;
        }

        // Pair 1 only adds, so a negative count is refused. Pair 2 only removes, so a positive
        // count is refused.
        if (zmena_poctu_kusu1 < 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu1=" + zmena_poctu_kusu1);
            return vysObj;
        }

        if (zmena_poctu_kusu2 > 0) // zapornost kontrolovana dole
        {
            logger.error("chyba vstupu - zmena_poctu_kusu2=" + zmena_poctu_kusu2);
            return vysObj;
        }

        // A non-zero count needs a positive chod id.
        if (zmena_poctu_kusu1 > 0) {
            if (id_chod1 <= 0) {
                logger.error("chyba vstupu - id_chod1=" + id_chod1);
                return vysObj;
            }
        }

        if (zmena_poctu_kusu2 < 0) {
            if (id_chod2 <= 0) {
                logger.error("chyba vstupu - id_chod2=" + id_chod2);
                return vysObj;
            }
        }

        // A null datum is refused before any database access; otherwise it would be signed as an
        // empty string.
        if (datum == null) {
            logger.error("chyba vstupu - datum=" + datum);
            return vysObj;
        }

        // kontext
        EntityManager ema = LocalResourceFactory.getEntityManager();

        // nacteni globalniho nastaveni, pro zjisteni vykupu v hromadnem podniku
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast); // vynuceni nacteni dat z DB, jinak se negarantuje realne stav DB, ale jen cache

            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - def pvcr 0");
        }


        // overeni platnosti cipu
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cip);
        int cipId = 0;
        try {
            cipId = (Integer) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani id cipu podle kodu, " + ex);
            return vysObj;
        }

        // nacteni zaznamu o stravniku pro data
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika podle id cipu, " + ex);
            return vysObj;
        }

        // aktualni stav stravnika pro dotahovani informaci
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani info stravnika, " + ex);
            return vysObj;
        }

        // test podpisu zpravy
        // [token] + [cip] + [id_vydejny] + [datum] + [id_chod1] + [zmena_poctu_kusu1] + [id_chod2] + [zmena_poctu_kusu2] + [fix_token]
        Token tk = new Token(getToken(strav.getStravnikId()), prop.getProperty("fixedToken"));
        // The signature covers the raw request values in exactly this order, taken before the pair
        // correction below, so the client must sign what it sends. Numbers use US grouping, e.g.
        // id_vydejny 1234 signs as "1,234" and zmena_poctu_kusu2 -1 as "-1". datum signs as its
        // millisecond value, also grouped, e.g. 1700000000000 as "1,700,000,000,000".
        String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(id_vydejny), new Prop(datum),
                new Prop(id_chod1), new Prop(zmena_poctu_kusu1), new Prop(id_chod2), new Prop(zmena_poctu_kusu2));
        // The request is rejected before anything is written, and the returned object has no state
        // text and no token.
        if (!sign.equals(otisk)) {
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return vysObj;
        }

        // nalezeni ID vlasntosti
        cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");
        // This query takes no parameter and must yield exactly one row. Its id goes to the write
        // as parameter 9.
        Tvlastchodu vlastChod = new Tvlastchodu();
        try {
            vlastChod = (Tvlastchodu) cnq.getSingleResult();
            ema.refresh(vlastChod); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani vlastnosti chodu" + ex);
            return vysObj;
        }

        // odhlaseni
        String vyslednyStav = "";
        Boolean odhlaskyBezChyb = true; // default vse je v poradku
        // Any non-zero value blocks the write, but the call still returns the state objNotAllow,
        // the day's orders, the credit and a new token. The cast requires the first column to come
        // back as a Long.
        cnq = ema.createNativeQuery(prop.getProperty("getPovolObj")); // pouze pro info zda je plati blokace objednavek

        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            Long ina = (Long) listIterDetail.next(); // nenulova hodnota = objednavani blokovano
            if (ina != 0) {
                odhlaskyBezChyb = false;
                vyslednyStav = prop.getProperty("objNotAllow");
                logger.debug("+++" + vyslednyStav);
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani blokovani objednavani;" + ex);
            return vysObj;
        }

        // pseudo korekce dat
        if (zmena_poctu_kusu1 <= 0 || id_chod1 <= 0) {
            // After validation a pair is cleared as a whole, so the write never sees a count
            // without a chod or a chod without a count. Example: id_chod1 7 with zmena_poctu_kusu1
            // 0 becomes 0 and 0.
            zmena_poctu_kusu1 = 0;
            id_chod1 = 0;
        }

        // Pair 2 follows the same rule: a count of 0 clears both values.
        if (zmena_poctu_kusu2 >= 0 || id_chod2 <= 0) {
            zmena_poctu_kusu2 = 0;
            id_chod2 = 0;
        }

        // The write runs only when at least one pair changes something and ordering is not
        // blocked. Otherwise the state text stays empty or objNotAllow.
        if ((zmena_poctu_kusu2 < 0 || zmena_poctu_kusu1 > 0) && odhlaskyBezChyb) {
            // pokud nici nemenim (stary stav zruseni), pak nemusim volat zde update

            cnq = ema.createNativeQuery(prop.getProperty("setObj")); // zapis objednavky
            // The parameter order must match the native setObj statement: count and chod of pair
            // 1, count and chod of pair 2, stravnik, datum, vydejna, zdrojObj, vlastnost id,
            // checkAllObj.
            cnq.setParameter(1, zmena_poctu_kusu1);
            cnq.setParameter(2, id_chod1);
            cnq.setParameter(3, zmena_poctu_kusu2);
            cnq.setParameter(4, id_chod2);
            cnq.setParameter(5, strav.getStravnikId());
            cnq.setParameter(6, datum);
            cnq.setParameter(7, id_vydejny);
            cnq.setParameter(8, prop.getProperty("zdrojObj"));
            cnq.setParameter(9, vlastChod.getVlastChoduId()); // ID ziskane na zacatku teto metody
            cnq.setParameter(10, prop.getProperty("checkAllObj"));

            Integer vysl = 0;

            try {
                Vector vec = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();
                vysl = (Integer) listIterDetail.next(); // navratovy kod SQL funkce
                // 0 is the success code; any other code marks the change as failed.
                if (vysl != 0) {
                    odhlaskyBezChyb = false;
                }

                // dekodovat operaci SQL funkce
                switch (vysl) {
                    // Codes 0 to 20 map to the texts objIndex0 to objIndex20 in Ord.properties. A
                    // missing key yields a null state.
                    case 0: {
                        vyslednyStav = prop.getProperty("objIndex0");
                        break;
                    }
                    case 1: {
                        vyslednyStav = prop.getProperty("objIndex1");
                        break;
                    }
                    case 2: {
                        vyslednyStav = prop.getProperty("objIndex2");
                        break;
                    }
                    case 3: {
                        vyslednyStav = prop.getProperty("objIndex3");
                        break;
                    }
                    case 4: {
                        vyslednyStav = prop.getProperty("objIndex4");
                        break;
                    }
                    case 5: {
                        vyslednyStav = prop.getProperty("objIndex5");
                        break;
                    }
                    case 6: {
                        vyslednyStav = prop.getProperty("objIndex6");
                        break;
                    }
                    case 7: {
                        vyslednyStav = prop.getProperty("objIndex7");
                        break;
                    }
                    case 8: {
                        vyslednyStav = prop.getProperty("objIndex8");
                        break;
                    }
                    case 9: {
                        vyslednyStav = prop.getProperty("objIndex9");
                        break;
                    }
                    case 10: {
                        vyslednyStav = prop.getProperty("objIndex10");
                        break;
                    }
                    case 11: {
                        vyslednyStav = prop.getProperty("objIndex11");
                        break;
                    }
                    case 12: {
                        vyslednyStav = prop.getProperty("objIndex12");
                        break;
                    }
                    case 13: {
                        vyslednyStav = prop.getProperty("objIndex13");
                        break;
                    }
                    case 14: {
                        vyslednyStav = prop.getProperty("objIndex14");
                        break;
                    }
                    case 15: {
                        vyslednyStav = prop.getProperty("objIndex15");
                        break;
                    }
                    case 16: {
                        vyslednyStav = prop.getProperty("objIndex16");
                        break;
                    }
                    case 17: {
                        vyslednyStav = prop.getProperty("objIndex17");
                        break;
                    }
                    case 18: {
                        vyslednyStav = prop.getProperty("objIndex18");
                        break;
                    }
                    case 19: {
                        vyslednyStav = prop.getProperty("objIndex19");
                        break;
                    }
                    case 20: {
                        vyslednyStav = prop.getProperty("objIndex20");
                        break;
                    }
                    // Codes outside 0 to 20 all share the text objIndexDef.
                    default: {
                        vyslednyStav = prop.getProperty("objIndexDef");
                        break;
                    }
                }

            } catch (Exception ex) {
                // A failed write returns before the state, orders, credit and new token are set.
                logger.error("chyba - pri odhlasovani" + ex);
                return vysObj;
            }

            logger.debug("+++" + vysl + ' ' + vyslednyStav);
        }

        // vraceni hodnoty
        vysObj.setStav(vyslednyStav);

        // vysledky objednavky
        // nastaveni aktualizovanych objednavek do objektu
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");
        // This day's orders are read after the write, so the answer shows the result of the
        // change.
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

        // Sestaveni kolekce zadanych chodu
        List itemListZObj = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();

        for (ListIterator listIterSETACK = resultList.listIterator(); listIterSETACK.hasNext();) {
            objednavka = (Tobjednavky) listIterSETACK.next();
            ema.refresh(objednavka); // vynuceni nacteni dat z DB
            ZmenyObjednavek ob = new ZmenyObjednavek();
            ob.setId_chod(objednavka.getChodId());
            ob.setPocet_kusu_objednano(objednavka.getKusu());

            if (objednavka.getBurza() >= 1) {
                ob.setPocet_kusu_v_burze(objednavka.getKusu());
            } else {
                ob.setPocet_kusu_v_burze(0);
            }

            ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
            itemListZObj.add(ob);
        }

        // naplneni pole zmen objednavek
        ZmenyObjednavek[] vysledekZObj = (ZmenyObjednavek[]) itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]);


        // dotaz na stav konta
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
        String dotace = "1";	// default dotace = 1
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                dotace = "1";
            } else {
                dotace = "0";
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }

        // The credit is computed after the write, so it already includes the change.
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta")); // vypocet konta stravnika
        cnq.setParameter(1, strav.getStravnikId()); // vstup ID
        cnq.setParameter(2, dotace); // vstup shrnout dotace

        Double konto = new Double(0);
        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            konto = (Double) listIterDetail.next(); // transferovany kredit
        } catch (Exception ex) {
            logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            return vysObj;
        }

        // dotazeni seznamu povolenych chodu
        // seznam povolenych chodu pro stravnika a vydejnu
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid", id_vydejny);
        List resultPovChodList = new ArrayList();
        try {
            resultPovChodList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);
            return vysObj;
        }

        // Sestaveni kolekce povolenych chodu
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();

        for (ListIterator listIterSETACK = resultPovChodList.listIterator(); listIterSETACK.hasNext();) {
            chod = (Tchody) listIterSETACK.next();
            ema.refresh(chod); // vynuceni nacteni dat z DB

            if (!validChod(ema, chod.getChodId(), strav.getKategorieId())) {
                continue; // pskoc tento zaznam pokud neni v tcenik
            }

            // zapsat do kolekce
            Chody cho = new Chody();
            cho.setId(chod.getChodId());
            cho.setNazev(chod.getChodTxt());
            cho.setTyp_chodu(chod.getTypChodu().shortValue());
            itemListChod.add(cho);
        }

        // sestaveni zadanych chodu stravnika a vydejny
        Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);

        // nacist hodnoty hlavicky
        // specialni pravidla, vychozi nastaveni
        // Nacteni kategorie stravnika a omezeni poctu zprav
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();

        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg); // vynuceni nacteni dat z DB
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return vysObj;
        }

        // specialni pravidla, vychozi nastaveni
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
            ;
        }

        // vykladove specialni pravidlo
        try {
            if (kateg.getSpecialniPravidlo() == 2) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }

        // kalk hromadneho stravovani vymuti pravidlo hromadneho postu 
        if (tnast.getKalHromad() == 1) {
            if (strav.getHromadny() == 1) {
                onlyOneMessPerDay = false;
            }
        }

        // specialni pravidla, vychozi nastaveni
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerMeal"));
        Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
            ;
        }

        // vykladove specialni pravidlo
        try {
            if (kateg.getSpecialniPravidlo() == 1) {
                onlyOneMessPerMeal = true;
            }

            if (kateg.getSpecialniPravidlo() == 8) {
                onlyOneMessPerMeal = true; // dospeli      
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }

        // kalk hromadneho stravovani vymuti pravidlo hromadneho postu 
        if (tnast.getKalHromad() == 1) {
            if (strav.getHromadny() == 1) {
                onlyOneMessPerMeal = false;
            }
        }

        // nastaveni objednavani o vikendech
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", prop.getProperty("rtr_useWeekends"));
        Boolean vikendy = false;

        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet); // vynuceni nacteni dat z DB

            if (rtrSet.getSettingValue() == 1) {
                vikendy = true;
            } else {
                vikendy = false;
            }
        } catch (Exception ex) {
            ;
        }

        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = new Double(0);
        int pocetObjednanych = 0;

        Locale locale = new Locale("cs", "CZ");
        TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
        Calendar calObj = GregorianCalendar.getInstance(tz, locale);
        calObj.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar actual = GregorianCalendar.getInstance(tz, locale);
        actual.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar limit = GregorianCalendar.getInstance(tz, locale);
        limit.setFirstDayOfWeek(Calendar.MONDAY);

        for (Chody ch : vysledekChod) // pro vsechny chody na vydejne
        {
            // Unlike the menu call, only meals of the requested datum are listed, and each entry
            // carries price, limit and remaining pieces.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
            cnq.setParameter("idmisto", id_vydejny);
            cnq.setParameter("idchod", Integer.valueOf(ch.getId()));
            cnq.setParameter("date", datum);
            try {
                resultListJidlo = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);
                return vysObj;
            }

            for (ListIterator listIterSETACK = resultListJidlo.listIterator(); listIterSETACK.hasNext();) {
                jidlo = (Jidlo) listIterSETACK.next();
                ema.refresh(jidlo); // vynuceni nacteni dat z DB

                // nacist sablonu, pokud neexistuje je objednavani takoveho variantu nemozne
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                cnq.setParameter("idMisto", id_vydejny);
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("variant", Integer.valueOf(jidlo.getCid()));
                cnq.setParameter("den", jidlo.getDatum());
                cnq.setParameter("wday", Integer.valueOf(LocalResourceFactory.getMWeekDay(jidlo.getDatum()))); // mWeb format dnu v tydnu

                RtrSablony sablona = new RtrSablony();
                try {
                    cnq.setMaxResults(1); // oko proti duplicitam, pro omezeni duplicitnich zaznamu
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona); // vynuceni nacteni dat z DB
                } catch (Exception ex) {
                    logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony");
                    logger.debug("vydejna=" + id_vydejny + ", variant=" + jidlo.getCid() + ", den=" + jidlo.getDatum());
                    continue; // neexsituji zaznam v rtr_sablona, chod neni povolen
                }

                // najit cenu chodu na vydejne
                cnq = ema.createNativeQuery(prop.getProperty("cenaChodu")); // cena chodu na vydejne
                cnq.setParameter(1, strav.getStravnikId()); // vstup ID stravnika
                cnq.setParameter(2, jidlo.getDatum()); // vstup den
                cnq.setParameter(3, Integer.valueOf(jidlo.getCid())); // vstup chod
                cnq.setParameter(4, Integer.valueOf(1)); // vstup poradi jidla

                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    cenaCh = (Double) listIterDetail.next(); // cena chodu
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);

                    return vysObj;
                }

                // pocet objednanych kusu
                cnq = ema.createNativeQuery(prop.getProperty("pocetObj")); // pocet objednanych kusu
                cnq.setParameter(1, jidlo.getDatum()); // vstup den
                cnq.setParameter(2, Integer.valueOf(jidlo.getCid())); // vstup chod
                cnq.setParameter(3, id_vydejny); // vstup vydejna

                try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    pocetObjednanych = (Integer) listIterDetail.next(); // pocet objednanych kusu
                } catch (Exception ex) {
                    logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);

                    return vysObj;
                }

                // limit objednani: cas ze sablony, datum podle data jidla
                calObj.setTime(jidlo.getDatum());
                actual.setTime(new Date());
                limit.setTime(sablona.getObjednatdo());

                // režim zmeny limitu podle data jidla
                limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                if (sablona.getAbsoluteLimitObjednat() == 1) {
                    // absolutni limit: pondeli predchoziho tydne + (daysobjednat - 1) dnu
                    limit.add(Calendar.DATE, -7);
                    limit.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    limit.add(Calendar.DATE, sablona.getDaysobjednat() - 1);
                } else {
                    // pokud se o vikendech neobjednava, preskakuj Sobotu a Nedeli
                    if (vikendy == false) {
                        // test jestli nekdo nevyuzil na vstupu Sobotu nebo Nedeli
                        if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DATE, -2); // odecti 2 dny (Nedeli + Sobotu)
                        }

                        if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DATE, -1); // odecti 1 den (Sobotu)
                        }
                    }

                    for (int i = 0; i < sablona.getDaysobjednat(); i++) {
                        limit.add(Calendar.DATE, -1);

                        if (vikendy == false) {
                            // test jestli nekdo nevyuzil na korekci datumu v tomto kroku Sobotu nebo Nedeli
                            if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -2); // odecti 2 dny (Nedeli + Sobotu)
                            }

                            if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -1); // odecti 1 den (Sobotu)
                            }
                        }
                    }
                }

                // vyhledat zavislosti na alergenech
                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                cnq.setParameter("idJidlo", jidlo.getId());

                try {
                    resultListAlergenyJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);

                    return vysObj;
                }

                // postav objekt
                Jidelnicek jd = new Jidelnicek();
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                jd.setLzeObj_jiny_duvod(true);
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);
                itemListJidlo.add(jd);
            }
        }

        // sestaveni pole jidelnicku
        Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

        vysObj.setJidelnicek(vysledekJidelnicek);
        vysObj.setKredit(konto);
        vysObj.setZmenyObj(vysledekZObj);
        // Issued last, only when every step succeeded. The client must sign its next request with
        // this token.
        vysObj.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(prop.getProperty("randomTokenLength"))));

        return vysObj;
    }

}
