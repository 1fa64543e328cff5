package cz.telroto.ic4a;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Alergeny;
import cz.telroto.dat.AlergenyJidlo;
import cz.telroto.dat.Dodavatel;
import cz.telroto.dat.Ic4a;
import cz.telroto.dat.Jidlo;
import cz.telroto.dat.RtrSablony;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.Talergstr;
import cz.telroto.dat.Tcenik;
import cz.telroto.dat.Tchody;
import cz.telroto.dat.Tdruhplatby;
import cz.telroto.dat.Tkategorie;
import cz.telroto.dat.Tnastaveni;
import cz.telroto.dat.Tobjednavky;
import cz.telroto.dat.Tplatby;
import cz.telroto.dat.Tskupiny;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Ttridy;
import cz.telroto.dat.Ttypychodu;
import cz.telroto.dat.Tvlastchodu;
import cz.telroto.dat.Tvydejny;
import cz.telroto.dat.Tzdrojeobj;
import cz.telroto.dat.Tzpusobplatby;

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
import org.mindrot.jbcrypt.BCrypt;

/**
 * iC4A - webova sluzba pro klientske aplikace stravniku (parametry pozadavku jsou overovany otiskem - hash)
 */
@WebService(serviceName = "iC4A")
public class iC4A {

    /**
     * The 36 characters that tokens are drawn from; randomString picks an index from 0 to 35 into
     * this string, so a token contains only uppercase letters and digits.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"; //znaky pro nahodny retezec (cisla a velka pismena)

    /**
     * One generator is shared by every request; randomString is its only user, and its output
     * becomes the per-diner tokens.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    //cache tokenu s klicem = ID stravnika, pro stravnika je platny vzdy jen posledni vygenerovany token (novy prepise stavajici)
    private ConcurrentMap<Integer,String> tokenCache = new ConcurrentHashMap<Integer,String>();
    
    /**
     * Vypocet pseudosignatury
     */
    private static class Security {
        /**
         * Vnitrni metoda urcena k vypoctu pseudosignatury z tokenu stravnika, vstupnich parametru, loginu a fixniho tokenu
         * @param token aktualni token stravnika ulozeny v cache
         * @param contents parametry v poradi, v jakem jsou predany webove metode
         * @return pseudosignatura (hash256, hex ASCII) = hash256 (token + content1 + content2 + ... contentN + login + fixedtoken)
         */
        public static String getPseudoSign(Token token, Prop... contents){
            // The signed string is the cached token, then each parameter's formatted text, then
            // the login, then fixedToken, with no separators. Example: token 'K7', contents (3,
            // 'eva', 'pw') and fixedToken 'F' give 'K73evapwevaF' before hashing. Because nothing
            // separates the parts, the client has to join exactly the same pieces in exactly this
            // order.
            StringBuilder   sb = new StringBuilder();
            sb.append(token.getLoginToken());
            // Parameters are appended in the order the caller passes them, and each web method
            // passes them in its own parameter order; a null parameter adds nothing, so null and
            // an empty string produce the same signature.
            for (Prop content: contents ){sb.append( content.getSignedContent() );}
            // The login is appended here even when it is already among the contents, so it appears
            // twice in every signature the web methods compute.
            sb.append(token.getLogin());
            sb.append(token.getFixedToken());
            // The result is 64 lowercase hex characters; callers compare it with the client's
            // otisk using String.equals, so the client must send lowercase hex as well.
            return hash256( sb.toString() );
        }
        
    }
    
    /**
     * Polozka vstupnich parametru, ze kterych je sestaven podepisovany retezec
     */
    private static class Prop {
        /**
         * Held as Object so one wrapper serves strings, boxed numbers and dates; getSignedContent
         * overwrites a Date with its Long millisecond value the first time it runs.
         */
        private Object value;
        
        /**
         * Web methods pass int parameters here, which autoboxes them to Integer and sends them
         * down the numeric branch of getSignedContent.
         */
        public Prop(Object value) {
            this.value = value;
        }
        /**
         * @return Naformatovany retezec k pouziti pri podpisu parametru
         */
        public String getSignedContent(){
            //hodnota NULL vraci prazdny retezec
            if (value == null){return "";}
            //datumy prevest na long
            if (value instanceof Date){value = ((Date)value).getTime(); }
            //retezec se bere tak jak je
            if (value instanceof String) {return (String)value;}
            //cislo se prevadi na retezec
            if (value instanceof Integer||value instanceof Long||value instanceof Float||value instanceof Double){
                // A US-locale NumberFormat groups thousands with commas and keeps at most three
                // fraction digits, so 1234 is signed as '1,234', 2.5 as '2.5', -2 as '-2', and a
                // Date whose millisecond value is 1500000 as '1,500,000'. The client must
                // reproduce this formatting, not a plain toString, or the signature will not
                // match.
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                return nf.format(value);
            }
            //jiny typ vraci prazdny retezec
            return "";
        }
    }
    /**
     * Vnitrni metoda k vypoctu hash SHA-256
     * @param dat vstupni retezec
     * @return retezec reprezentujici hash256, pri chybe null
     */
    private static String hash256(String dat) {
        MessageDigest md;
        // Any failure, whether SHA-256 or UTF-8 being unavailable, is turned into a null return
        // instead of an exception.
        try{
          md = MessageDigest.getInstance("SHA-256");
          // Hashing the UTF-8 bytes means non-ASCII characters in logins or passwords produce
          // matching hashes only if the client encodes them as UTF-8 too.
          md.update(dat.getBytes("UTF-8"));
        }catch(Exception e){
           return null;
        }
        // A SHA-256 digest is always 32 bytes, which gives the 64 hex characters built below.
        byte[] hash = md.digest();
        // Each byte is masked to 0..255 and lifted by 0x100 so its hex form always has three
        // digits, then the leading '1' is dropped; byte 0x0a becomes 266, then '10a', then '0a',
        // keeping the leading zero a bare toString would lose.
        StringBuffer sb = new StringBuffer();
        //od 256 - konverze na hexadecim. reprezentaci v ASCII
        for(int i=0; i < hash.length; i++) {sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));}
        return sb.toString();
    }
    
    /**
     * Builds a string of the requested length from ALPHA_NUMERIC_STRING; a length of 0 or less
     * gives an empty string because the loop never runs.
     */
    private static String randomString(int length) {
        //nahodne vygeneruje retezec dane delky z pripustnych znaku ABC a cisel
        StringBuilder buf = new StringBuilder();  
        for (int i = 0; i < length; i++) {
          // nextInt(36) returns 0..35 with equal chance, so every allowed character is equally
          // likely at each position.
          int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());  
          buf.append(ALPHA_NUMERIC_STRING.charAt(character));  
        }  
        return buf.toString();  
    }
    
    /**
     * Prevede text na HTML entity (znaky &, <, >, ", ') pro vlozeni do HTML tabulky
     */
    private static String escapeHtml(String s) {
        // Null passes through as null rather than becoming an empty string, so callers that want
        // an empty cell test for null first.
        if (s == null) {return null;}
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only these five characters are rewritten; for example 'A&B<C' becomes
            // 'A&amp;B&lt;C', and every other character, including accented letters, is copied
            // unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Single quotes are escaped as well as double quotes, so the output can also sit
                // inside attribute values of either quote style.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    
    /**
     * Vnitrni pomocna trida s udaji pro vypocet podpisu
     */
    private class Token{
        /**
         * The value getToken read from tokenCache for this diner, or an empty string when no token
         * has been issued.
         */
        private String loginToken; //token stravnika, nahodne vygenerovany pri prihlaseni
        private String login;
        /**
         * Read from the fixedToken property, the same value getStravH mixes into password hashes
         * sent by clients.
         */
        private String fixedToken; //fixni udaj z konfigurace
        /**
         * Built per request just before signing; it only bundles the three values getPseudoSign
         * places around the parameters.
         */
        public Token(String loginToken, String login, String fixedToken) {
            this.loginToken = loginToken;
            this.login = login;
            this.fixedToken = fixedToken;
        }
        public String getLoginToken() {return loginToken;}
        public String getLogin() {return login;}
        public String getFixedToken() {return fixedToken;}
    }
    
    /**
     *Vraci token stravnika, prazdny retezec pokud neni dostupny
     */
    private String getToken(Integer stravId) {
       // A diner with no entry, for example one who has not called getStravnikInfo since this
       // service instance was created, gets an empty token, and the signature is then computed
       // with nothing in front of the parameters.
       String token = tokenCache.get(stravId);
       //pokud token neni v cache, bude vracen prazdny
       if (token == null)  {token = "";}
       return token;
    }
    /**
     * Vygeneruje novy token, ulozi jej pro daneho stravnika a vrati jej
     */
    private String setToken(int stravId, int length) {
       // Called by getStravnikInfo and setObjednavka only after the diner has been authenticated;
       // the length is parsed by the caller from the randomTokenLength property.
       String token = randomString(length); //vygeneruje retezec s danou delkou
       // put replaces any earlier token for the same diner id, so when a second device logs in
       // with the same account, signatures from the first device stop matching until it logs in
       // again.
       tokenCache.put(stravId, token);      //ulozit ho pro daneho stravnika
       // The same string is returned to the client in the result object, which is the only way the
       // client learns the token it must sign with.
       return token;
    }
    /**
     * Overi, zda pro dany chod a kategorii existuje aktualni radek v ceniku - vraci TRUE, pokud ano
     */
    private boolean validChod(EntityManager emas, int chod_id, int kategorie_id){
        // Looks for a price-list row for this category and course that is valid at the current
        // moment; the query is expected to yield a single Integer.
        Query cnqa = emas.createNamedQuery("Tcenik.findActualPlatnost");
        cnqa.setParameter("kategorieid",kategorie_id);
        cnqa.setParameter("chodid",chod_id);
        cnqa.setParameter("casDo",new Date());
        // getSingleResult throws when no row or more than one row matches, and any exception here,
        // including a failed cast, counts as having no valid price, so the caller hides the
        // course.
        try{
            ((Integer)cnqa.getSingleResult()).intValue();
            return true;
        }
        catch(Exception ex){
            return false;
        }
    }
    
    /*
     * Vyhleda mezi stravniky se zadanym loginem toho, jehoz heslo odpovida zadanemu heslu
     * vraci null, pokud zadny neodpovida
     */
    private Tstravnicistat getStravH(EntityManager emas,Short jeHash,String heslo,List stravnici,String ftoken){
        // Several diner records may share one login, so the password, not the login alone, decides
        // which record is meant; the first candidate whose password matches is returned, and null
        // means none did, including when the list is empty.
        Tstravnicistat tst = new Tstravnicistat();
        Short typHesla = 0;
        ListIterator listIterat = stravnici.listIterator();
        while(listIterat.hasNext()){
              tst = (Tstravnicistat)listIterat.next();
              // Refreshing reloads the row from the database so the password compared is the
              // stored one, not a copy held in the entity manager.
              emas.refresh(tst);
              //typ hesla podle nastaveni, heslo ve formatu bcrypt ma prednost
              typHesla = jeHash;
              // typHesla starts from the configured pvcr, where the branches below treat 0 as
              // plain text and 1 as SHA-256 hex; a stored value of the form $2a$, $2b$ or $2y$
              // followed by exactly 56 characters, 60 in all, is treated as bcrypt (2) regardless
              // of the setting.
              if (tst.getStravnikPassword().matches("^\\$2[ayb]\\$.{56}$")){typHesla = 2;}
              // Length decides what the client sent: under 64 characters is a raw password, 64 or
              // more is taken as a hex hash computed by the client, so a raw password of 64
              // characters or more is always checked as a hash.
              if (heslo.length()<64){
                    // heslo neni hash, porovnava primo heslo
                    if (typHesla == 0 && heslo.equals(tst.getStravnikPassword())) {return tst;}
                    // v DB je hash hesla, porovnat s hashem zadaneho hesla
                    if (typHesla == 1) {
                          // With a hashed store the raw password is hashed the same way the stored
                          // values were and compared as hex text.
                          String passwordHash2 = hash256(heslo);
                          if (passwordHash2.equals(tst.getStravnikPassword())) {return tst;}
                    }
                    //overeni hesla proti bcrypt
                    if (typHesla == 2) {
                          // BCrypt.checkpw reads the salt and cost from the stored value itself,
                          // so no further setting is needed.
                          if (BCrypt.checkpw(heslo,tst.getStravnikPassword())){
                             return tst;
                          }
                     }
              }
              else{
                   // heslo prislo jako hash256, spocita ocekavany hash z hesla v DB, loginu a fixniho tokenu
                   if (typHesla == 0) {
                          // For a plain-text store the expected client value is SHA-256 of
                          // (SHA-256 of the stored password + login + fixedToken), as 64-character
                          // hex.
                          String passwordHash = hash256(tst.getStravnikPassword());
                          String passwordHash2 = hash256(passwordHash + tst.getStravnikLoginName() + ftoken);
                          if (heslo.equals(passwordHash2)){return tst;}
                   }
                   //v DB je hash hesla
                   if (typHesla == 1){
                          // For a hashed store the stored value already equals the client's inner
                          // hash, so only the outer hash is computed. Example: stored H with login
                          // 'eva' expects hash256(H + 'eva' + fixedToken).
                          String passwordHash2 = hash256(tst.getStravnikPassword() + tst.getStravnikLoginName() + ftoken);
                          if (heslo.equals(passwordHash2)){return tst;}
                   }
                   //bcrypt hesla nelze overit proti hashi od klienta
                   if (typHesla == 2){
                          // A bcrypt record cannot be matched by a client hash, so this candidate
                          // is logged and passed over and the loop tries the next record with the
                          // same login.
                          Logger logger = Logger.getLogger(iC4A.class);
                          logger.error("NEKOMPATIBILNI VERZE, klient pouziva starou verzi s HASH hesly, v DB BCRYPT hesla, provedte upgrade verze iC4A v zarizeni(telefonu)");
                   }
              }     
        }
        //dosli stravnici - nikdo nenalezen
        return null;
    }
    
    /**
     * Otestuje spojeni s databazi, pokud je test povolen v nastaveni
     */
    @WebMethod(operationName = "testZarizeni")
    public Boolean testZarizeni(){
        // Answers true only when the properties load, testZarizeniEnable is exactly '1' and one
        // diner row can be read; every other outcome gives false, without logging in anyone.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("test zarizeni");
        Boolean bt = false;
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return bt;}
        //je dovoleno provadet testy
        if (!prop.getProperty("testZarizeniEnable").equals("1")) {return bt;}
        //zkusit nacist zaznam z DB
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // Any diner row will do: the query is capped at one result so getSingleResult does not
        // fail on a table with many rows, while an empty table still throws and gives false.
        Query cnq = ema.createNamedQuery("Tstravnicistat.findAll");
        Tstravnicistat ica = new Tstravnicistat();
        try{
            cnq.setMaxResults(1);
            ica = (Tstravnicistat) cnq.getSingleResult();
            // Refresh forces a real database round trip even if the entity manager already holds
            // this row.
            ema.refresh(ica);
            // vraci true = uspesne nacteni dat
            bt = true;
            return bt;
        }
        catch(Exception ex){logger.error("chyba - pri testu zarizeni, nacitani z DB " + ex); return bt;}
    }
    
    /**
     * Zjisti podrobnosti o zarizeni podle jeho kodu "cislo_zarizeni" (Ic4a.findByKod)
     */
    @WebMethod(operationName = "getZarizeni")
    public Zarizeni getZarizeni(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni) {
        // Needs no login or signature and is gated by serverEnable rather than clientEnable.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("getZarizeni: cislo_zarizeni: " + cislo_zarizeni);
        // This empty Zarizeni is returned on every failure path, so a caller cannot tell a
        // disabled server from an unknown device code.
        Zarizeni zarizeni = new Zarizeni();
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex); return zarizeni;}
        //je povolen server
        if (!prop.getProperty("serverEnable").equals("1")) {return zarizeni;}
        //Pokud neni zadano cislo zarizeni nepokracuj
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return zarizeni;}
        EntityManager ema = LocalResourceFactory.getEntityManager();
        //Nacti data o zarizeni podle "cislo_zarizeni"
        Query cnq = ema.createNamedQuery("Ic4a.findByKod");
        // Zero is accepted as a code, since only negative numbers are refused above;
        // getSingleResult fails when no device or more than one device has this code, and both
        // cases return the empty result.
        cnq.setParameter("kod",cislo_zarizeni);
        Ic4a ica = new Ic4a();
        try{
            ica = (Ic4a) cnq.getSingleResult();
            ema.refresh(ica);
         }
         catch(Exception ex){logger.error("chyba - nacitani podle kodu=" + cislo_zarizeni + ";" + ex); return zarizeni;}
        //naplneni vystupni struktury
        zarizeni.setCislo(ica.getPodpora());
        zarizeni.setNazev(ica.getNazev());
        zarizeni.setUrl(ica.getUrl());
        zarizeni.setPosl_kontrola(ica.getPoslKontrola());
        zarizeni.setUspe_kontrola(ica.getPoslUKontrola()); 
        return zarizeni;
    }
    
    /**
     * Vrati zakladni udaje o stravnikovi (jmeno, kredit, povolene vydejny) a vygeneruje mu novy token
     */ 
    @WebMethod(operationName = "getStravnikInfo")
    public StravnikInfo getStravnikInfo(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo) {
        // Acts as the login step: it checks the password but not an otisk, and on success hands
        // out the token that the other operations sign with.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("StravnikInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);
        //Vraci podrobnosti o stravnikovi
        StravnikInfo inf = new StravnikInfo();
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex); return inf;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return inf;}
        // Zero is accepted; only negative device numbers are refused. None of the early exits
        // issue a token, so any token the diner already holds stays valid.
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return inf;}
        if (login == null || login.equals("")) {logger.error("chyba vstupu - login=" + login); return inf;}
        if (heslo == null || heslo.equals("")) {logger.error("chyba vstupu - pass=" + heslo); return inf;}
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // Tnastaveni is read here only for pvcr; if the row is missing or not unique, pvcr stays 0
        // and passwords are treated as plain text unless stored in bcrypt form.
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));
            // A wrong password and an unknown login look the same to the client: both return the
            // empty StravnikInfo.
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return inf;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex); return inf;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        // The diner record valid at the current moment supplies the category, credit settings and
        // the id used by all later queries; no such record, or more than one, ends the call.
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
         catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex); return inf;}
        //nacti pro stravnika povolene vydejny
        cnq = ema.createNamedQuery("Tvydejny.findByPovoleneVyd");
        // The allowed serving points depend on both the diner and the diner's category.
        cnq.setParameter("stravnikid",strav.getStravnikId());
        cnq.setParameter("kategorieid",strav.getKategorieId());
        List resultList = new ArrayList();
        try{
            resultList = cnq.getResultList();
        }
        catch(Exception ex){
            logger.error("chyba - nacitani povolenych vydejen, ID=" + stravStat.getStravnikId() + ";" + ex);return inf;
        }
	
        List itemList = new ArrayList();
	Tvydejny vyde = new Tvydejny();
        ListIterator listIterSETACK = resultList.listIterator();
	while(listIterSETACK.hasNext()){
            vyde = (Tvydejny)listIterSETACK.next();
            ema.refresh(vyde);
            //pridat do vysledku
            Vydejna vyd = new Vydejna();
            vyd.setId(vyde.getVydejnaId());
            vyd.setNazev(vyde.getVydejnaTxt());
            // Stored order values are shifted up by one so that 0 stays free for the default
            // serving point chosen below. Example: stored orders 0, 1, 2 become 1, 2, 3.
            vyd.setPoradi(vyde.getPoradiVyd()+1);
            itemList.add(vyd);
	}      
        //fixni vydejna - zustane jen ona, pokud je povolena
        if (stravStat.getFixVyd() == 1){
            // The probe carries only an id, so contains and indexOf rely on Vydejna equality
            // comparing ids.
            Vydejna vydT = new Vydejna();
            vydT.setId(stravStat.getDefaultVydejna());
            if (!itemList.contains(vydT)){
                logger.debug("stravnik nema svoji def vydejnu povolenou");
                itemList.clear();
            }
            else{
                Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                itemList.clear();
                itemList.add(vyT2);
            }
        }
        //vychozi vydejna dostane poradi 0 (bude prvni)
        else{
            // A default id of 0 or less means there is no default, and the list keeps its shifted
            // order.
            if (stravStat.getDefaultVydejna()>0){
                Vydejna vydT = new Vydejna();
                vydT.setId(stravStat.getDefaultVydejna());
                if (itemList.contains(vydT)){
                    Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                    // The default entry is removed and appended again with order 0, and the sort
                    // below moves it to the front. Example: a default entry shifted to 3 is set to
                    // 0 and listed first.
                    itemList.remove(vydT);
                    vyT2.setPoradi(0);
                    itemList.add(vyT2);
                }
            }
        }
        //zda se pocitaji dotace (pokud neni nastaveno, pocitaji se)
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The settings key comes from the rtr_useDonation property; a stored value of 1 leaves
        // dotace at '1', any other value gives '0'. The flag is passed to vypKonta as a string.
        cnq.setParameter("settingKey",prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
        String dotace = "1";
        try{
             // getSingleResult throws when the key is missing or appears on several rows; both
             // cases keep the default '1'.
             rtrSet = (RtrSetting) cnq.getSingleResult();
             ema.refresh(rtrSet);
             if(rtrSet.getSettingValue() == 1){dotace = "1";}
             else{dotace = "0";}
        }
        catch(Exception ex){logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");}
        //vypocet stavu konta stravnika s ohledem na dotace
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta"));  
	// vypKonta is native SQL from the properties with two positional parameters, the diner id and
	// the subsidy flag, and must return a single row whose first column is the balance.
	cnq.setParameter(1,strav.getStravnikId());
        cnq.setParameter(2,dotace);
        try{
            // The row is read as a Vector and its first element cast to Double; when that fails
            // the method returns a StravnikInfo with no name, credit, serving points or token.
            Vector vec = (Vector)cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            inf.setKredit((Double)listIterDetail.next());
        }
        catch(Exception ex){logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);return inf;}
        //pri povolene simulaci kreditu plati limit stravnika, jinak minimalni zustatek 0
        if (!strav.getSimulaceKr()){inf.setMinZustatek(new Double(0));}//limit 0 Kc
        else{inf.setMinZustatek(strav.getLimitKr());}
        //Stravnik
        inf.setJmeno(stravStat.getStravnikJmeno());
        // Name fields are copied from the record that matched the password; right after them a new
        // token replaces any earlier one, so every successful login ends the signatures of older
        // sessions for this diner.
        inf.setPrijmeni(stravStat.getStravnikPrijmeni());
        //novy token stravnika
        inf.setToken(setToken(stravStat.getStravnikId(),Integer.valueOf(prop.getProperty("randomTokenLength"))));
        //povolene vydejny serazene podle poradi
        if (!itemList.isEmpty()){
             // Collections.sort uses Vydejna's natural ordering, and it runs only after the order
             // values were adjusted above.
             Collections.sort(itemList);
             Vydejna[] vysledek = (Vydejna[]) itemList.toArray(new Vydejna[itemList.size()]);
             inf.setVydejny(vysledek);
        }
        else{
              // An empty list is sent as null rather than as an empty array.
              inf.setVydejny(null);
        }
        return inf;
    }
    
    /**
     * Vrati jidelnicek, objednavky, chody, typy chodu a alergeny stravnika pro danou vydejnu ('id_vydejny')
     */
    @WebMethod(operationName = "getJidelnicekObjednavky")
    public JidelnicekObjednavky getJidelnicekObjednavky(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo,
                                @WebParam(name = "id_vydejny") int id_vydejny,
                                @WebParam(name = "otisk") String otisk) {
        // Returns what the client needs for one serving point: courses with a current price, their
        // types, the diner's chosen allergens, meals from now on with price and order deadlines,
        // and the diner's orders from now on with cancel and exchange flags.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("getJidelnicekObjednavky: cislo_zarizeni: " + cislo_zarizeni + " login: " + login + " id_vydejny: " + id_vydejny);
        //Vraci jidelni listek a seznam objednavek
        JidelnicekObjednavky jidObj = new JidelnicekObjednavky();
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return jidObj;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return jidObj;}
        //Pokud neni zadano cislo zarizeni
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return jidObj;}
        //Pokud neni zadan uzivatel, heslo a ID vydejny
        if (login == null || login.equals("")) {logger.error("chyba vstupu - login=" + login); return jidObj;}
        if (heslo == null || heslo.equals("")) {logger.error("chyba vstupu - pass=" + heslo); return jidObj;}
        // Serving point 0 passes this check; only negative ids are refused.
        if (id_vydejny < 0) {logger.error("chyba vstupu - id_vydejny=" + id_vydejny); return jidObj;}
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // Besides pvcr, this row is used again further down: its kalHromad value decides whether
        // bulk diners are exempt from the one-meal rules.
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema,pvcr,heslo,resultStravList, prop.getProperty("fixedToken"));
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return jidObj;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex); return jidObj;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
         catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);return jidObj;}
        //vypocti podpis pozadavku
        Token tk = new Token(getToken(strav.getStravnikId()),login,prop.getProperty("fixedToken"));
        // Signed fields are device number, login, password and serving point, in that order.
        // Example: serving point 1200 is signed as '1,200' because of the grouping in Prop.
        String sign = Security.getPseudoSign(tk,new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo), new Prop(id_vydejny));
        //souhlasi otisk?
        if (!sign.equals(otisk)){
            // A mismatch returns the empty result before any menu data is read and leaves the
            // token unchanged.
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);logger.debug("-vypocten:" + sign);
            return jidObj;
        }
        //alergeny vybrane stravnikem
        cnq = ema.createNamedQuery("Talergstr.findByStravnikid");
	// These rows are the allergens the diner has chosen; they serve as the membership set both for
	// the allergen list and for each meal's allergens below.
	cnq.setParameter("stravnikid",strav.getStravnikId());
        List stravAlergList = new ArrayList();
        try{
            stravAlergList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + stravStat.getStravnikId() + ";" + ex);return jidObj;}
        //seznam vsech alergenu
        cnq = ema.createNamedQuery("Alergeny.findAll");
        List alergList = new ArrayList();
        try{
            alergList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani alergenu;" + ex);return jidObj;}
        //klientovi se posilaji jen alergeny vybrane stravnikem
        Alergeny al = new Alergeny();
        // One probe object is reused for every lookup; only its alergenyid is set, so the contains
        // test relies on Talergstr equality comparing that id.
        Talergstr tal = new Talergstr ();
        List itemListAlergeny = new ArrayList();
        ListIterator listIterAl = alergList.listIterator();
	while(listIterAl.hasNext()){
            al = (Alergeny)listIterAl.next();
            ema.refresh(al);
            // Setting the id on the shared probe turns each allergen into a membership test
            // against the diner's chosen list.
            tal.setAlergenyid(al.getId());
            //ma stravnik tento alergen vybran?
            if (stravAlergList.contains(tal)){
                Alergen alergen = new Alergen();
                alergen.setCislo(al.getCislo());
                alergen.setId(al.getId());
                alergen.setNazev(al.getNazev());
                alergen.setZkratka(al.getZkratka());
                itemListAlergeny.add(alergen);
            }
        }
        // Allergens the diner has not chosen are left out, so the client only receives the chosen
        // ones.
        Alergen[] vysledekAlergen = (Alergen[]) itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]);
        //povolene chody stravnika ve vydejne
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid",strav.getStravnikId());
        // Allowed courses depend on the diner and the serving point.
        cnq.setParameter("vydejnaid",id_vydejny);
        List resultList = new ArrayList();
        try{resultList = cnq.getResultList();}
        catch(Exception ex){logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);return jidObj;}
        List itemListChod = new ArrayList();
	Tchody chod = new Tchody();
        ListIterator listIterSETACK = resultList.listIterator();
	while(listIterSETACK.hasNext()){
            chod = (Tchody)listIterSETACK.next();
            // Each course is refreshed, then checked by validChod for a price valid now in the
            // diner's category; courses without one are skipped and so never appear in the types,
            // menu or orders built below.
            ema.refresh(chod);
            //Pokud neexistuje aktualni cena pro zvoleny chod, chod se klientovi nezobrazi
            if (!validChod(ema,chod.getChodId(),strav.getKategorieId())){continue;} 
            //pridat do vysledku
            Chody cho = new Chody();
            cho.setId(chod.getChodId());
            cho.setNazev(chod.getChodTxt());
            // The course type is narrowed to short for the client structure; the type lookup below
            // widens it back to Integer.
            cho.setTyp_chodu(chod.getTypChodu().shortValue());
            itemListChod.add(cho);
	}
        //preved list na pole
        Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);
        //typy vybranych chodu (kazdy jen jednou)
        List itemListTypyChodu = new ArrayList();
        Ttypychodu typychodu = new Ttypychodu();
        // One query per listed course; duplicate types are dropped by contains, so the array holds
        // each type once in first-seen order.
        for(Chody ch : vysledekChod){
           cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");
           cnq.setParameter("typChoduId",Integer.valueOf(ch.getTyp_chodu()));
           try{
               typychodu = (Ttypychodu)cnq.getSingleResult();
               ema.refresh(typychodu);
               TypyChodu tcho = new TypyChodu();
               tcho.setId(typychodu.getTypChoduId());
               tcho.setNazev(typychodu.getTypChoduTxt());
               // Deduplication relies on TypyChodu equality; a type that cannot be loaded aborts
               // the whole response rather than being skipped.
               if (!itemListTypyChodu.contains(tcho)){itemListTypyChodu.add(tcho);}
          }
          catch(Exception ex){logger.error("chyba - nacitani typu chodu, ID=" + ch.getTyp_chodu() + ";" + ex);return jidObj;}
        }
        TypyChodu[] vysledekTypyChodu = (TypyChodu[]) itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]);
        //zda se pocitaji dotace
        RtrSetting rtrSet = new RtrSetting();
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey",prop.getProperty("rtr_useDonation"));
        String dotace = "1";
        try{
            rtrSet = (RtrSetting)cnq.getSingleResult();
            ema.refresh(rtrSet);
            if(rtrSet.getSettingValue() == 1){dotace = "1";}
            else{dotace = "0";}
        }
        catch(Exception e){logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");}
        //je povolena burza
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // Exchange and weekend flags default to false when their setting row is missing, and
        // unlike the subsidy flag nothing is logged.
        cnq.setParameter("settingKey",prop.getProperty("rtr_useBurza"));
        Boolean burza = false;
        try{
             rtrSet = (RtrSetting)cnq.getSingleResult();
             ema.refresh(rtrSet);
             if(rtrSet.getSettingValue() == 1){burza = true;}
             else{burza = false;}
        }
        catch(Exception e){}
        //pocitaji se vikendy
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey",prop.getProperty("rtr_useWeekends"));
        Boolean vikendy = false;
        try{
             rtrSet = (RtrSetting)cnq.getSingleResult();
             ema.refresh(rtrSet);
             if(rtrSet.getSettingValue() == 1){vikendy = true;}
             else{vikendy = false;}
        }
        catch(Exception e){}
        //nacti kategorii stravnika
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        // The category is required here because it carries the special rules read below; failing
        // to load it ends the call.
        cnq.setParameter("kategorieId",strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try{
            kateg = (Tkategorie)cnq.getSingleResult();
            ema.refresh(kateg);
         }
         catch(Exception ex){logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);return jidObj;}
        //pouze jedno jidlo za den
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The one-meal-per-day flag is decided in three steps whose order matters: the global
        // setting, then category rule 2 which can only switch it on, then the bulk-diner exception
        // which switches it off and so overrides both.
        cnq.setParameter("settingKey",prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try{
            rtrSet = (RtrSetting)cnq.getSingleResult();
            ema.refresh(rtrSet);
            if(rtrSet.getSettingValue() == 1){onlyOneMessPerDay = true;}
        }
        catch(Exception e){}
        //specialni pravidlo kategorie 2 = jedno jidlo za den
        try{if (kateg.getSpecialniPravidlo() == 2){onlyOneMessPerDay = true;}}catch(Exception e){logger.debug("spatne nastavena specialni pravidla tkategorie " + e);}
        //pro hromadneho stravnika se omezeni neuplatni
        if (tnast.getKalHromad() == 1 && strav.getHromadny() == 1){onlyOneMessPerDay = false;}
        //pouze jedno jidlo za typ chodu
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The one-meal-per-course-type flag follows the same three steps, with category rules 1
        // and 8 switching it on.
        cnq.setParameter("settingKey",prop.getProperty("rtr_onlyOneMessPerMeal"));
        Boolean onlyOneMessPerMeal = false;
        try{
            rtrSet = (RtrSetting)cnq.getSingleResult();
            ema.refresh(rtrSet);
            if(rtrSet.getSettingValue() == 1){onlyOneMessPerMeal = true;}
        }
        catch(Exception e){}
        //specialni pravidlo kategorie 1 nebo 8 = jedno jidlo za typ chodu
        try{if (kateg.getSpecialniPravidlo() == 1 || kateg.getSpecialniPravidlo() == 8){onlyOneMessPerMeal = true;}}catch(Exception e){logger.debug("spatne nastavena specialni pravidla tkategorie " + e);}
        //pro hromadneho stravnika se omezeni neuplatni
        if (tnast.getKalHromad() == 1 && strav.getHromadny() == 1){onlyOneMessPerMeal = false;}
        //jidla na jidelnicku od dneska pro dostupne chody
        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = new Double(0.0);
        int pocetObjednanych = 0;
        // All calendars use Prague time, so deadlines are computed in that local time whatever the
        // server's default zone is.
        Locale locale = new Locale("cs","CZ");
        TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
        //Start of the week = Monday
	Calendar calObj = GregorianCalendar.getInstance(tz,locale);    
	calObj.setFirstDayOfWeek (Calendar.MONDAY);
        //Aktualni datum
        Calendar actual = GregorianCalendar.getInstance(tz,locale);    
	actual.setFirstDayOfWeek (Calendar.MONDAY);
        //Limit pro objednani jednotlivych jidel
        Calendar limit = GregorianCalendar.getInstance(tz,locale);
        // Monday as first day of week matters for the absolute deadline below: set(DAY_OF_WEEK,
        // MONDAY) then moves a Sunday date back to the Monday six days earlier instead of forward
        // to the next day.
        limit.setFirstDayOfWeek (Calendar.MONDAY);
	// The three calendars are reused for every meal and every order; each use resets them with
	// setTime first, so no value carries over from one meal to the next.
	for(Chody ch : vysledekChod){
            //jidla pro misto + chod od dneska
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChod");
            cnq.setParameter("idmisto",id_vydejny);
            cnq.setParameter("idchod",ch.getId());
            // Meals are read per allowed course from the current moment on; courses filtered out
            // by validChod never get meals.
            cnq.setParameter("odDate",new Date());
            try{resultListJidlo = cnq.getResultList();}
            catch(Exception ex){
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);return jidObj;
            }
            listIterSETACK = resultListJidlo.listIterator();
            while(listIterSETACK.hasNext()){
                jidlo = (Jidlo)listIterSETACK.next();
                // Each meal is refreshed so its maximum piece count and date reflect the database.
                ema.refresh(jidlo);
                //sablona pro den, misto, chod a kategorii - bez ni se jidlo preskakuje
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                cnq.setParameter("idMisto",id_vydejny);
                cnq.setParameter("idKategorie",strav.getKategorieId());
                cnq.setParameter("variant",jidlo.getCid());
                cnq.setParameter("den",jidlo.getDatum());
                cnq.setParameter("wday",LocalResourceFactory.getMWeekDay(jidlo.getDatum()));
                RtrSablony sablona = new RtrSablony();
                try{
                    cnq.setMaxResults(1);
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona);
                 }
                 catch(Exception ex){logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony"); logger.debug("vydejna=" + id_vydejny + ", variant=" + jidlo.getCid() + ", den=" + jidlo.getDatum());continue;}
                //cena chodu pro stravnika
                cnq = ema.createNativeQuery(prop.getProperty("cenaChodu"));  
                // cenaChodu is native SQL from the properties taking diner id, meal date, course
                // and a fourth parameter fixed at 1; it must return one row whose first column is
                // the Double price, and any failure aborts the whole response.
                cnq.setParameter(1,strav.getStravnikId());
                cnq.setParameter(2,jidlo.getDatum());
                cnq.setParameter(3,jidlo.getCid());
                cnq.setParameter(4,1);
                try{
                   Vector vec = (Vector)cnq.getSingleResult();
                   ListIterator listIterDetail = vec.listIterator();
                   cenaCh = (Double)listIterDetail.next();
                }
                catch(Exception ex){logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);return jidObj;}
                //pocet jiz objednanych kusu pro datum, chod a vydejnu
                cnq = ema.createNativeQuery(prop.getProperty("pocetObj"));  
                // pocetObj counts pieces already ordered by everyone for this date, course and
                // serving point; its first column must be an Integer.
                cnq.setParameter(1,jidlo.getDatum());
                cnq.setParameter(2,jidlo.getCid());
                cnq.setParameter(3,id_vydejny);
                try{
                   Vector vec = (Vector)cnq.getSingleResult();
                   ListIterator listIterDetail = vec.listIterator();
                   // The count is read fresh for each meal, so remaining pieces reflect orders
                   // placed up to this call.
                   pocetObjednanych = (Integer)listIterDetail.next();
                }
                catch(Exception ex){logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);return jidObj;}
                // datum jidla
                calObj.setTime(jidlo.getDatum());
                // aktualni cas
                actual.setTime(new Date());
                //cas limitu ze sablony, datum jidla
                limit.setTime(sablona.getObjednatdo());
                // The deadline takes its time of day from the template's objednatdo and its date
                // from the meal. Example: objednatdo at 14:00 with a Wednesday meal gives
                // Wednesday 14:00 before any day shifts.
                limit.set(calObj.get(Calendar.YEAR),calObj.get(Calendar.MONTH),calObj.get(Calendar.DAY_OF_MONTH));
                //absolutni limit: pocita se od pondeli predchoziho tydne
                if (sablona.getAbsoluteLimitObjednat() == 1){
                    //zpet do minuleho tydne
                    limit.add(Calendar.DAY_OF_MONTH,-7);
                    //nastaveni na pondeli
                    limit.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                    // Absolute mode counts from the Monday of the week before the meal:
                    // daysobjednat 1 is that Monday, 4 is that Thursday, always at the template's
                    // time. Example: a Wednesday meal goes back 7 days, to Monday, then forward 3
                    // days, closing on Thursday of the previous week.
                    limit.add(Calendar.DAY_OF_MONTH,sablona.getDaysobjednat()-1);
                }
                else{//relativni limit: o dany pocet dni pred jidlem, bez povolenych vikendu se vikendy preskakuji
                     //nedele => patek
                     if(!vikendy){if(Calendar.SUNDAY   == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-2);}}
                     //sobota => patek
                     if(!vikendy){if(Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-1);}}  
                     // Relative mode first moves a weekend meal to Friday when weekends do not
                     // count, then steps back one day per daysobjednat, jumping a Saturday or
                     // Sunday landing back to Friday. Example: Monday meal, daysobjednat 1,
                     // weekends off: Monday steps to Sunday, which jumps to Friday. With
                     // daysobjednat 0 the deadline stays on the meal day.
                     for (int i=0;i<sablona.getDaysobjednat();i++) {
                         //o jeden den zpet
                         limit.add(Calendar.DAY_OF_MONTH,-1); 
                         //nedele => patek
                         if(!vikendy){if(Calendar.SUNDAY   == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-2);}}
                         //sobota => patek
                         if(!vikendy){if(Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-1);}}  
                     }
                }
                //alergeny jidla
                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                // Each meal's allergen rows are loaded separately; a failure here aborts the whole
                // response, not just this meal.
                cnq.setParameter("idJidlo",jidlo.getId());
                try{resultListAlergenyJidlo = cnq.getResultList();}
                catch(Exception ex){
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);
                    return jidObj;
                }
                //jen alergeny vybrane stravnikem
                AlergenyJidlo alJid = new AlergenyJidlo();
                List itemListAlergenyJidlo = new ArrayList();
                // A fresh probe per meal, reused for each of its allergens; only ids the diner has
                // chosen are passed on, as plain Integer ids rather than full Alergen objects.
                Talergstr taler = new Talergstr ();
                ListIterator listIterA = resultListAlergenyJidlo.listIterator();
                while(listIterA.hasNext()){
                     alJid = ( AlergenyJidlo)listIterA.next();
                     ema.refresh(alJid);
                     taler.setAlergenyid(alJid.getIdAlergen());
                     //ma stravnik tento alergen vybran?
                     if (stravAlergList.contains(taler)){itemListAlergenyJidlo.add(alJid.getIdAlergen());}
                }
                Integer[] vyslAlJidlo = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);
                //Informace o jidle 
                Jidelnicek jd = new Jidelnicek();
                //nastav do objektu
                jd.setAlergeny(vyslAlJidlo);
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                // This flag is always true here; only the deadline flag below can block ordering.
                jd.setLzeObj_jiny_duvod(true);
                //lze objednat, dokud neuplynul limit
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setNazev(jidlo.getStr());
                // Remaining pieces are the meal's maximum minus everyone's ordered pieces, and can
                // be zero or negative when the meal is full.
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax()-pocetObjednanych);
                itemListJidlo.add(jd);
            }
	}
        //preved list na pole
        Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);
        
        //objednavky stravnika
        List itemListObjednavky = new ArrayList();
        List resultListObjednavky = new ArrayList();
	Tobjednavky objednavka = new Tobjednavky();
        
        //limit pro zruseni objednavky
        Calendar limitZrus = GregorianCalendar.getInstance(tz,locale);
        //Start of the week = Monday
	limitZrus.setFirstDayOfWeek (Calendar.MONDAY);
        
        //casove okno burzy
        Calendar limitBurzaOd = GregorianCalendar.getInstance(tz,locale);
        // The exchange window calendars keep the default first day of week, which has no effect
        // because only setTime and set(year, month, day) are applied to them.
        Calendar limitBurzaDo = GregorianCalendar.getInstance(tz,locale);
        
        // Orders are read only for courses that passed the price check, so orders for other
        // courses never reach the client.
        for(Chody ch : vysledekChod){
            //objednavky stravnika pro vydejnu a chod od dneska
            cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStr");
            cnq.setParameter("stravnikId",strav.getStravnikId());
            cnq.setParameter("vydejnaId", id_vydejny);
            cnq.setParameter("chodId", ch.getId());
            // Orders from the current moment on, for this diner, serving point and course.
            cnq.setParameter("odDate",new Date());
            try{
                resultListObjednavky = cnq.getResultList();
            }
            catch(Exception ex){
                logger.error("chyba - nacitani objednavek, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + " STRAVNIK=" + strav.getStravnikId() + ";" + ex);return jidObj;}
            listIterSETACK = resultListObjednavky.listIterator();
            while(listIterSETACK.hasNext()){
                objednavka = (Tobjednavky)listIterSETACK.next();
                ema.refresh(objednavka);       
                //sablona pro den, misto, chod a kategorii - bez ni se objednavka preskakuje
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                // The template is looked up with the order's own serving point and course, which
                // equal the query parameters; an order without a template is left out.
                cnq.setParameter("idMisto",objednavka.getVydejnaId());
                cnq.setParameter("idKategorie",strav.getKategorieId());
                cnq.setParameter("variant",objednavka.getChodId());
                cnq.setParameter("den",objednavka.getDatum());
                cnq.setParameter("wday",LocalResourceFactory.getMWeekDay(objednavka.getDatum()));
                RtrSablony sablona = new RtrSablony();
                try{
                    cnq.setMaxResults(1);
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona);
                 }
                 catch(Exception ex){logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony"); logger.debug("vydejna=" + objednavka.getVydejnaId() + ", variant=" + objednavka.getChodId() + ", den=" + objednavka.getDatum());continue;}

                // datum objednavky
                calObj.setTime(objednavka.getDatum());
                // aktualni cas
                actual.setTime(new Date());
                //cas limitu ze sablony, datum objednavky
                limitZrus.setTime(sablona.getZrusitdo());
                // The cancel deadline is built like the order deadline but from zrusitdo,
                // absoluteLimitZrusit and dayszrusit, so ordering and cancelling can close at
                // different times for the same day.
                limitZrus.set(calObj.get(Calendar.YEAR),calObj.get(Calendar.MONTH),calObj.get(Calendar.DAY_OF_MONTH));
                //absolutni limit: pocita se od pondeli predchoziho tydne
                if (sablona.getAbsoluteLimitZrusit() == 1){
                    //zpet do minuleho tydne
                    limitZrus.add(Calendar.DAY_OF_MONTH,-7);
                    //nastaveni na pondeli
                    limitZrus.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                    limitZrus.add(Calendar.DAY_OF_MONTH,sablona.getDayszrusit()-1);
                }
                else{//relativni limit: o dany pocet dni pred jidlem, bez povolenych vikendu se vikendy preskakuji
                     //nedele => patek
                     if(!vikendy){if(Calendar.SUNDAY   == limitZrus.get(Calendar.DAY_OF_WEEK)){limitZrus.add(Calendar.DAY_OF_MONTH,-2);}}
                     //sobota => patek
                     if(!vikendy){if(Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)){limitZrus.add(Calendar.DAY_OF_MONTH,-1);}}  
                     // Same weekend skipping as for ordering, driven by dayszrusit. Example: a
                     // Monday order with dayszrusit 1 and weekends off can be cancelled until
                     // Friday at the zrusitdo time.
                     for (int i=0;i<sablona.getDayszrusit();i++) {
                         //o jeden den zpet
                         limitZrus.add(Calendar.DAY_OF_MONTH,-1); 
                         //nedele => patek
                         if(!vikendy){if(Calendar.SUNDAY   == limitZrus.get(Calendar.DAY_OF_WEEK)){limitZrus.add(Calendar.DAY_OF_MONTH,-2);}}
                         //sobota => patek
                         if(!vikendy){if(Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)){limitZrus.add(Calendar.DAY_OF_MONTH,-1);}}  
                     }
                }
                //burza OD A DO
                limitBurzaOd.setTime(sablona.getBurzaOd());
                // The exchange window is the template's burzaOd and burzaDo times placed on the
                // order's date, so it lies on the meal day itself.
                limitBurzaOd.set(calObj.get(Calendar.YEAR),calObj.get(Calendar.MONTH),calObj.get(Calendar.DAY_OF_MONTH));
                limitBurzaDo.setTime(sablona.getBurzaDo());
                limitBurzaDo.set(calObj.get(Calendar.YEAR),calObj.get(Calendar.MONTH),calObj.get(Calendar.DAY_OF_MONTH));
                // Exchange is offered only when the global setting is on and the current time lies
                // strictly between window start and end; both ends are excluded.
                Objednavky ob = new Objednavky();
                //burza je povolena jen v jejim casovem okne
                if (burza){ob.setBurza_povolena(actual.after(limitBurzaOd) && actual.before(limitBurzaDo));}
                else {ob.setBurza_povolena(false);}
                
                ob.setDatum(objednavka.getDatum());
                ob.setId_chod(objednavka.getChodId());
                ob.setPocet_kusu_objednano(objednavka.getKusu());
                // A burza value of 1 or more puts all ordered pieces in the exchange; there is no
                // partial count.
                if (objednavka.getBurza()>=1){ob.setPocet_kusu_v_burze(objednavka.getKusu());}
                else{ob.setPocet_kusu_v_burze(0);}
                // Issued pieces are passed on as stored, and cancelling is allowed only while the
                // current time is before the cancel deadline.
                ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
                //zrusit lze, dokud neuplynul limit
                ob.setZruseni_povoleno(limitZrus.after(actual));
                itemListObjednavky.add(ob);
            }
        }
        Objednavky[] vysledekObjednavky = (Objednavky[]) itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]);
        //nastav vysledek
        jidObj.setTypy_chodu(vysledekTypyChodu);
        jidObj.setChody( vysledekChod);
        jidObj.setJidelnicek(vysledekJidelnicek);
        jidObj.setJedno_jidlo_den(onlyOneMessPerDay);
        jidObj.setJedno_jidlo_typchodu(onlyOneMessPerMeal);
        jidObj.setObjednavky(vysledekObjednavky);
        jidObj.setAlergeny(vysledekAlergen);
        return jidObj;
    }
    
    
    /**
     * Zmeni objednavky stravnika na dany den: prida kusy chodu id_chod1 (zmena_poctu_kusu1 kladna)
     * a odebere kusy chodu id_chod2 (zmena_poctu_kusu2 zaporna); vraci stav, zmeny objednavek, jidelnicek dne a kredit
     */
    
    @WebMethod(operationName = "setObjednavka")
    public VysledekObjednavky setObjednavka(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo,
                                @WebParam(name = "id_vydejny") int id_vydejny,
                                @WebParam(name = "datum") Date datum,
                                @WebParam(name = "id_chod1") int id_chod1,
                                @WebParam(name = "zmena_poctu_kusu1") int zmena_poctu_kusu1,
                                @WebParam(name = "id_chod2") int id_chod2,
                                @WebParam(name = "zmena_poctu_kusu2") int zmena_poctu_kusu2,
                                @WebParam(name = "otisk") String otisk) {
        // Applies at most one addition and one removal for one diner, day and serving point in a
        // single native call, then returns the status text, the day's orders, the day's menu
        // entries and the new balance, and issues a new token.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        // The date is formatted only for the log; a null date is logged as null and refused
        // further down.
        logger.debug("setObjednavka: cislo_zarizeni: " + cislo_zarizeni + " login: " + login + "  datum: " + (datum == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(datum)) + " id_vydejny: " + id_vydejny
        + " id_chod1: " + id_chod1 + " kusu1: " + zmena_poctu_kusu1 + "  id_chod2: " + id_chod2 + " kusu2: " + zmena_poctu_kusu2);
        //Vraci vysledek objednavky
        VysledekObjednavky vysObj = new VysledekObjednavky();
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return vysObj;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return vysObj;}
        //Pokud neni zadano cislo zarizeni
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); 
            return vysObj;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login); 
            return vysObj;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo); 
            return vysObj;
        }
        //neplatny identifikator vydejny
        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny); 
            return vysObj;
        }
        //pridavane kusy nesmi byt zaporne
        if (zmena_poctu_kusu1 < 0) {
            // Additions travel in slot 1 as zero or positive counts and removals in slot 2 as zero
            // or negative counts; a wrong sign ends the call before authentication.
            logger.error("chyba vstupu - zmena_poctu_kusu1=" + zmena_poctu_kusu1);
            return vysObj;
        }
        //odebirane kusy nesmi byt kladne
        if (zmena_poctu_kusu2 > 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu2=" + zmena_poctu_kusu2);
            return vysObj;
        }
        //pokud objednavam a zadan neplatny kod chodu
        if ((zmena_poctu_kusu1 > 0 ) && (id_chod1 <= 0)) {
            // A course id is required only for a slot whose count is nonzero; a zero count may
            // come with any id.
            logger.error("chyba vstupu - id_chod1=" + id_chod1); 
            return vysObj;
        }
        //pokud rusim a zadan neplatny kod chodu
        if ((zmena_poctu_kusu2 < 0) && (id_chod2 <= 0)) {
            logger.error("chyba vstupu - id_chod2=" + id_chod2); 
            return vysObj;
        }
        //pokud neni zadan datum
        if (datum == null) {
            // A null date is refused here, before signing, so Prop never receives a null date in
            // this method.
            logger.error("chyba vstupu - datum=" + datum);
            return vysObj;
        }
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        // As in the other operations, pvcr selects how the password is checked; kalHromad from the
        // same row is read further down.
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}     
        
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema,pvcr,heslo,resultStravList, prop.getProperty("fixedToken"));                    
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return vysObj;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex);return vysObj;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex); return vysObj;}
        //vypocti podpis pozadavku
        Token tk = new Token(getToken(strav.getStravnikId()),login,prop.getProperty("fixedToken"));
        // Nine fields are signed in parameter order; the date enters as its millisecond value with
        // US grouping, so 1500000 ms is signed as '1,500,000', and removal counts keep their sign,
        // so -2 is signed as '-2'. The values signed are those received, before the zeroing
        // further down.
        String sign = Security.getPseudoSign(tk,new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo), new Prop(id_vydejny), new Prop(datum), new Prop(id_chod1), new Prop(zmena_poctu_kusu1), new Prop(id_chod2), new Prop(zmena_poctu_kusu2));
        //souhlasi otisk?
        if (!sign.equals(otisk)){
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);logger.debug("-vypocten:" + sign);
            return vysObj;
        }
        //vlastnost chodu predavana do objednavky
        cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");
        Tvlastchodu vlastChod = new Tvlastchodu();
        try{
            vlastChod = (Tvlastchodu)cnq.getSingleResult();
            ema.refresh(vlastChod);
         }
         catch(Exception ex){logger.error("chyba - nacitani vlastnosti chodu" + ex); return vysObj;}
        //priprav stav
        String vyslednyStav = "";
        //zda lze zmenu provest
        Boolean odhlaskyBezChyb = true;
        //je objednavani blokovano?
        cnq = ema.createNativeQuery(prop.getProperty("getPovolObj"));  
        // getPovolObj takes no parameters and must return one Long; any nonzero value blocks all
        // changes and sets the objNotAllow text as status, yet the method still returns the day's
        // data.
        try{
            Vector vec = (Vector)cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            Long ina = (Long)listIterDetail.next();
            if (ina != 0 ){odhlaskyBezChyb = false; vyslednyStav = prop.getProperty("objNotAllow"); logger.debug("+++" + vyslednyStav);}
        }
        catch(Exception ex){logger.error("chyba - nacitani blokovani objednavani;" + ex);return vysObj;}
        //nepouzite zmeny vynulovat
        if ((zmena_poctu_kusu1 <= 0 ) || (id_chod1 <= 0)) {
            zmena_poctu_kusu1 = 0;
            id_chod1 = 0;
        }
        // Likewise a removal count of zero clears its course id; validation above already refused
        // negative counts paired with an id of 0 or less.
        if ((zmena_poctu_kusu2 >= 0) || (id_chod2 <= 0)){
            zmena_poctu_kusu2 = 0;
            id_chod2 = 0;
        }
        //je co zmenit a objednavani neni blokovano
        if (((zmena_poctu_kusu2 < 0) || (zmena_poctu_kusu1 > 0)) && odhlaskyBezChyb){
             // setObj runs only when some change remains and ordering is not blocked; when nothing
             // is to change, the status stays an empty string.
             cnq = ema.createNativeQuery(prop.getProperty("setObj"));
             //pridavany chod a kusy
             cnq.setParameter(1,zmena_poctu_kusu1);
             // Both the addition and the removal go to one native call, so one statement applies
             // them; parameters 5 to 7 give diner, day and serving point, 8 and 10 are strings
             // from the zdrojObj and checkAllObj properties, and 9 is the course property id.
             cnq.setParameter(2,id_chod1);
             //odebirany chod a kusy
             cnq.setParameter(3,zmena_poctu_kusu2);
             cnq.setParameter(4,id_chod2);
             cnq.setParameter(5,strav.getStravnikId());
             cnq.setParameter(6,datum);
             cnq.setParameter(7,id_vydejny);
             cnq.setParameter(8,prop.getProperty("zdrojObj"));
             cnq.setParameter(9,vlastChod.getVlastChoduId());
             cnq.setParameter(10,prop.getProperty("checkAllObj"));
             Integer vysl = 0;
             try{
                // setObj must return one row, read as a Vector like the other native queries.
                Vector vec = (Vector)cnq.getSingleResult();
                ListIterator listIterDetail = vec.listIterator();
                // The first column must be an Integer result code; 0 means success and any other
                // value marks the change as not done.
                vysl = (Integer)listIterDetail.next();
                if(vysl != 0){odhlaskyBezChyb = false;}
                //text stavu podle navratove hodnoty z nastaveni
                switch(vysl){
                     // Codes 0 to 20 map to the properties objIndex0 to objIndex20 and any other
                     // code to objIndexDef. Example: code 3 reads objIndex3; a property that is
                     // missing leaves the status null.
                     case 0:vyslednyStav = prop.getProperty("objIndex0");break;
                     case 1:vyslednyStav = prop.getProperty("objIndex1");break;
                     case 2:vyslednyStav = prop.getProperty("objIndex2");break;
                     case 3:vyslednyStav = prop.getProperty("objIndex3");break;
                     case 4:vyslednyStav = prop.getProperty("objIndex4");break;
                     case 5:vyslednyStav = prop.getProperty("objIndex5");break;
                     case 6:vyslednyStav = prop.getProperty("objIndex6");break;
                     case 7:vyslednyStav = prop.getProperty("objIndex7");break;
                     case 8:vyslednyStav = prop.getProperty("objIndex8");break;
                     case 9:vyslednyStav = prop.getProperty("objIndex9");break;
                     case 10:vyslednyStav = prop.getProperty("objIndex10");break;
                     case 11:vyslednyStav = prop.getProperty("objIndex11");break;
                     case 12:vyslednyStav = prop.getProperty("objIndex12");break;
                     case 13:vyslednyStav = prop.getProperty("objIndex13");break;
                     case 14:vyslednyStav = prop.getProperty("objIndex14");break;
                     case 15:vyslednyStav = prop.getProperty("objIndex15");break;
                     case 16:vyslednyStav = prop.getProperty("objIndex16");break;
                     case 17:vyslednyStav = prop.getProperty("objIndex17");break;
                     case 18:vyslednyStav = prop.getProperty("objIndex18");break;
                     case 19:vyslednyStav = prop.getProperty("objIndex19");break;
                     case 20:vyslednyStav = prop.getProperty("objIndex20");break;
                     default:vyslednyStav = prop.getProperty("objIndexDef");
                }
              }
              catch(Exception ex){logger.error("chyba - pri odhlasovani" + ex);return vysObj;}  
              // If the call throws, the method has already returned before setStav, so the client
              // receives a result with no status, orders or token.
              logger.debug("+++" + vysl + ' ' + vyslednyStav);
        }
        //nastav aktualni STAV
        vysObj.setStav(vyslednyStav);
        //objednavky stravnika pro vydejnu a dany den
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");
        // Orders are read after the change, so the client sees the day as it now stands.
        cnq.setParameter("stravnikId",strav.getStravnikId());
        cnq.setParameter("vydejnaId",id_vydejny);
        cnq.setParameter("odate",datum);
        List resultList = new ArrayList();
        try{
            resultList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani zmen objednavek, ID=" + stravStat.getStravnikId()+ ",VYD=" + id_vydejny + ",DT=" + datum + ";" + ex);return vysObj;}
        List itemListZObj = new ArrayList();
	Tobjednavky objednavka = new Tobjednavky();
        ListIterator listIterSETACK = resultList.listIterator();
	while(listIterSETACK.hasNext()){
            objednavka = (Tobjednavky)listIterSETACK.next();
            ema.refresh(objednavka);
            ZmenyObjednavek ob = new ZmenyObjednavek();
            ob.setId_chod(objednavka.getChodId());
            ob.setPocet_kusu_objednano(objednavka.getKusu());
            // As in the menu call, an exchange flag of 1 or more counts every ordered piece as
            // being in the exchange.
            if (objednavka.getBurza()>=1){ob.setPocet_kusu_v_burze(objednavka.getKusu());}
            else{ob.setPocet_kusu_v_burze(0);}
            ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
            itemListZObj.add(ob);
	}      
        ZmenyObjednavek[] vysledekZObj = (ZmenyObjednavek[]) itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]);        
        //zda se pocitaji dotace
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The balance is computed after the change, with the same subsidy setting and vypKonta
        // query as at login.
        cnq.setParameter("settingKey",prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
        String dotace = "1";
        try{
             rtrSet = (RtrSetting)cnq.getSingleResult();
             ema.refresh(rtrSet);
             if(rtrSet.getSettingValue() == 1){dotace = "1";}
             else{dotace = "0";}
        }
        catch(Exception e){logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");}
        //vypocet stavu konta stravnika s ohledem na dotace
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta"));  
	cnq.setParameter(1,strav.getStravnikId());
        cnq.setParameter(2,dotace);
        Double konto = new Double(0);
        try{
            Vector vec = (Vector)cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            konto = (Double)listIterDetail.next();
        }
        catch(Exception ex){logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);return vysObj;}
        //povolene chody stravnika ve vydejne
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        // Courses are filtered exactly as in getJidelnicekObjednavky, so the day's menu below
        // covers the same courses the client shows.
        cnq.setParameter("stravnikid",strav.getStravnikId());
        cnq.setParameter("vydejnaid",id_vydejny);
        List resultPovChodList = new ArrayList();
        try{resultPovChodList = cnq.getResultList();}
        catch(Exception ex){logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);return vysObj;}
        List itemListChod = new ArrayList();
	Tchody chod = new Tchody();
        listIterSETACK = resultPovChodList.listIterator();
	while(listIterSETACK.hasNext()){
            chod = (Tchody)listIterSETACK.next();
            ema.refresh(chod);
            //Pokud neexistuje aktualni cena pro zvoleny chod, chod se vynecha
            if (!validChod(ema,chod.getChodId(),strav.getKategorieId())){continue;} 
            //pridat do vysledku
            Chody cho = new Chody();
            cho.setId(chod.getChodId());
            cho.setNazev(chod.getChodTxt());
            cho.setTyp_chodu(chod.getTypChodu().shortValue());
            itemListChod.add(cho);
	}
        //preved list na pole
        Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);
        //nacti kategorii stravnika
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        // The category must load; a missing category ends the call before the menu is built.
        cnq.setParameter("kategorieId",strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try{
            kateg = (Tkategorie)cnq.getSingleResult();
            ema.refresh(kateg);
         }
         catch(Exception ex){logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);return vysObj;}
        //pouze jedno jidlo za den
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey",prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try{
            rtrSet = (RtrSetting)cnq.getSingleResult();
            ema.refresh(rtrSet);
            if(rtrSet.getSettingValue() == 1){onlyOneMessPerDay = true;}
        }
        catch(Exception e){}
        //specialni pravidlo kategorie 2 = jedno jidlo za den
        try{if (kateg.getSpecialniPravidlo() == 2){onlyOneMessPerDay = true;}}catch(Exception e){logger.debug("spatne nastavena specialni pravidla tkategorie " + e);}
        //pro hromadneho stravnika se omezeni neuplatni
        if (tnast.getKalHromad() == 1 && strav.getHromadny() == 1){onlyOneMessPerDay = false;}
        //pouze jedno jidlo za typ chodu
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey",prop.getProperty("rtr_onlyOneMessPerMeal"));
        Boolean onlyOneMessPerMeal = false;
        try{
            rtrSet = (RtrSetting)cnq.getSingleResult();
            ema.refresh(rtrSet);
            if(rtrSet.getSettingValue() == 1){onlyOneMessPerMeal = true;}
        }
        catch(Exception e){}
        //specialni pravidlo kategorie 1 nebo 8 = jedno jidlo za typ chodu
        try{if (kateg.getSpecialniPravidlo() == 1 || kateg.getSpecialniPravidlo() == 8){onlyOneMessPerMeal = true;}}catch(Exception e){logger.debug("spatne nastavena specialni pravidla tkategorie " + e);}
        //pro hromadneho stravnika se omezeni neuplatni
        if (tnast.getKalHromad() == 1 && strav.getHromadny() == 1){onlyOneMessPerMeal = false;}
        //pocitaji se vikendy
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The weekend setting drives the relative order deadline below and defaults to false when
        // the row is missing.
        cnq.setParameter("settingKey",prop.getProperty("rtr_useWeekends"));
        Boolean vikendy = false;
        try{
             rtrSet = (RtrSetting)cnq.getSingleResult();
             ema.refresh(rtrSet);
             if(rtrSet.getSettingValue() == 1){vikendy = true;}
             else{vikendy = false;}
        }
        catch(Exception e){}
        //jidla na jidelnicku pro dany den a dostupne chody
        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = new Double(0.0);
        int pocetObjednanych = 0;
        Locale locale = new Locale("cs","CZ");
        // Prague time and Monday as first day of week give the same deadlines as the menu call.
        TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
        //Start of the week = Monday
	Calendar calObj = GregorianCalendar.getInstance(tz,locale);    
	calObj.setFirstDayOfWeek (Calendar.MONDAY);
        //Aktualni datum
        Calendar actual = GregorianCalendar.getInstance(tz,locale);    
	actual.setFirstDayOfWeek (Calendar.MONDAY);
        //Limit pro objednani jednotlivych jidel
        Calendar limit = GregorianCalendar.getInstance(tz,locale);
        limit.setFirstDayOfWeek (Calendar.MONDAY);
	for(Chody ch : vysledekChod){
            // Only meals on the requested day are loaded, one query per allowed course.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
            cnq.setParameter("idmisto",id_vydejny);
            cnq.setParameter("idchod",ch.getId());
            cnq.setParameter("date",datum);
            try{resultListJidlo = cnq.getResultList();}
            catch(Exception ex){
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);return vysObj;
            }
            listIterSETACK = resultListJidlo.listIterator();
            while(listIterSETACK.hasNext()){
                jidlo = (Jidlo)listIterSETACK.next();
                ema.refresh(jidlo);
                //sablona pro den, misto, chod a kategorii - bez ni se jidlo preskakuje
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                // A meal without a matching template is skipped, as in the menu call.
                cnq.setParameter("idMisto",id_vydejny);
                cnq.setParameter("idKategorie",strav.getKategorieId());
                cnq.setParameter("variant",jidlo.getCid());
                cnq.setParameter("den",jidlo.getDatum());
                cnq.setParameter("wday",LocalResourceFactory.getMWeekDay(jidlo.getDatum()));
                RtrSablony sablona = new RtrSablony();
                try{
                    cnq.setMaxResults(1);
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona);
                 }
                 catch(Exception ex){logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony"); logger.debug("vydejna=" + id_vydejny + ", variant=" + jidlo.getCid() + ", den=" + jidlo.getDatum());continue;}

                //cena chodu pro stravnika
                cnq = ema.createNativeQuery(prop.getProperty("cenaChodu"));  
                // Price and ordered count come from the same native queries as in the menu call; a
                // failure here returns a result that already carries the status text but no
                // orders, balance or token.
                cnq.setParameter(1,strav.getStravnikId());
                cnq.setParameter(2,jidlo.getDatum());
                cnq.setParameter(3,jidlo.getCid());
                cnq.setParameter(4,1);
                try{
                   Vector vec = (Vector)cnq.getSingleResult();
                   ListIterator listIterDetail = vec.listIterator();
                   cenaCh = (Double)listIterDetail.next();
                }
                catch(Exception ex){logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);return vysObj;}
                //pocet jiz objednanych kusu pro datum, chod a vydejnu
                cnq = ema.createNativeQuery(prop.getProperty("pocetObj"));  
                cnq.setParameter(1,jidlo.getDatum());
                cnq.setParameter(2,jidlo.getCid());
                cnq.setParameter(3,id_vydejny);
                try{
                   Vector vec = (Vector)cnq.getSingleResult();
                   ListIterator listIterDetail = vec.listIterator();
                   pocetObjednanych = (Integer)listIterDetail.next();
                }
                catch(Exception ex){logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);return vysObj;}
                // datum jidla
                calObj.setTime(jidlo.getDatum());
                // aktualni cas
                actual.setTime(new Date());
                //cas limitu ze sablony, datum jidla
                limit.setTime(sablona.getObjednatdo());
                // The order deadline is computed exactly as in getJidelnicekObjednavky, so the
                // client's flags agree between the two calls.
                limit.set(calObj.get(Calendar.YEAR),calObj.get(Calendar.MONTH),calObj.get(Calendar.DAY_OF_MONTH));
                //absolutni limit: pocita se od pondeli predchoziho tydne
                if (sablona.getAbsoluteLimitObjednat() == 1){
                    //zpet do minuleho tydne
                    limit.add(Calendar.DAY_OF_MONTH,-7);
                    //nastaveni na pondeli
                    limit.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                    limit.add(Calendar.DAY_OF_MONTH,sablona.getDaysobjednat()-1);
                }
                else{//relativni limit: o dany pocet dni pred jidlem, bez povolenych vikendu se vikendy preskakuji
                     //nedele => patek
                     if(!vikendy){if(Calendar.SUNDAY   == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-2);}}
                     //sobota => patek
                     if(!vikendy){if(Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-1);}}  
                     // Relative mode with weekend skipping. Example: a Saturday meal with
                     // daysobjednat 0 and weekends off closes on Friday at the objednatdo time.
                     for (int i=0;i<sablona.getDaysobjednat();i++) {
                         //o jeden den zpet
                         limit.add(Calendar.DAY_OF_MONTH,-1); 
                         //nedele => patek
                         if(!vikendy){if(Calendar.SUNDAY   == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-2);}}
                         //sobota => patek
                         if(!vikendy){if(Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)){limit.add(Calendar.DAY_OF_MONTH,-1);}}  
                     }
                }
                //alergeny jidla
                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                cnq.setParameter("idJidlo",jidlo.getId());
                try{resultListAlergenyJidlo = cnq.getResultList();}
                catch(Exception ex){
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);
                    return vysObj;
                }
                //Informace o jidle 
                Jidelnicek jd = new Jidelnicek();
                //nastav do objektu
                jd.setCena(cenaCh);
                // These entries carry date, course, price, the two order flags and remaining
                // pieces.
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                jd.setLzeObj_jiny_duvod(true);
                //lze objednat, dokud neuplynul limit
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax()-pocetObjednanych);
                itemListJidlo.add(jd);
            }
	}
        //preved list na pole
        Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);
        //nastav vysledek
        vysObj.setJidelnicek(vysledekJidelnicek);
        // The result is completed only here, so every earlier failure returns a partial object.
        vysObj.setKredit(konto);
        // After these, a new token replaces the old one even when the change was blocked or setObj
        // returned a nonzero code; the client must sign its next request with the token returned
        // here.
        vysObj.setZmenyObj(vysledekZObj);
        //novy token stravnika
        vysObj.setToken(setToken(stravStat.getStravnikId(),Integer.valueOf(prop.getProperty("randomTokenLength"))));
        return vysObj;
    }
    
    
    /**
     * Zjisti historii o platbach daneho stravnika (HTML tabulka)
     */
    @WebMethod(operationName = "getPlatbyInfo")
    public String getPlatbyInfo(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo,
                                @WebParam(name = "otisk") String otisk) {
        // Returns the diner's recent payments as one HTML table string; after the usual login and
        // signature checks it loads the payment method and payment kind lists once and resolves
        // each payment's texts from them in memory.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("getPlatbyInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);
        // The empty string answers every failure and disabled case; a successful call with no
        // payments still returns a table with a header and no rows.
        String inf = "";
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return inf;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return inf;}
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return inf;}
        if (login == null || login.equals("")) {logger.error("chyba vstupu - login=" + login); return inf;}
        if (heslo == null || heslo.equals("")) {logger.error("chyba vstupu - pass=" + heslo); return inf;}
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return inf;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex); return inf;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
         catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);return inf;}
        //vypocti podpis pozadavku
        Token tk = new Token(getToken(strav.getStravnikId()),login,prop.getProperty("fixedToken"));
        // Only device number, login and password are signed here. Example: device 7, login 'eva',
        // password 'pw' sign token + '7evapweva' + fixedToken.
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        //souhlasi otisk?
        if (!sign.equals(otisk)){
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);logger.debug("-vypocten:" + sign);
            return inf;
        }
        //zpusoby plateb
        cnq = ema.createNamedQuery("Tzpusobplatby.findAll");
        List zpusobPlatebList = new ArrayList();
        try{
            zpusobPlatebList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani zpusobu platby;" + ex);return inf;}
        //druhy plateb
        cnq = ema.createNamedQuery("Tdruhplatby.findAll");
        List druhPlatebList = new ArrayList();
        try{druhPlatebList = cnq.getResultList();}
        catch(Exception ex){logger.error("chyba - nacitani druhu platby;" + ex);return inf;}
        //od... xx dnu zpet
        Calendar limitObj = new GregorianCalendar();
        // This calendar uses the server's default zone and keeps the current time of day, so the
        // window starts exactly dnuPlateb days before this moment. Example: dnuPlateb 30 gives now
        // minus 30 days.
        limitObj.setTime(new Date());
        //pocet dnu zpet z nastaveni
        limitObj.add(Calendar.DAY_OF_MONTH, -1*Integer.valueOf(prop.getProperty("dnuPlateb")));
        // Payments are read for this diner from that point on; maxPlateb caps how many rows come
        // back, and which ones are kept depends on the query's ordering.
        cnq = ema.createNamedQuery("Tplatby.findByStrLastDat");
        cnq.setParameter("stravnikId",strav.getStravnikId());
        cnq.setParameter("datum",limitObj.getTime());
        List resultPlList = new ArrayList();
        try{
            //maximalni pocet plateb z nastaveni
            cnq.setMaxResults(Integer.valueOf(prop.getProperty("maxPlateb")));
            resultPlList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani plateb, ID=" + stravStat.getStravnikId()+ ",DT=" + limitObj + ";" + ex);return inf;}
	Tplatby platba = new Tplatby();
        //zacatek tabulky
        inf = "<table class=listcls> <thead class=listclshd><th>Datum</th><th>Způsob platby</th><th>Druh platby</th><th>Částka</th> </thead><tbody>";
        ListIterator listIterSETACK = resultPlList.listIterator();
	while(listIterSETACK.hasNext()){
            platba = (Tplatby)listIterSETACK.next();
            ema.refresh(platba);
            Tzpusobplatby zp = new Tzpusobplatby();
            try{
                // The lookup uses a probe with only the id set; if indexOf finds nothing it
                // returns -1, get(-1) throws, and the catch leaves the method text empty so the
                // row still prints.
                zp.setZpusobPlatbyId(platba.getZpusobPlatbyId());
                zp = (Tzpusobplatby)zpusobPlatebList.get(zpusobPlatebList.indexOf(zp));
            }
            catch(Exception ex){zp.setZpusobPlatbyTxt("");}
            inf = inf +  "<tr>";
            Tdruhplatby dp = new Tdruhplatby();
            try{
                dp.setDruhPlatbyId(platba.getDruhPlatbyId());
                dp = (Tdruhplatby)druhPlatebList.get(druhPlatebList.indexOf(dp));
            }
            catch(Exception ex){dp.setDruhPlatbyTxt("");}
            //Datum platby
            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
            // Payment dates print as dd.MM.yyyy; the amount follows with its default string form
            // and the currency.
            inf = inf + "<td class=alignright>" + dt.format(platba.getDatumPlatby()) + "</td>";
            //zpusob platby & druh platby
            inf = inf + "<td>" + escapeHtml(zp.getZpusobPlatbyTxt()) + "</td>";
            inf = inf + "<td>" + escapeHtml(dp.getDruhPlatbyTxt()) + "</td>";
            //castka
            inf = inf + "<td class=alignright>" + platba.getCastka() + " Kč</td>";
            inf = inf + "</tr>";
	}
        //zakoncit tabulku
        inf = inf + "</tbody></table>";
        return inf;
    }    

    
    /**
     * Zjisti historii o objednavkach daneho stravnika (HTML tabulka)
     */
    @WebMethod(operationName = "getObjednavkyInfo")
    public String getObjednavkyInfo(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo,
                                @WebParam(name = "otisk") String otisk) {
        // Returns the diner's recent orders as one HTML table with course, meal text, when and
        // through which source each was ordered, serving point, pieces and the price split into
        // subsidised and unsubsidised parts.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("getObjednavkyInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);
        String inf = "";
        
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return inf;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return inf;}
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return inf;}
        if (login == null || login.equals("")) {logger.error("chyba vstupu - login=" + login); return inf;}
        if (heslo == null || heslo.equals("")) {logger.error("chyba vstupu - pass=" + heslo); return inf;}
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return inf;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex); return inf;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
         catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);return inf;}
        //vypocti podpis pozadavku
        Token tk = new Token(getToken(strav.getStravnikId()),login,prop.getProperty("fixedToken"));
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        //souhlasi otisk?
        if (!sign.equals(otisk)){
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);logger.debug("-vypocten:" + sign);
            return inf;
        }
	//chody
        cnq = ema.createNamedQuery("Tchody.findAll");
        // Courses, serving points and order sources are loaded in full once and matched to each
        // order in memory instead of being queried per row.
        List chodyList = new ArrayList();
        try{
            chodyList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani chodu;" + ex);return inf;}
	//vydejny
        cnq = ema.createNamedQuery("Tvydejny.findAll");
        List vydejnyList = new ArrayList();
        try{vydejnyList = cnq.getResultList();}
        catch(Exception ex){logger.error("chyba - nacitani vydejen;" + ex);return inf;}
        //zdroje objednavek
        cnq = ema.createNamedQuery("Tzdrojeobj.findAll");
        List zdrojeList = new ArrayList();
        try{zdrojeList = cnq.getResultList();}
       catch(Exception ex){logger.error("chyba - nacitani zdroju objednavek;" + ex);return inf;}
        //od... xx dnu zpet
        Calendar limitObj = new GregorianCalendar();
        limitObj.setTime(new Date());
        //pocet dnu zpet z nastaveni
        limitObj.add(Calendar.DAY_OF_MONTH, -1*Integer.valueOf(prop.getProperty("dnuObjednavek")));
        // Orders are read from limitObj on, dnuObjednavek days before now, and maxObjednavek caps
        // the number of rows.
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaLastDat");
        cnq.setParameter("stravnikId",strav.getStravnikId());
        cnq.setParameter("odDate",limitObj.getTime());
        List resultObList = new ArrayList();
        try{
            //maximalni pocet objednavek z nastaveni
            cnq.setMaxResults(Integer.valueOf(prop.getProperty("maxObjednavek")));
            resultObList = cnq.getResultList();
        }
        catch(Exception ex){logger.error("chyba - nacitani objednavek, ID=" + stravStat.getStravnikId()+ ",DT=" + limitObj + ";" + ex);return inf;}
	Tobjednavky objednavka = new Tobjednavky();
        //pripravit
        Jidlo jd = new Jidlo();
        String textJd = "";
        Tcenik cen = new Tcenik();
        //zacatek tabulky
        inf = "<table class=listcls><thead class=listclshd><th>Datum</th><th>Chod</th><th>Popis jídla</th><th>Objednáno</th><th>Výdejna</th><th>Objednáno kusů</th><th>Odebráno kusů</th><th>Cena (dotované kusy)</th><th>Cena (nedotované kusy)</th></thead><tbody>";
        ListIterator listIterSETACK = resultObList.listIterator();
	while(listIterSETACK.hasNext()){
            objednavka = (Tobjednavky)listIterSETACK.next();
            ema.refresh(objednavka);
            Tchody cho = new Tchody();
            cho.setChodId(objednavka.getChodId());
            // Course and serving point must be present in their lists: these probe lookups are
            // outside any try, so indexOf returning -1 makes get throw out of the method.
            cho = (Tchody)chodyList.get(chodyList.indexOf(cho));
            ema.refresh(cho);
            Tvydejny vyd = new Tvydejny();
            vyd.setVydejnaId(objednavka.getVydejnaId());
            vyd = (Tvydejny)vydejnyList.get(vydejnyList.indexOf(vyd));
            ema.refresh(vyd);
            Tzdrojeobj zob = new Tzdrojeobj();
            zob.setZdrojObjId(objednavka.getZdrojObjId());
            // A missing order source is only logged; the row still prints using the probe object,
            // which has no text loaded.
            try{zob = (Tzdrojeobj)zdrojeList.get(zdrojeList.indexOf(zob)); ema.refresh(zob);}
            catch(Exception ex){logger.error("chyba - nacitani zdroje objednavek, ID_OBJ=" + objednavka.getObjednavkaId() + ",ZDROJ=" + objednavka.getZdrojObjId()+ ";" + ex);}
            //pokud existuje chod v jidelnicku
            textJd = "";
            // The meal description is optional: when no single menu entry exists for the order's
            // serving point, course and date, the cell stays empty.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
            cnq.setParameter("idmisto",objednavka.getVydejnaId());
            cnq.setParameter("idchod",objednavka.getChodId());
            cnq.setParameter("date",objednavka.getDatum());
            try{
                jd = (Jidlo) cnq.getSingleResult();
                ema.refresh(jd);
                textJd = jd.getStr();
            }
            catch(Exception ex){}
            //cena chodu k danemu datu a kategorii
            cnq = ema.createNamedQuery("Tcenik.findActual");
            cnq.setParameter("kategorieid",strav.getKategorieId());
            cnq.setParameter("chodid",objednavka.getChodId());
            cnq.setParameter("casDo",objednavka.getDatum());
            try{
                cen = (Tcenik) cnq.getSingleResult();
                ema.refresh(cen);
            }
            catch(Exception ex){
                logger.error("chyba - nacitani ceniku, KAT=" + strav.getKategorieId() + ",DT=" + objednavka.getDatum() + ",CHOD=" + objednavka.getChodId()+ ";" + ex);
                // Skipping here drops the row entirely, so the table can have fewer rows than
                // orders read.
                continue;
            }
            
            inf = inf + "<tr>";
            //Datum
            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
            // Ordering date and time are stored in two fields and printed as dd.MM.yyyy then
            // HH:mm:ss; the meal cell gets its inline style from the widthJidlo property.
            SimpleDateFormat tt = new SimpleDateFormat("HH:mm:ss");
            // Each row has nine cells in header order; the last two multiply the pieces charged at
            // each price by the matching price with VAT. Example: 2 subsidised pieces at 30 and 1
            // unsubsidised piece at 55 show 60 and 55.
            inf = inf + "<td class=alignright>" + dt.format(objednavka.getDatum()) + "</td>";
            //chod
            inf = inf + "<td>" + escapeHtml(cho.getChodTxt()) + "</td>";
            //jidlo
            inf = inf + "<td style=" + '"' + prop.getProperty("widthJidlo") + '"'  + ">" + escapeHtml(textJd) + "</td>";
            //kdy a jakou cestou objednano
            inf = inf + "<td class=alignright>" + dt.format(objednavka.getDatumObj()) +  " " + tt.format(objednavka.getCasObj()) + " (" + escapeHtml(zob.getZdrojObjTxt()) + ")" + "</td>";
            //vydejna
            inf = inf + "<td>" + escapeHtml(vyd.getVydejnaTxt()) + "</td>";
            //kusu objednano
            inf = inf + "<td class=alignright>" + objednavka.getKusu() + "</td>";
            //kusu vydano
            inf = inf + "<td class=alignright>" + objednavka.getVydanoKusu() + "</td>";
            //cena s dotaci
            inf = inf + "<td class=alignright>" + objednavka.getKusuC1()*cen.getCena1VcetneDPH() + " Kč</td>";
            //cena bez dotace
            inf = inf + "<td class=alignright>" + objednavka.getKusuC2()*cen.getCena2VcetneDPH() + " Kč</td>";
            inf = inf + "</tr>";
	}
        //zakoncit tabulku
        inf = inf + "</tbody></table>";
        return inf;
    }    
    
    
    /**
     * Zjisti info o jidelne (dodavateli) (HTML tabulky)
     */
    @WebMethod(operationName = "getZarizeniKompletInfo")
    public String getZarizeniKompletInfo(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo,
                                @WebParam(name = "otisk") String otisk) {
        // Returns three HTML tables about the canteen operator, covering identity, bank details
        // and contact, after the usual login and signature checks; nothing in it depends on the
        // diner beyond authentication.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("getZarizeniKompletInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);
        String inf = "";
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return inf;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return inf;}
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return inf;}
        if (login == null || login.equals("")) {logger.error("chyba vstupu - login=" + login); return inf;}
        if (heslo == null || heslo.equals("")) {logger.error("chyba vstupu - pass=" + heslo); return inf;}
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return inf;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex); return inf;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
         catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);return inf;}
        //vypocti podpis pozadavku
        Token tk = new Token(getToken(strav.getStravnikId()),login,prop.getProperty("fixedToken"));
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        //souhlasi otisk?
        if (!sign.equals(otisk)){
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);logger.debug("-vypocten:" + sign);
            return inf;
        }
	//nacti udaje dodavatele (pouze 1 zaznam)
        cnq = ema.createNamedQuery("Dodavatel.findByProvozovnaInfo");
        // At most one operator row is read; the loop leaves the last row it saw, which with the
        // cap is the only one.
        List resultDodList = new ArrayList();
        try{
            cnq.setMaxResults(1);
            resultDodList = cnq.getResultList();
            }
        catch(Exception ex){logger.error("chyba - nacitani dodavatelu, ID=" + stravStat.getStravnikId() + ";" + ex);return inf;}
	// If no row exists this blank Dodavatel is used, every getter returns null, and all cells
	// print empty.
	Dodavatel dodavatel = new Dodavatel();
        ListIterator listIterSETACK = resultDodList.listIterator();
	while(listIterSETACK.hasNext()){
            dodavatel = (Dodavatel)listIterSETACK.next();
            ema.refresh(dodavatel);
	}
        //udaje o jidelne
        inf = "<table class=listcls> <thead class=listclshd><th>Informace o jídelně</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //Nazev
        inf = inf + "<td>" + "Název:" +  "</td>";
        String naz = "";
        // Each field is escaped only when present, so absent values become empty cells.
        if (dodavatel.getNazev()!=null){naz = escapeHtml(dodavatel.getNazev());}
        inf = inf + "<td>" + naz + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Adresa
        inf = inf + "<td>" + "Adresa:" +  "</td>";
        String uli = "";
        if (dodavatel.getUlice()!=null){uli = escapeHtml(dodavatel.getUlice());}
        String obe = "";
        if (dodavatel.getObec()!=null){obe = escapeHtml(dodavatel.getObec());}
        String psc = "";
        if (dodavatel.getPsc()!=null){psc = escapeHtml(dodavatel.getPsc());}
        // The address joins street, town and postcode with commas, so missing parts leave the
        // separators. Example: street and town without postcode print as 'street, town, '.
        inf = inf + "<td>" + uli + ", " + obe + ", " + psc + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //ico
        inf = inf + "<td>" + "IČO:" +  "</td>";
        String ic = "";
        if (dodavatel.getIco()!=null){ic = escapeHtml(dodavatel.getIco());}
        inf = inf + "<td>" + ic + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //dico
        inf = inf + "<td>" + "DIČ:" +  "</td>";
        String dic = "";
        if (dodavatel.getDico()!=null){dic = escapeHtml(dodavatel.getDico());}
        inf = inf + "<td>" + dic + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>";
        //bankovni spojeni
        inf = inf + "<table class=listcls> <thead class=listclshd><th>Bankovní spojení</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //nazev banky
        inf = inf + "<td>" + "Banka:" +  "</td>";
        String nazb = "";
        if (dodavatel.getNazevBanky()!=null){nazb = escapeHtml(dodavatel.getNazevBanky());}
        inf = inf + "<td>" + nazb + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //cislo uctu
        inf = inf + "<td>" + "Číslo účtu:" +  "</td>";
        String cuc = "";
        if (dodavatel.getCisloUctu()!=null){cuc = escapeHtml(dodavatel.getCisloUctu());}
        inf = inf + "<td>" + cuc + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //kod banky
        inf = inf + "<td>" + "Kód banky:" +  "</td>";
        String kodb = "";
        if (dodavatel.getKodBanky()!=null){kodb = escapeHtml(dodavatel.getKodBanky());}
        inf = inf + "<td>" + kodb + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>";
        //kontakt
        inf = inf + "<table class=listcls> <thead class=listclshd><th>Kontakt na jídelnu</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //pracovnik
        inf = inf + "<td>" + "Pracovník:" +  "</td>";
        String prac = "";
        if (dodavatel.getPracovnik()!=null){prac = escapeHtml(dodavatel.getPracovnik());}
        inf = inf + "<td>" + prac + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //telefon
        inf = inf + "<td>" + "Telefon:" +  "</td>";
        String tel = "";
        if (dodavatel.getTelefon()!=null){tel = escapeHtml(dodavatel.getTelefon());}
        inf = inf + "<td>" + tel + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //email
        inf = inf + "<td>" + "E-mail:" +  "</td>";
        String em = "";
        if (dodavatel.getEmail()!=null){em = escapeHtml(dodavatel.getEmail());}
        inf = inf + "<td>" + em + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>"; 

        return inf;
    }    


    /**
     * Zjisti info o stravnikovi (HTML tabulky)
     */
    @WebMethod(operationName = "getStravnikKompletInfo")
    public String getStravnikKompletInfo(@WebParam(name = "cislo_zarizeni") int cislo_zarizeni,
                                @WebParam(name = "login") String login,
                                @WebParam(name = "heslo") String heslo,
                                @WebParam(name = "otisk") String otisk) {
        // Returns four HTML tables about the diner, covering personal data, bank details, address
        // and contacts, and account settings, after the usual login and signature checks.
        Logger logger = Logger.getLogger(iC4A.class); //instance logovani
        logger.debug("####################");
        logger.debug("getStravnikKompletInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);
        String inf = "";
        
        //Nacteni nastaveni
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) { prop.load(in); }
        catch (IOException ex) {logger.error("chyba nacitani nastaveni=" + ex);return inf;}
        //zpracovavat klienta => zjistit nastaveni, jinak ne
        if (!prop.getProperty("clientEnable").equals("1")) {return inf;}
        if (cislo_zarizeni < 0) {logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni); return inf;}
        if (login == null || login.equals("")) {logger.error("chyba vstupu - login=" + login); return inf;}
        if (heslo == null || heslo.equals("")) {logger.error("chyba vstupu - pass=" + heslo); return inf;}
        //ziskej nastaveni typu hesla
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;
        try{
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
         }
         catch(Exception ex){logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");}
        //podle loginu zjisti stravniky
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
        cnq.setParameter("stravnikLoginName",login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try{
            resultStravList = cnq.getResultList();
            //vyber stravnika, kteremu odpovida heslo
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));
            if(stravStat == null){logger.debug("stravnik nenalezen: " + login);return inf;}
            }
        catch(Exception ex){logger.error("chyba - nacitani stravnika, ID=" + ex); return inf;}
        //na zaklade nalezeneho stravnika ziskej zbytek udaju
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId",stravStat.getStravnikId());
        cnq.setParameter("casDo",new Date());
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
         }
         catch(Exception ex){logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);return inf;}
        //vypocti podpis pozadavku
        Token tk = new Token(getToken(strav.getStravnikId()),login,prop.getProperty("fixedToken"));
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        //souhlasi otisk?
        if (!sign.equals(otisk)){
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);logger.debug("-vypocten:" + sign);
            return inf;
        }
	//kategorie
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        // The category must load, while group and class below are optional and print empty when
        // missing.
        cnq.setParameter("kategorieId",strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try{
            kateg = (Tkategorie)cnq.getSingleResult();
            ema.refresh(kateg);
         }
         catch(Exception ex){logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);return inf;}
	 //skupiny
        cnq = ema.createNamedQuery("Tskupiny.findBySkupinaId");
        // Any failure, including no group being assigned, leaves the group text empty without
        // logging; the class below is handled the same way.
        cnq.setParameter("skupinaId",strav.getSkupinaId());
        String skupina = "";
        try{
            Tskupiny sk = (Tskupiny)cnq.getSingleResult();
            ema.refresh(sk);
            skupina = escapeHtml(sk.getSkupinaTxt());
        }
        catch(Exception ex){}
	 //tridy
        cnq = ema.createNamedQuery("Ttridy.findByTridaId");
        cnq.setParameter("tridaId",strav.getTridaId());
        String trida = "";
        try{
            Ttridy tri = (Ttridy)cnq.getSingleResult();
            ema.refresh(tri);
            trida = escapeHtml(tri.getTridaTxt());
        }
        catch(Exception ex){}
        //udaje stravnika
        inf = "<table class=listcls> <thead class=listclshd><th>Údaje strávníka</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //Jmeno
        inf = inf + "<td>" + "Jméno:" +  "</td>";
        String jme = "";
        // Name fields come from the record that matched the password, while the other personal,
        // bank and contact data comes from the diner record valid now.
        if (stravStat.getStravnikJmeno()!=null) {jme = escapeHtml(stravStat.getStravnikJmeno());}
        inf = inf + "<td>" + jme + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Prijmeni
        inf = inf + "<td>" + "Příjmení:" +  "</td>";
        String pri = "";
        if (stravStat.getStravnikPrijmeni()!=null) {pri = escapeHtml(stravStat.getStravnikPrijmeni());}
        inf = inf + "<td>" + pri + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Datum narozeni
        inf = inf + "<td>" + "Datum narození:" +  "</td>";
        String dnar = "";
        // The birth date prints as dd.MM.yyyy, or empty when not stored.
        if (stravStat.getDatumNarozeni()!=null) {
            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
            dnar = dt.format(stravStat.getDatumNarozeni());
        }
        inf = inf + "<td>" + dnar + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Kategorie
        inf = inf + "<td>" + "Kategorie:" +  "</td>";
        String kate = "";
        if (kateg.getKategorieTxt()!=null) {kate = escapeHtml(kateg.getKategorieTxt());}
        inf = inf + "<td>" + kate + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //skupina
        inf = inf + "<td>" + "Skupina:" +  "</td>";
        inf = inf + "<td>" + skupina + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //trida
        inf = inf + "<td>" + "Třída:" +  "</td>";
        inf = inf + "<td>" + trida + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Osobni cislo
        inf = inf + "<td>Osobní číslo</td>";
        String ocis = "";
        // The personal number is printed through toString; null gives an empty cell.
        if (strav.getStravnikCis()!=null) {ocis = strav.getStravnikCis().toString();}
        inf = inf + "<td>" + ocis + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Evidencni cislo
        inf = inf + "<td>" + "Evidenční číslo:" +  "</td>";
        String evcis = "";
        if (strav.getEvCis()!=null) {evcis = escapeHtml(strav.getEvCis());}
        inf = inf + "<td>" + evcis + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>";
        //bankovni udaje
        inf = inf + "<table class=listcls> <thead class=listclshd><th>Bankovní údaje</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //Variabilni symbol
        inf = inf + "<td>" + "Variabilní symbol strávníka:" +  "</td>";
        String vsymb = "";
        if (strav.getStravnikVarSymbol()!=null) {vsymb = escapeHtml(strav.getStravnikVarSymbol());}
        inf = inf + "<td>" + vsymb + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Ucet pro vraceni preplatku
        inf = inf + "<td>" + "Účet pro vracení přeplatků jídelnou:" +  "</td>";
        String pred = "";
        if (strav.getStravnikPredcisli()!=null) {pred = escapeHtml(strav.getStravnikPredcisli());}
        String ucet = "";
        if (strav.getStravnikCisloUctu()!=null) {ucet = escapeHtml(strav.getStravnikCisloUctu());}
        String kodb = "";
        if (strav.getStravnikKodBanky()!=null) {kodb = escapeHtml(strav.getStravnikKodBanky());}
        // The refund account prints as prefix, space, number, slash, bank code; missing parts
        // leave the separators in place. Example: no prefix, number 123 and bank code 45 print as
        // ' 123/45'.
        inf = inf + "<td>" + pred + " " + ucet + "/" + kodb + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>";
        //bydliste a kontakty
        inf = inf + "<table class=listcls> <thead class=listclshd><th>Bydliště, kontaktní údaje</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //Ulice
        inf = inf + "<td>" + "Ulice:" +  "</td>";
        String ulice = "";
        if (strav.getStravnikUliceCislo()!=null) {ulice = escapeHtml(strav.getStravnikUliceCislo());}
        inf = inf + "<td>" + ulice + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Mesto
        inf = inf + "<td>" + "Město:" +  "</td>";
        String mesto = "";
        if (strav.getStravnikMesto()!=null) {mesto = escapeHtml(strav.getStravnikMesto());}
        inf = inf + "<td>" + mesto + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //psc
        inf = inf + "<td>" + "PSČ:" +  "</td>";
        String psc = "";
        if (strav.getStravnikPSC()!=null) {psc = escapeHtml(strav.getStravnikPSC());}
        inf = inf + "<td>" + psc + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //telefon
        inf = inf + "<td>" + "Telefon:" +  "</td>";
        String tel = "";
        if (strav.getStravnikGSM()!=null) {tel = escapeHtml(strav.getStravnikGSM());}
        inf = inf + "<td>" + tel + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //e-mail
        inf = inf + "<td>" + "E-mail:" +  "</td>";
        String emai = "";
        if (strav.getStravnikEMail()!=null) {emai = escapeHtml(strav.getStravnikEMail());}
        inf = inf + "<td>" + emai + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Zakonny zastupce
        inf = inf + "<td>" + "Zákonný zástupce:" +  "</td>";
        String zakza = "";
        if (stravStat.getZakZast()!=null) {zakza = escapeHtml(stravStat.getZakZast());}
        inf = inf + "<td>" + zakza + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>";
        //nastaveni konta
        inf = inf + "<table class=listcls> <thead class=listclshd><th>Nastavení stravovacích zvyklostí:</th><th></th> </thead><tbody>";
        inf = inf +  "<tr>";
        //Simulace kreditu
        inf = inf + "<td>" + "Volný účet:" +  "</td>";
        String vucet = "";
        // Yes or no follows simulaceKr; the limit below is printed as stored, followed by the
        // currency.
        if (strav.getSimulaceKr()==true){vucet = "ano";}
        else{vucet = "ne";}
        inf = inf + "<td>" + vucet + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //limit volneho uctu
        inf = inf + "<td>" + "Limit volného účtu:" +  "</td>";
        String limitv = "";
        limitv = String.valueOf(strav.getLimitKr()) + " Kč";
        inf = inf + "<td>" + limitv + "</td>";
        inf = inf +  "</tr>";
        inf = inf +  "<tr>";
        //Hromadny stravnik
        inf = inf + "<td>" + "Hromadný strávník:" +  "</td>";
        String hstrav = "";
        // Only the value 1 counts as a bulk diner, the same test the menu and order calls use when
        // lifting the one-meal rules.
        if (strav.getHromadny()==1){hstrav = "ano";}
        else{hstrav = "ne";}
        inf = inf + "<td>" + hstrav + "</td>";
        inf = inf +  "</tr>";
        inf = inf + "</tbody></table>"; 
        return inf;
    }    
}
