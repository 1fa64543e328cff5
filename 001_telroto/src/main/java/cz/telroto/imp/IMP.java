/*
 * Exposes two SOAP operations: one attaches, swaps or detaches the chip of a stravnik record, the
 * other sets the password in its Tstravnicistat record. Each call reads IMP.properties again,
 * which supplies the enable flags, the shared token, the native SQL texts, chip state values and
 * every return code and description placed into the VysledekOperace. Checks run in a fixed order:
 * enable flag, token, operace, klic, then the value. A count query by klic must then find exactly
 * one stravnik before any entity is loaded. Writes go through the EntityManager from
 * LocalResourceFactory, each in its own begin/commit pair.
 */
package cz.telroto.imp;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Tcipy;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.res.Res;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 * Web webSluzba pro import nastavení do iResComu
 *
 */
@WebService(serviceName = "IMP")
public class IMP {

    
    /**
     * Web zmena kodu cipu stravnika
     * @param klic - klic stravnika
     * @param kodCipu - novy kodCipu, prazdny odvaze cip ze stravnika
     * @param token - token pro povoleni operace
     * @param operace - index operace
     * @return vysledek operace
     */
    @WebMethod(operationName = "zmenaKoduCipu")
    public VysledekOperace zmenaKoduCipu(@WebParam(name = "klic")
    String klic, @WebParam(name = "kodCipu")
    String kodCipu, @WebParam(name = "token")
    String token, @WebParam(name = "operace")
    int operace) {
        //1 - vysledek zpracovani
        VysledekOperace vyOp = new VysledekOperace();
        //2 - inicializace loggeru a nacteni vlastnosti
        Logger logger = Logger.getLogger(Res.class);
        // Inputs are logged before any check, so rejected calls also leave a trace.
        logger.info("zmenaKoduCipu: klic: " + klic + " kodCipu: " + kodCipu + " operace: " + operace);
        Properties prop = new Properties();
        // When this load throws IOException, the method returns a result with default fields (code
        // 0, popis null), because no code from the properties has been set yet.
        try (InputStream in = Res.class.getResourceAsStream("/IMP.properties")) {
            prop.load(in);
        //3 - chyba nacitani nastaveni, nelze pracovat
        } catch (IOException ex) {
           logger.error("chyba nacitani nastaveni="+ex);
           return vyOp;
        }
        //api navratKod0 chyba obecna
        vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod0")));
        vyOp.setPopis(prop.getProperty("navratPopis0"));
        
        //4 - je povolenj operace Zmeny kodu kodCipu
        if (!prop.getProperty("zmenaKoduCipuEnable").equals("1")) {
            logger.debug(prop.getProperty("navratPopis2"));
            //navratKod2 fce nepovolena
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod2")));
            vyOp.setPopis(prop.getProperty("navratPopis2"));
            return vyOp;
        }
        
        //5 - konrola tokenu
        if (!prop.getProperty("zmenaKoduCipuToken").equals(token)) {
            logger.debug("chyba vstupu - token=" + token);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "token " + token);
            return vyOp;
        }
        
        //6 - kontrola dalsich vstupnich parametru
        if (operace < 0) {
            logger.debug("chyba vstupu - operace=" + operace);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "operace " + operace);
            return vyOp;
        }    
        if ((klic == null) || (klic.equals(""))) {
            logger.debug("chyba vstupu - klic=" + klic);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "klic " + klic);
            return vyOp;
        }
        // Only null is rejected here; an empty kodCipu is valid and selects the detach branch
        // further down.
        if (kodCipu == null) {
            logger.debug("chyba vstupu - kod cipu=" + kodCipu);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "kodCipu " + kodCipu);
            return vyOp;
        }
        
        //7 - ted uz mohu zacit databazi
        //7.1 - inicializace persistence
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // The native SQL comes from the properties and takes klic as positional parameter 1. It
        // must return one row: the match count first, then the stravnik id. A row (1, 42) gives
        // id_strav 42, (0, …) gives navratKod4 and (2, …) gives navratKod5.
        Query cnq = ema.createNativeQuery(prop.getProperty("ZmenaKoduCipuTestNacitani"));
        cnq.setParameter(1, klic);

        int id_strav = 0;
        Long pocet = new Long(0);
        //7.3 - nacitani stravnika podle nastaveneho dotazu
        try {
            // If the row is not a Vector or the columns are not Long, the cast exception is caught
            // below and the general code 0 is returned.
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            pocet = (Long) listIterDetail.next();
            //7.4 - vraci zaver zda-li je to OK nebo chyba, podle nastaveni v properties
            if (pocet < 1) {
                //7.4.1 - stravnik nenalezen
                vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod4")));
                vyOp.setPopis(prop.getProperty("navratPopis4") + klic);
                logger.debug(prop.getProperty("navratPopis4") + klic);
                return vyOp;
            } else if (pocet > 1) {
                //7.4.2 - duplicity stravniku k danemu klici
                vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod5")));
                vyOp.setPopis(prop.getProperty("navratPopis5") + klic);
                logger.debug(prop.getProperty("navratPopis5") + klic);
                return vyOp;                
            } else {
                //7.4.3 - mam 1 stravnika,ulozim si ID
                id_strav = Integer.valueOf(((Long) listIterDetail.next()).toString());
            }
            //7.5 - chyba prace s databazi
        } catch (Exception ex) {
            logger.error("chyba - nacitani ZmenaKoduCipuTestNacitani , klic=" + klic + ";" + ex);
            return vyOp;
        }
        //8 - nacitam si stravnika
        //8.1 - priprava dotazu pro nacteni info o stravnikovi
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", id_strav);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        //8.2 - nacitam stravnika a jeho mozny cip
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            // refresh reloads the entity from the database, so state cached in the EntityManager
            // from an earlier call is replaced.
            ema.refresh(strav);
            //8.3 - chyba prace s databazi
        } catch (Exception ex) {
            logger.debug("chyba - nacitani stravnika, ID=" + id_strav + ";" + ex);
            //navratKod6 nacitani stravnika
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod6")));
            vyOp.setPopis(prop.getProperty("navratPopis6") + klic);
            return vyOp;
        }
        //9.1 - zjistim zda-li je ma cip prirazeny
        Boolean strav_ma_cip = false;
        // A null cipId means the stravnik has no chip attached.
        if (strav.getCipId() != null) strav_ma_cip = true;
        //9.2 - zjistim info o kartě, kterou zustavim u stravnika
        Tcipy oldCip = new Tcipy();
        if (strav_ma_cip) {
            //9.2.1 zjistim info z predchoziho cipu  
            cnq = ema.createNamedQuery("Tcipy.findByCipId");
            cnq.setParameter("cipId", strav.getCipId());
            try {
                // A failure loading the attached chip returns the general code 0, not navratKod6
                // as the stravnik lookup does.
                oldCip = (Tcipy) cnq.getSingleResult();
                ema.refresh(oldCip);
            } catch (Exception ex) {
                logger.error("chyba - nacitani cipu stravnika, ID=" + strav.getCipId() + ";" + ex);
                return vyOp;
            }
            //9.2.2 - pokud ma stejny cip uz prirazen nevadim na nej
            if (oldCip.getCipKod().equals(kodCipu)) {
                logger.debug("Stravnik jiz ma prirazen stejne cislo cipu - kodCipu=" + kodCipu);
                //navratKod8 = vysledkem ze stravnikovi je prirazen stejny cip
                vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod8")));
                vyOp.setPopis(prop.getProperty("navratPopis8"));
                return vyOp;
            }
        }
        //10.0 - Ulozeni noveho cip kodu - kodcipu je cislo cipu a ne kod
        if (!kodCipu.equals("")) {
            //Jeslti kodcipu neni prazdny, tak potencialne chci navesit novy cip stravnikovi, co mel stary
            //kontrola zna-li se takove cislo cipu
            //10.1 - chci znat zda-li uz neexistuje cip se stejnym kodem - je to takove nemozne
            cnq = ema.createNativeQuery(prop.getProperty("ZmenaKoduCipuTestCipu"));
            cnq.setParameter(1, kodCipu);
            try {
                Long pcipy = new Long(0);
                Vector vec1 = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec1.listIterator();
                pcipy = (Long) listIterDetail.next();
                //10.2 - pokud existuje neco v promenne pcipy - tak nic nenavěšuji
                if (pcipy > 0) {
                    //navratKod7 = chyba v existenci cipu
                    vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod7")));
                    vyOp.setPopis(prop.getProperty("navratPopis7") + kodCipu);
                    logger.debug(prop.getProperty("navratPopis7") + kodCipu);
                    return vyOp;
                }
                //10.3 - chyba prace s databazi
            } catch (Exception ex) {
                logger.error("chyba - nacitani ZmenaKoduCipuTestCipu , kodCipu=" + kodCipu + ";" + ex);
                return vyOp;
            }
            //10.4 - zkontroluji zda mam volny cip, abych na nej mohl navesit cip
            cnq = ema.createNativeQuery(prop.getProperty("ZmenaKoduCipuMamVolny"));
            cnq.setParameter(1, kodCipu);
            //10.5 - zjistim ID volneho nalezeneho cipu, pokud ho je
            int id_cip = 0;
            try {
                Long ccipy = new Long(0);
                Vector vec2 = (Vector) cnq.getSingleResult();
                ListIterator listIterDetail = vec2.listIterator();
                ccipy = (Long) listIterDetail.next();
                if (ccipy == 1) {
                    id_cip = Integer.valueOf(((Long) listIterDetail.next()).toString());
                }
                //10.6  -chyba prace s databazi
            } catch (Exception ex) {
                logger.error("chyba - nacitani ZmenaKoduCipuMamVolny , kodCipu=" + kodCipu + ";" + ex);
                return vyOp;
            }
            //11 - nastavim novy cip
            Tcipy newCip = new Tcipy();
            // A positive id_cip reuses the found chip record; otherwise a new Tcipy is built in
            // the else branch.
            if (id_cip > 0) {
                //11.1 navazuji se zneho, iniicializuji
                cnq = ema.createNamedQuery("Tcipy.findByCipId");
                cnq.setParameter("cipId", id_cip);
                try {
                    newCip = (Tcipy) cnq.getSingleResult();
                    ema.refresh(newCip);
                    //11.1.1  -chyba prace s databazi
                } catch (Exception ex) {
                    logger.error("chyba - nacitani volneho cipu, ID=" + id_cip + ";" + ex);
                    return vyOp;
                }
            } else {
                //11.2 -  vytvorim novy cip stravniku
                newCip.setCipKod(kodCipu);
                // A new chip gets the submitted code and a cipuvid taken from
                // ZmenaKoduCipuPuvCipuId; its cipId comes from persisting it.
                newCip.setCipuvid(Integer.parseInt(prop.getProperty("ZmenaKoduCipuPuvCipuId")));
            }
            //11.3 - zapisuji cip
            newCip.setCipStav(Integer.parseInt(prop.getProperty("ZmenaKoduCipuObsazenyCip")));
            
            // The chip is committed before the stravnik is linked, so the getCipId() read next
            // comes from the saved chip.
            ema.getTransaction().begin();
            ema.persist(newCip);
            ema.getTransaction().commit();
            //11.5 - navazuji novy cip ke stravniku            
            strav.setCipId(newCip.getCipId());
            
            // The stravnik now points at the new chip; this commit is separate from the chip
            // commit above.
            ema.getTransaction().begin();
            ema.persist(strav);
            ema.getTransaction().commit();       
                       
            //11.6 - pokud mel stravnik predchozi cip, stane se volny
            if (strav_ma_cip) {
                oldCip.setCipStav(Integer.parseInt(prop.getProperty("ZmenaKoduCipuVolnyCip")));     
                
                ema.getTransaction().begin();
                ema.persist(oldCip);
                ema.getTransaction().commit();   
            } 
            //12 - kodCipu je prazdny - odvazuji cip ze stravnika
        } else {
            //12.0 - odvazuji cip ze stravnika
            strav.setCipId(null);
            
            ema.getTransaction().begin();
            ema.persist(strav);
            ema.getTransaction().commit();          
            //12.1 - pokud mel stravnik predchozi cip, stane se volny          
            if (strav_ma_cip) {
                // The detached chip gets the state ZmenaKoduCipuVolnyCip, as in the swap branch.
                oldCip.setCipStav(Integer.parseInt(prop.getProperty("ZmenaKoduCipuVolnyCip")));
                
                ema.getTransaction().begin();
                ema.persist(oldCip);
                ema.getTransaction().commit();
            }            
        }   
        //navratKod1 Zapis proveden
        vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod1")));
        vyOp.setPopis(prop.getProperty("navratPopis1"));
        logger.info("PROVEDENO> zmenaKoduCipu: klic: " + klic + " kodCipu: " + kodCipu + " operace: " + operace);
        return vyOp;
    }


    /**
     * Web zmena hesla stravnika
     * @param klic - klic stravnika
     * @param hodnota - nove heslo stravnika
     * @param token - token pro povoleni operace
     * @param operace - index operace
     * @return vysledek operace
     */
    @WebMethod(operationName = "zmenaHesla")
    public VysledekOperace zmenaHesla(@WebParam(name = "klic")
    String klic, @WebParam(name = "hodnota")
    String hodnota, @WebParam(name = "token")
    String token, @WebParam(name = "operace")
    int operace) {
        //1 - vysledek zpracovani
        VysledekOperace vyOp = new VysledekOperace();
        //2 - inicializace loggeru a nacteni vlastnosti
        Logger logger = Logger.getLogger(Res.class);
        // The new password is masked as *** in the log; the other inputs are logged in full.
        logger.info("zmenaHesla: klic: " + klic + " hodnota: *** operace: " + operace);
        Properties prop = new Properties();
        try (InputStream in = Res.class.getResourceAsStream("/IMP.properties")) {
            prop.load(in);
        //3 - chyba nacitani nastaveni, nelze pracovat
        } catch (IOException ex) {
           logger.error("chyba nacitani nastaveni="+ex);
           return vyOp;
        }
        //api navratKod0 chyba obecna
        vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod0")));
        vyOp.setPopis(prop.getProperty("navratPopis0"));
    
        //4 - je povolenj operace Zmeny hesla
        if (!prop.getProperty("zmenaHeslaEnable").equals("1")) {
            logger.debug(prop.getProperty("navratPopis2"));
            //navratKod2 fce nepovolena
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod2")));
            vyOp.setPopis(prop.getProperty("navratPopis2"));
            return vyOp;
        }
        
        //5 - konrola tokenu
        if (!prop.getProperty("zmenaKoduCipuToken").equals(token)) {
            logger.debug("chyba vstupu - token=" + token);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "token " + token);
            return vyOp;
        }
        
        //6 - kontrola dalsich vstupnich parametru
        if (operace < 0) {
            logger.debug("chyba vstupu - operace=" + operace);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "operace " + operace);
            return vyOp;
        }    
        if ((klic == null) || (klic.equals(""))) {
            logger.debug("chyba vstupu - klic=" + klic);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "klic " + klic);
            return vyOp;
        }
        // A null password is always rejected; an empty one goes through the next check.
        if (hodnota == null) {
            logger.debug("chyba vstupu - hodnota=" + hodnota);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "hodnota " + hodnota);
            return vyOp;
        }
        //6.1 - povoleni nastaveni prazdneho hesla
        if ((!prop.getProperty("zmenaHeslaPovolitPrazdneHeslo").equals("1")) && (hodnota.equals(""))) {
            logger.debug("chyba vstupu - hodnota=" + hodnota);
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod3")));
            vyOp.setPopis(prop.getProperty("navratPopis3") + "hodnota " + hodnota);
            return vyOp;
        }
        //7 - ted uz mohu zacit databazi
        //7.1 - inicializace persistence
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // ZmenaHeslaTestNacitani must return rows shaped like the chip query: the count first,
        // then the id. The same count outcomes apply.
        Query cnq = ema.createNativeQuery(prop.getProperty("ZmenaHeslaTestNacitani"));
        cnq.setParameter(1, klic);

        int id_strav = 0;
        Long pocet = new Long(0);
        //7.3 - nacitani stravnika podle nastaveneho dotazu
        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            pocet = (Long) listIterDetail.next();
            //7.4 - vraci zaver zda-li je to OK nebo chyba, podle nastaveni v properties
            if (pocet < 1) {
                //7.4.1 - stravnik nenalezen
                vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod4")));
                vyOp.setPopis(prop.getProperty("navratPopis4") + klic);
                logger.debug(prop.getProperty("navratPopis4") + klic);
                return vyOp;
            } else if (pocet > 1) {
                //7.4.2 - duplicity stravniku k danemu klici
                vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod5")));
                vyOp.setPopis(prop.getProperty("navratPopis5") + klic);
                logger.debug(prop.getProperty("navratPopis5") + klic);
                return vyOp;                
            } else {
                //7.4.3 - mam 1 stravnika,ulozim si ID
                id_strav = Integer.valueOf(((Long) listIterDetail.next()).toString());
            }
            //7.5 - chyba prace s databazi
        } catch (Exception ex) {
            logger.error("chyba - nacitani ZmenaHeslaTestNacitani , klic=" + klic + ";" + ex);
            return vyOp;
        }
        //8 - nacitam si stravnika
        //8.1 - priprava dotazu pro nacteni info o stravnikovi
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", id_strav);
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici();
        //8.2 - nacitam stravnika
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
            //8.3 - chyba prace s databazi
        } catch (Exception ex) {
            logger.debug("chyba - nacitani stravnika, ID=" + id_strav + ";" + ex);
            //navratKod6 nacitani stravnika
            vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod6")));
            vyOp.setPopis(prop.getProperty("navratPopis6") + klic);
            return vyOp;
        }
       
        //9. Zjistim tstravniciStat daneho stravnika
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId",id_strav);
        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
            //9.1 - chyba prace s databazi
        } catch (Exception ex) {
            logger.debug("chyba - nacitani stravnika stat, ID=" + id_strav + ";" + ex);
            return vyOp;
        }
            
        //10 - Zapsani noveho hesla
        stravStat.setStravnikPassword(hodnota);
        
        ema.getTransaction().begin();
        ema.persist(stravStat);
        ema.getTransaction().commit();
        
        //navratKod1 Zapis proveden
        vyOp.setNavratovy_kod(Integer.parseInt(prop.getProperty("navratKod1")));
        vyOp.setPopis(prop.getProperty("navratPopis1"));
        logger.info("PROVEDENO> zmenaHesla: klic: " + klic + " hodnota: *** operace: " + operace);
        return vyOp;
    }

}
