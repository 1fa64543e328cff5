/*
 * Exposes a JAX-WS SOAP service through which diners' client devices check the server, read device
 * data, log in, read the menu with their orders, place or cancel orders and fetch HTML summaries
 * of payments, orders, canteen data and personal data. Every operation reloads iC4A.properties
 * from the classpath, checks an enable flag there, validates its inputs and works through an
 * EntityManager from LocalResourceFactory; a caught failure is logged and ends the call with an
 * empty or default result. Client operations identify the diner with getStravH, which compares the
 * sent password hash against each account with that login name. All client operations except
 * getStravnikInfo also require an otisk value equal to Security.getPseudoSign over the request
 * fields, keyed by the token held for that diner in tokenCache. getStravnikInfo and setObjednavka
 * store a new random token there and return it, so the client has to sign each later request with
 * the most recent token it received.
 */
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
 * Webova sluzba pro klienty stravniku (informace o stravnikovi, jidelnicek, objednavky, platby).
 * Overeni: login + hash hesla, pseudopodpis pozadavku (otisk) a dynamicky token z getStravnikInfo/setObjednavka.
 */
@WebService(serviceName = "iC4A")
public class iC4A {
    
  /**
   * Alphabet for randomString: the 26 uppercase letters and 10 digits, 36 characters in all, so
   * each token character adds about 5.17 bits of randomness; a 16-character token carries about 83
   * bits.
   */
  private  final static String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  /**
   * One SecureRandom shared by every call to randomString; being static, it is shared by all
   * instances and all request threads of the service.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

// vnitrni nastroje
  private static class Security {

     /**
      * Builds the request fingerprint as the SHA-256 hex of loginToken, then the text of each
      * field in argument order, then login and fixedToken, all concatenated without separators.
      * The client must rebuild exactly the same string, so the argument order at each call site is
      * part of the contract: swapping two fields changes the hash. With token "K7Q2", device 3 and
      * login "abc", the hashed text starts "K7Q23abc".
      */
     public static String getPseudoSign( Token token, Prop  ... contents){
          StringBuilder sb = new StringBuilder();
          sb.append(token.getLoginToken()); // kopie posledniho tokenu 
          for ( Prop content : contents) {
            sb.append( content.getSignedContent()); // pridani jednotlivych polozek, podle jejichn datoveho typu
          }   
          sb.append(token.getLogin());
          sb.append(token.getFixedToken());
          return hash256(sb.toString());
      }          
 }
  
  /**
   * Wraps one request value so getPseudoSign can turn it into text according to its runtime type.
   */
  private static class Prop {
    private Object o;
    
    public Prop ( Object o ) {
        this.o = o;
    }
    
    /**
     * Maps the value to the text used in the fingerprint: null and unsupported types give "", a
     * String passes through unchanged, and Integer, Long, Float, Double and Date (through its
     * milliseconds) are formatted with a US NumberFormat.
     */
    public String getSignedContent() { // navrac String podle datove typu
        if( o == null) {            
            return "";
        }
        // The Date is replaced by its Long milliseconds in the field itself, so the numeric branch
        // below formats it, and later calls on the same Prop see a Long.
        if( o instanceof java.util.Date) {
            o = ((Date) o).getTime(); // pro datum se pouziji milisekundy
        }
        if( o instanceof String) {
            return (String) o;
        }
        // A US NumberFormat groups thousands with commas and keeps at most three fraction digits,
        // so 1500 becomes "1,500", 1.23456 becomes "1.235" and a date of 1700000000000 ms becomes
        // "1,700,000,000,000". Clients must format their values the same way, or the fingerprints
        // will differ.
        if( o instanceof Integer || o instanceof Long|| o instanceof Float || o instanceof Double) {
      // pro ciselne hodnoty je nutno pouzit globalni tecku (jinak standardne pouzite zavisi i na nastaveni Locale)
             NumberFormat nf = NumberFormat.getInstance(Locale.US);
             return nf.format(o);
        }
        return "";// pro nezname..
    }
    
}
   
     
      /**
       * Replaces &, <, >, " and ' with their HTML entities in one pass, so database text placed in
       * the HTML replies is shown as text rather than read as markup. Text that is already escaped
       * is escaped again: "&amp;" becomes "&amp;amp;". Null input returns null, which is why most
       * callers swap null for "" first.
       */
      private static String escapeHtml(String s) { // textova hodnota pro vlozeni do HTML
    if (s == null) {
        return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
        }
    }
    return sb.toString();
    }

      /**
       * Returns the SHA-256 of the UTF-8 bytes of dat as 64 lowercase hex characters, or null if
       * the digest or the encoding cannot be obtained. It is used both for the password check in
       * getStravH and for request fingerprints.
       */
      private static String hash256(String dat) { // SHA-256 hash jako hex retezec
    MessageDigest md;
    try { 
        md = MessageDigest.getInstance("SHA-256");
        md.update(dat.getBytes("UTF-8"));
    } catch( Exception e) {
                
        return null;
    }
    byte[] hash = md.digest();
    
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < hash.length; i++) {
        // Adding 0x100 makes every byte print as three hex digits, and substring(1) drops the
        // leading 1, which keeps leading zeros: byte 0x0A gives 0x10A, then "10a", then "0a".
        sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
    }
   
    return sb.toString();
    
    }
      
      
    /**
     * Draws each character independently from the 36-symbol alphabet; a length of zero or less
     * gives an empty string, because the loop never runs.
     */
    private static String randomString( int length ) {// pro vygenerovani nahodneho tokenu 
        
 
   StringBuilder buf = new StringBuilder();
    for(int i = 0; i < length; i++) {
       int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
       buf.append(ALPHA_NUMERIC_STRING.charAt(character));
    } 
    return buf.toString();
   }

  /**
   * Carries the three parts that getPseudoSign places around the request fields: the per-diner
   * token from tokenCache, the login sent in the request and fixedToken from the properties.
   */
  private class Token {
    
      private String loginToken;
      private String login;
      private String fixedToken;

    public Token(String loginToken, String login, String fixedToken) {
        this.loginToken = loginToken;
        this.login = login;
        this.fixedToken = fixedToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getLogin() {
        return login;
    }

    public String getFixedToken() {
        return fixedToken;
    }
      
  }
    
      
  /**
   * Holds the latest token issued per diner id. setToken writes it (called from getStravnikInfo
   * and setObjednavka), and getToken reads it when a fingerprint is checked. Each new token
   * replaces the old one, so a fingerprint built with an earlier token stops matching. The map
   * lives only in this service instance's memory; as a ConcurrentHashMap, it lets simultaneous
   * requests read and replace entries.
   */
  private ConcurrentMap<Integer, String> tokenCache = new ConcurrentHashMap<Integer, String>(); // mapa tokenu podle id stravnika
  
  /**
   * Returns the stored token, or "" when none has been issued for this diner; in that case the
   * fingerprint text starts directly with the first request field.
   */
  private String getToken(Integer key) {
      String token = tokenCache.get(key);
      if (token == null) {
          token = "";
      }
      
      return token;
  }
  
  /**
   * Generates a token of the configured length, replaces any token stored for the diner and
   * returns it for the reply. The int key is boxed to an Integer equal to the one getToken looks
   * up.
   */
  private String setToken(int key, int length) {
      String token = randomString(length);
      
      tokenCache.put(key, token);
      
      return  token;
      
  }
  
  
 
  /**
   * Treats a course as valid for the category when Tcenik.findActualPlatnost, bound to the
   * category, the course and the current time, yields exactly one Integer; the value itself is
   * discarded. No row, several rows or a non-Integer result all throw inside the try and give
   * false, which makes callers leave the course out.
   */
  private boolean validChod( EntityManager emas, int chodId, int kategorieId) { // over platnost chodu pro danou kategorii
     Query cnqa = emas.createNamedQuery("Tcenik.findActualPlatnost");
    cnqa.setParameter("kategorieid", kategorieId);
    cnqa.setParameter("chodid", chodId);
    cnqa.setParameter("casDo", new Date());
    try {
        ((Integer) cnqa.getSingleResult()).intValue();
        return true;
    } catch (Exception ex) {
    }  
    return false;
  }
    
 // over prihlaseni podle hesla nebo hashe  
    private Tstravnicistat getStravH(EntityManager emas, Short jeHash, String heslo, List stravnici, String ftoken) {
        // Returns the first account in stravnici whose recomputed hash equals heslo, or null when
        // none matches, including when the list is empty. With jeHash 1 the expected value is the
        // SHA-256 of stored password, login name and ftoken; otherwise the stored password is
        // first hashed on its own, and that hex digest takes its place. Example for the second
        // mode: stored password p, login u and salt s give hash256(hash256(p) + "u" + "s"). The
        // client therefore sends only this derived hash, never the stored password.
        Tstravnicistat tst = new Tstravnicistat();
        ListIterator listIterat = stravnici.listIterator();        
        
        if( jeHash.shortValue() == 1) {

              while (listIterat.hasNext()) {
                  tst = (Tstravnicistat) listIterat.next();
                  // Reloads the account from the database, so a password or login changed
                  // elsewhere is what gets compared, not a copy cached in the persistence context.
                  emas.refresh(tst);
                  String passwordHash2 = iC4A.hash256(tst.getStravnikPassword()+tst.getStravnikLoginName()+ftoken) ;  // posledni atribut je salt
                  if( heslo.equals(passwordHash2) ) {
                    return tst;
                  }
                }
        } else { // kompatibilita se starym hesle
           // Any value other than 1 lands here, including the 0 that callers use when the settings
           // row cannot be read.
           while (listIterat.hasNext()) {
                  tst = (Tstravnicistat) listIterat.next();
                  emas.refresh(tst);
                  String passwordHash = iC4A.hash256(tst.getStravnikPassword()) ;
                  String passwordHash2 = iC4A.hash256(passwordHash+tst.getStravnikLoginName()+ftoken) ;  // posledni atribut je salt
                  if( heslo.equals(passwordHash2) ) {
                    return tst;
                  }
                }
            
        }

        return null;
    }
   
  
/**
 * Web service pro test pripojeni zarizeni k serveru
 * @return test OK nebo ne
 */
    @WebMethod(operationName = "testZarizeni")
    public Boolean testZarizeni() {
        // Reports true only when the properties load, testZarizeniEnable is "1" and one
        // Tstravnicistat row can be read and refreshed, so it checks both the configuration and
        // the database connection. All operations log through the logger of cz.telroto.res.Res, so
        // their messages share that log4j category.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("test zarizeni");
        Boolean bt = false;
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return bt;
        } 
        
        // Any value other than "1" switches the test off and answers false before the database is
        // touched.
        if( !prop.getProperty("testZarizeniEnable").equals("1")) {
              return bt;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();            
        Query cnq = ema.createNamedQuery("Tstravnicistat.findAll");        
        Tstravnicistat ica = new Tstravnicistat();
        try {
           // Limiting the query to one row keeps getSingleResult from failing when the table has
           // many rows; an empty table still throws and yields false.
           cnq.setMaxResults(1); 
           ica = (Tstravnicistat) cnq.getSingleResult();
           ema.refresh(ica);
           bt = true;
        } catch (Exception ex) {
           logger.error("chyba - pri testu zarizeni, nacitani z DB "+ ex);    
            
        }
        return bt;
    }   

/**
 * Web service pro zjisteni informaci o zarizeni na serveru
 * kniha log4j
 * @param cislo_zarizeni
 * @return informace o zarizeni
 */    
    @WebMethod(operationName = "getZarizeni")
    public Zarizeni getZarizeni( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni ) {
        // Looks up the device whose kod equals cislo_zarizeni and copies its name, URL and check
        // times into the reply. A disabled server flag, a negative number or a lookup without
        // exactly one match returns an empty Zarizeni. The reply's cislo is filled from the
        // record's podpora field, not from the requested number.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("getZarizeni: cislo_zarizeni: "+cislo_zarizeni);
        Zarizeni zarizeni = new Zarizeni();
      Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return zarizeni;
        } 

        if( !prop.getProperty("serverEnable").equals("1")) {
              return zarizeni;
        }
        
        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return zarizeni;
        }
        EntityManager ema = LocalResourceFactory.getEntityManager();            
        Query cnq = ema.createNamedQuery("Ic4a.findByKod");        
        cnq.setParameter("kod", cislo_zarizeni);
        Ic4a ica = new Ic4a();
        try {
           ica = (Ic4a) cnq.getSingleResult();
           ema.refresh(ica);
        
        } catch (Exception ex) {
           logger.error("chyba - nacitani podle kodu="+cislo_zarizeni+ ";"+ ex);    
           return zarizeni;
        }
        zarizeni.setCislo(ica.getPodpora());
        zarizeni.setNazev(ica.getNazev()); 
        zarizeni.setUrl(ica.getUrl());
        zarizeni.setPosl_kontrola(ica.getPoslKontrola());
        zarizeni.setUspe_kontrola(ica.getPoslUKontrola());
        
        return zarizeni;
    }
 
    
/**
 * Web service pro zjisteni informaci pro dane zarizeni o stravnikovi urceneho url login a heslem
 * kniha log4j
 * @param cislo_zarizeni
 * @param login
 * @param heslo
 * @return informace o stravnikovi
 */
    @WebMethod(operationName = "getStravnikInfo")
    public StravnikInfo getStravnikInfo( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login, @WebParam(name = "heslo") String heslo) {
        // Starts a client session: authenticates the login and password hash, loads the diner's
        // current record, lists the pickup points the diner may use in display order, reads the
        // credit and issues a new token. It takes no fingerprint, because the token that later
        // fingerprints need is created here. A failure before the credit is read returns an empty
        // reply and leaves any earlier token in force.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("StravnikInfo: cislo_zarizeni: "+cislo_zarizeni+" login: "+login);
        StravnikInfo inf = new StravnikInfo();
          Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return inf;
        } 
        
        if( !prop.getProperty("clientEnable").equals("1")) {
              return inf;
        }

        // Zero passes, and only negative numbers are rejected. Here the device number is only
        // checked and logged, while the other client operations also feed it into the fingerprint.
        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return inf;
        }
        
        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return inf ;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return inf;
        }
        EntityManager ema = LocalResourceFactory.getEntityManager();    
      
         Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        Tnastaveni tnast = new Tnastaveni(); 
                 // pvcr stays 0 when the settings row cannot be read, which selects the mode in
                 // which getStravH hashes the stored password first.
                 Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);     
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }
        
        // Login names are not assumed unique: every account with this name is tried, and the first
        // whose password hash matches is used.
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList(); 
           // fixedToken from the properties serves as the salt of the password hash here and as
           // the closing part of every request fingerprint.
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList ,prop.getProperty("fixedToken"));    // token je salt
           if( stravStat == null ) {       
               logger.debug("stravnik nanalezen: "+login);        
               return inf;
           }
        } catch (Exception ex) {
          logger.error("chyba - nacitani stravnika, ID="+ex);   
          return inf;
        }
        
        // Bound to the diner id and the current time; exactly one row must come back, otherwise
        // getSingleResult throws and the call ends with an empty reply. This record supplies the
        // diner id and category used by the later queries.
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return inf;
        }

        // Pickup points allowed for this diner and category; an empty result is not an error and
        // ends with no pickup points in the reply.
        cnq = ema.createNamedQuery("Tvydejny.findByPovoleneVyd");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("kategorieid", strav.getKategorieId());   
        List resultList = new ArrayList();
        try {
          resultList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani povolenych vydejen, ID="+stravStat.getStravnikId()+";"+ex);   
         return inf; 
        } 
        
        
        List itemList = new ArrayList();
        Tvydejny vyde = new Tvydejny();        
        ListIterator listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {  
            vyde = (Tvydejny)listIterSETACK.next();
            ema.refresh(vyde);
             
            Vydejna vyd = new Vydejna();
            vyd.setId(vyde.getVydejnaId());
            vyd.setNazev(vyde.getVydejnaTxt());
            // Shifting the stored order by one keeps 0 free for the default pickup point, which is
            // moved to the front below.
            vyd.setPoradi(vyde.getPoradiVyd()+1);   // manualni poradi
            itemList.add(vyd);
       }
       // param1= 1 zamknuti na default vydejnu
        if( stravStat.getFixVyd()==1 ) {
            // The reply then holds only the default pickup point, or none if it is not among the
            // allowed ones. The probe vydT carries only an id, so contains and indexOf find the
            // listed entry only if Vydejna equality considers the id alone.
            Vydejna vydT = new Vydejna();  // pridej novou polozku pro detaily
            vydT.setId(stravStat.getDefaultVydejna());
            if( !itemList.contains(vydT)) {
                logger.debug("stravnik nema svoji def vydejnu povolenou");  
                itemList.clear();   // zahazem seznam vydejen
        
            } else {
                Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                itemList.clear();   // zahazem seznam vydejen
                itemList.add(vyT2);   // pouze default vydejna

            }
            
            
            
        } else 
            
            
            // default vydejna dostane poradi 0 (bude prvni)
        if(stravStat.getDefaultVydejna() > 0) {
            
            // Without the lock and with a default id above 0, the default entry gets order 0 so
            // that the sort puts it first. Example: allowed points A and B, stored with orders 0
            // and 1, become 1 and 2; if B is the default, it becomes 0 and the list sorts as B, A.
            // A default that is not among the allowed points leaves the list unchanged.
            Vydejna vydT = new Vydejna();  // pridej novou polozku pro detaily
            vydT.setId(stravStat.getDefaultVydejna());
            
            if( itemList.contains(vydT)) {
                Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                itemList.remove(vydT);   // vymaz z kolekce
                vyT2.setPoradi(0);
                itemList.add(vyT2);

            }
  
          }
        
         // The properties name the settings key. A value of 1 gives "1", any other value gives
         // "0", and a missing row or a failed read keeps "1". The flag is passed as text to the
         // credit query.
         cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        RtrSetting rtrSet = new RtrSetting();
        String dotace = "1";
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
                  
            if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               dotace = "1";
             } else {
               dotace = "0"; 
             }  
        } catch (Exception ex) {
          logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");   
      
        } 

        // vypKonta is native SQL from the properties with positional parameters: 1 is the diner id
        // and 2 is the donation flag. The single result is read as a Vector whose first element
        // must be a Double; any other shape throws and ends the call with an empty reply.
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta"));
        cnq.setParameter(1, strav.getStravnikId());
        cnq.setParameter(2, dotace );

        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            inf.setKredit( (Double) listIterDetail.next());
       
        } catch (Exception ex) {
   
            logger.error("chyba - nacitani konta stravnika, ID="+strav.getStravnikId()+";"+ex);   
            return inf;
        }    
        
        
        
        inf.setJmeno(stravStat.getStravnikJmeno() );
        inf.setPrijmeni(stravStat.getStravnikPrijmeni()); 
        // The new token replaces the diner's previous one, so a fingerprint prepared with the old
        // token fails from now on. The token is issued only after the credit was read, and this
        // reply is the only place the client receives it.
        inf.setToken( setToken(stravStat.getStravnikId(), Integer.valueOf(prop.getProperty("randomTokenLength"))));
 
        if( !itemList.isEmpty() ) {
   
            // Collections.sort relies on Vydejna's natural ordering, which the adjusted poradi
            // values above are set up for; an empty list is reported as null rather than as an
            // empty array.
            Collections.sort(itemList); // pouzit poradi
            Vydejna[] vysledek = (Vydejna[]) itemList.toArray(new Vydejna[itemList.size()]);
          inf.setVydejny( vysledek);
        } else {
          inf.setVydejny( null);              
        }
         return inf;
    }   
    
    
  /**
 * Web service pro zjisteni jidelnicku pro dane zarizeni o stravnikovi urceneho url login a heslem a vydejnu + objednavky ze stravnika
 * kniha log4j
 * @param cislo_zarizeni
 * @param login
 * @param heslo
 * @param id_vydejny
 * @return jidelnicek a objednavky stravnika
 */  
   @WebMethod(operationName = "getJidelnicekObjednavky")
    public JidelnicekObjednavky getJidelnicekObjednavky( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login, @WebParam(name = "heslo") String heslo, @WebParam(name = "id_vydejny") int id_vydejny, @WebParam(name = "otisk") String otisk ) {
        // After authentication and a fingerprint over device, login, password hash and pickup
        // point, builds the reply for one pickup point. It holds the diner's tracked allergens,
        // the allowed courses with a valid price entry and their course types. It also holds the
        // menu from now on, with price, remaining pieces and order deadline, the diner's orders
        // from now on, with cancel and exchange flags, and the one-meal rules. No new token is
        // issued, so the client can repeat the call with the same token. jidObj is filled only at
        // the end, so every early return yields an empty reply, never a partial one.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("JidelnicekObjednavky: cislo_zarizeni: "+cislo_zarizeni+" login: "+login+" id_vydejny: "+id_vydejny);

        JidelnicekObjednavky jidObj = new JidelnicekObjednavky();
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return jidObj;
        } 
        
        if( !prop.getProperty("clientEnable").equals("1")) {
              return jidObj;
        }
        
        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return jidObj;
        }

        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return jidObj;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return jidObj;
        }
        
        // Zero is accepted; only negative pickup point ids are rejected.
        if( id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny="+id_vydejny);   
            return jidObj;
        }
        
        EntityManager ema = LocalResourceFactory.getEntityManager();     
     
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        // tnast is kept for its collective-calculation flag, which the one-meal rules use below;
        // pvcr defaults to 0 as in getStravnikInfo.
        Tnastaveni tnast = new Tnastaveni(); 
        
        Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);   
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }
        
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList();         
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken") );
           if( stravStat == null ) {   
               logger.debug("stravnik nanalezen: "+login);        
               return jidObj;
           }
        } catch (Exception ex) {
          logger.error("chyba - nacitani stravnika, ID="+ex);   
          return jidObj;
        }
        
        
               
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return jidObj;
        }
        
        
        // The token is keyed by diner id, so the fingerprint can only be checked after the login
        // and the current record have resolved that id.
        Token tk = new Token(iC4A.this.getToken(strav.getStravnikId()), login, prop.getProperty("fixedToken") );
        // Fields are signed in the order device, login, password hash, pickup point. Example:
        // token "K7Q2", device 3, login "abc", hash h and pickup point 12 give hash256("K7Q2" +
        // "3" + "abc" + h + "12" + "abc" + fixedToken). A missing otisk never equals the computed
        // value, so such a request is refused.
        String sign = Security.getPseudoSign( tk ,new Prop(cislo_zarizeni),new Prop(login), new Prop(heslo), new Prop(id_vydejny));
        if( !sign.equals(otisk) ) {
             logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
             logger.debug("-prichozi:"+ otisk);
             logger.debug("-vypocten:"+ sign);
             return jidObj;            
        }
        
     
        // Allergens this diner follows; only these are reported, both in the allergen list and on
        // each menu item.
        cnq = ema.createNamedQuery("Talergstr.findByStravnikid");
        cnq.setParameter("stravnikid", strav.getStravnikId());   
        List stravAlergList = new ArrayList();
        try {
          stravAlergList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani vybranych alergenu stravnika, ID="+stravStat.getStravnikId()+";"+ex);   
         return jidObj; 
        } 
     
        // get all alergens
        cnq = ema.createNamedQuery("Alergeny.findAll");           
        List alergList = new ArrayList();
        try {
          alergList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani alergenu;"+ex);   
         return jidObj; 
        } 
        Alergeny al = new Alergeny();
        Talergstr tal = new Talergstr();
        List itemListAlergeny = new ArrayList();         
        ListIterator listIterAl = alergList.listIterator();
        while (listIterAl.hasNext()) {  
            al = (Alergeny)listIterAl.next();
            ema.refresh(al);
            // One probe object is reused for every allergen; contains finds a match only if
            // Talergstr equality compares the allergen id alone. The resulting list keeps the
            // order of Alergeny.findAll.
            tal.setAlergenyid(al.getId());
            if( stravAlergList.contains(tal) ) {  // filter only this allergens
                Alergen alergen = new Alergen();
                alergen.setCislo(al.getCislo());
                alergen.setId(al.getId());
                alergen.setNazev(al.getNazev());
                alergen.setZkratka(al.getZkratka());
                itemListAlergeny.add(alergen);               
            }
        } 
        
        Alergen[] vysledekAlergen = (Alergen[]) itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]);
        
        
        // Courses allowed for this diner at this pickup point. Each is kept only if validChod
        // finds a current price entry for the diner's category; skipped courses are only logged.
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid",  id_vydejny);
        List resultList = new ArrayList();
        try {
          resultList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani povolenych chodu, ID="+stravStat.getStravnikId()+",VYD="+id_vydejny+";"+ex);   
         return jidObj; 
        } 
        
        
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();        
        ListIterator listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {  
            chod = (Tchody)listIterSETACK.next();
            ema.refresh(chod);
       if( !validChod(ema, chod.getChodId(), strav.getKategorieId()) ) {
          logger.debug("Nespravna platnost chodu v ceniku, VYNECHANO CHOD="+chod.getChodId()+",KATEG="+strav.getKategorieId());
          continue;      
       }   
             
       Chody cho = new Chody();
       cho.setId(chod.getChodId());
       cho.setNazev(chod.getChodTxt());
       // The course type is narrowed to a short for the reply and widened back to an Integer for
       // the type lookup below.
       cho.setTyp_chodu( chod.getTypChodu().shortValue());
       itemListChod.add(cho);     
      }  
      Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);
 
      List itemListTypyChodu = new ArrayList();
      Ttypychodu typychodu = new Ttypychodu();
      for( Chody ch: vysledekChod) {  // pres chody zjsitit typy chodu
           // One lookup per kept course, even when several courses share a type. The list keeps
           // each type once, in order of first appearance, relying on TypyChodu equality, and a
           // failed lookup ends the call.
           cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId"); 
           cnq.setParameter("typChoduId", Integer.valueOf(ch.getTyp_chodu()));
           try {
            typychodu = (Ttypychodu)  cnq.getSingleResult();
            ema.refresh(typychodu);    
            TypyChodu tcho = new TypyChodu();
            tcho.setId(typychodu.getTypChoduId());
            tcho.setNazev(typychodu.getTypChoduTxt());
            if( !itemListTypyChodu.contains(tcho)) {
                itemListTypyChodu.add(tcho);                  
            }             
           }  catch (Exception ex) {
             logger.error("chyba - nacitani typu chodu, ID="+ch.getTyp_chodu()+";"+ex);   
             return jidObj;
           } 
      }
      
       TypyChodu[] vysledekTypyChodu = (TypyChodu[]) itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]);
       
       cnq = ema.createNamedQuery("RtrSablony.findByMistoKateg");
       cnq.setParameter("idMisto", id_vydejny);
       cnq.setParameter("idKategorie", strav.getKategorieId());
       RtrSablony sablona = new RtrSablony();
       try {
           // Several templates for the same pickup point and category do not cause a failure: only
           // the first one returned is used, and none ends the call. The template supplies the
           // ordering and cancellation deadlines and the exchange window used below.
           cnq.setMaxResults(1);
           sablona = (RtrSablony) cnq.getSingleResult();
           ema.refresh(sablona);
       } catch ( Exception ex ) {
            logger.error("chyba - nacitani sablony, vydejna="+id_vydejny+";"+ex);   
            return jidObj;           
       }
       
 // default zjisti donations z DB
        RtrSetting rtrSet = new RtrSetting();
        
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  // default is true
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        String dotace = "1";
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);     
              
           if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               dotace = "1";
             } else {
               dotace = "0"; 
             }
           
        } catch (Exception ex) {
          logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");   
         
        }
 // pres parametr nastaveni, jestli ma jit o burzu
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
        // A value of 1 in this setting enables the exchange; any other value or a missing row
        // leaves it off, and then burza_povolena is false for every order in the reply.
        cnq.setParameter("settingKey", prop.getProperty("rtr_useBurza"));
        Boolean burza = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            
            
           if (rtrSet.getSettingValue().intValue() == 1) 
             {
               burza = true;
             } else {
               burza = false; 
             }  
        } catch (Exception ex) {
          logger.debug("nenalezen zaznam useBurza v rtr_setting, def burza=false");   
      
        }
        
        // The category is needed for its special rule, which overrides the one-meal settings
        // below; a failed read ends the call.
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");  
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
          kateg = (Tkategorie)  cnq.getSingleResult();
          ema.refresh(kateg);
        } catch (Exception ex) {
         logger.error("chyba - nacitani kategorie, ID="+stravStat.getStravnikId()+";"+ex);   
         return jidObj; 
        } 
 
            
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
        // Starts from the per-day setting: true only for value 1, and a missing row leaves false.
        // Category rule 2 then forces true, and a collective diner under collective calculation
        // forces false last. Example: setting 0, rule 2 and a collective diner with KalHromad 1
        // give false, because the last override wins.
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);

           if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               onlyOneMessPerDay = true;
             } 
        } catch (Exception ex) {

        }
       if( kateg.getSpecialniPravidlo() == 2 ) {   // pozor, tady to prebije nastaveni naho default
                onlyOneMessPerDay = true;
       }
        // pokud je kalkulace hromadna a je tedy i hromadny strav..
       if(tnast.getKalHromad() == 1 && strav.getHromadny() == 1 ) {
                onlyOneMessPerDay = false;   // zrus
       }        
        
        
       cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
       // The same scheme applies per course type: the per-meal setting, forced true by category
       // rule 1 and forced false for a collective diner under collective calculation. Since a
       // category has a single rule value, that rule forces at most one of the two flags to true.
       cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerMeal"));
       Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
                    
           if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               onlyOneMessPerMeal = true;
             } 
        } catch (Exception ex) {
          
        }
       if( kateg.getSpecialniPravidlo() == 1 ) {   // pozor, tady to prebije nastaveni naho default
                onlyOneMessPerMeal = true;
       }      
        // pokud je kalkulace hromadna a je tedy i hromadny strav..
       if(tnast.getKalHromad() == 1 && strav.getHromadny() == 1 ) {
                onlyOneMessPerMeal = false;   // zrus
       }

       List itemListJidlo = new ArrayList();
       List resultListJidlo = new ArrayList();   
       List resultListAlergenyJidlo = new ArrayList();   
       
       Jidlo jidlo =  new Jidlo();
       Double cenaCh = new Double(0);
       
       int pocetObjednanych = 0;
       // For each kept course, reads the menu items at this pickup point from now on. Each item
       // costs two native queries and two named queries, and any failure among them discards the
       // whole reply.
       for( Chody ch: vysledekChod){  // pres chody z jidelnicku vypis jidla
            
           
           cnq = ema.createNamedQuery("Jidlo.findByIdMistoChod");
           cnq.setParameter("idmisto", id_vydejny);
           cnq.setParameter("idchod", ch.getId());   
           cnq.setParameter("odDate", new Date());   
           try {
            resultListJidlo = cnq.getResultList();
           }  catch (Exception ex) {
             logger.error("chyba - nacitani jidelnicku, CHOD="+ch.getId()+" MISTO="+id_vydejny+";"+ex);   
             return jidObj;
           }         
           listIterSETACK = resultListJidlo.listIterator();
           while (listIterSETACK.hasNext()) {  
              jidlo = (Jidlo)listIterSETACK.next();
              ema.refresh(jidlo);
              
            // cenaChodu takes diner id, meal date, course id and a constant 1 as positional
            // parameters, and must return a Vector whose first element is the Double price.
            cnq = ema.createNativeQuery(prop.getProperty("cenaChodu"));
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, jidlo.getDatum());
            cnq.setParameter(3, jidlo.getCid());          
            cnq.setParameter(4, 1 );          

            try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    cenaCh = (Double) listIterDetail.next();
   
            } catch (Exception ex) {
   
               logger.error("chyba - nacitani ceny chodu, ID="+strav.getStravnikId()+",DT="+jidlo.getDatum()+",CHOD="+jidlo.getCid()+";"+ex);   
               return jidObj;
            }
              
              
            // pocetObj is bound to date, course and pickup point only, with no diner. Its first
            // column must be an Integer, and the item's maximum is reduced by it below.
            cnq = ema.createNativeQuery(prop.getProperty("pocetObj"));
            cnq.setParameter(1, jidlo.getDatum());
            cnq.setParameter(2, jidlo.getCid());          
            cnq.setParameter(3, id_vydejny);  
            try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    pocetObjednanych = (Integer) listIterDetail.next();
   
            } catch (Exception ex) {
   
               logger.error("chyba - nacitani poctu objednanych kusu, DT="+jidlo.getDatum()+",VYDEJNA="+id_vydejny+",CHOD="+jidlo.getCid()+";"+ex);   
               return jidObj;
            }
              
                       
              Calendar calObj = new GregorianCalendar();  
              calObj.setTime(jidlo.getDatum()); 
              Calendar actual = new GregorianCalendar();  
              actual.setTime(new Date()); 
              Calendar limit = new GregorianCalendar();  
              // The deadline takes its time of day from the template's objednatdo and its date
              // from the meal, then goes back daysobjednat days; set(year, month, day) leaves
              // hours, minutes, seconds and milliseconds untouched. Example: a meal on the 10th,
              // objednatdo 14:00 and daysobjednat 1 give the 9th at 14:00, and the item stays
              // orderable while that moment is still ahead.
              limit.setTime(sablona.getObjednatdo()); 
              limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH),   calObj.get(Calendar.DAY_OF_MONTH));  // nastav datum objednavky v rcu, den by mel byt stejny jako u objednavaneho jidla  
              limit.add(Calendar.DATE, -1*sablona.getDaysobjednat()) ;
                      
            cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
            cnq.setParameter("idJidlo", jidlo.getId());
            try {
             resultListAlergenyJidlo = cnq.getResultList();
            }  catch (Exception ex) {
             logger.error("chyba - alergenu jidla, ID="+jidlo.getId()+";"+ex);   
             return jidObj;
            }   
            
             AlergenyJidlo alJid =  new AlergenyJidlo();   
             List itemListAlergenyJidlo = new ArrayList();                
             Talergstr taler = new Talergstr();   
            // Only allergen ids the diner follows are kept for the item, using the same id-only
            // probe as in the allergen list above.
            ListIterator listIterA = resultListAlergenyJidlo.listIterator();
            while (listIterA.hasNext()) {  
                alJid = (AlergenyJidlo)listIterA.next();
                ema.refresh(alJid);
                taler.setAlergenyid( alJid.getIdAlergen() );
                if( stravAlergList.contains(taler)) {   // pouze alergeny stravnika
                     itemListAlergenyJidlo.add(alJid.getIdAlergen() );   
                }
            }
           Integer vyslAlJidlo[] = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);
           
              Jidelnicek jd = new Jidelnicek();
              jd.setAlergeny(vyslAlJidlo); // alergeny jidla, ktere stravnik sleduje
              jd.setCena(cenaCh);
              jd.setDatum( jidlo.getDatum());
              jd.setId_chod(jidlo.getCid());
              // This reply always marks the other-reason flag as allowing orders; only the
              // deadline flag varies.
              jd.setLzeObj_jiny_duvod(true);
              jd.setLzeObj_ukonceni_objednavek( limit.after( actual)); // pozdeji nez je dnes
              jd.setNazev(jidlo.getStr());
              // Remaining pieces are the item's maximum minus those already ordered, e.g. 50 − 47
              // = 3.
              jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych );
              itemListJidlo.add( jd );  
             }
       }
     Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);
     
     List itemListObjednavky = new ArrayList();
     List resultListObjednavky = new ArrayList();   
     Tobjednavky objednavka =  new Tobjednavky();
     for( Chody ch: vysledekChod){  // pres chody vypis objednavky
         
           // Orders of this diner at this pickup point for the course, from now on; as with the
           // menu, a failed read ends the call.
           cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStr");
           cnq.setParameter("stravnikId", strav.getStravnikId());
           cnq.setParameter("vydejnaId", id_vydejny);  
           cnq.setParameter("chodId", ch.getId());                  
           cnq.setParameter("odDate", new Date());                    
           try {
            resultListObjednavky = cnq.getResultList();
           }  catch (Exception ex) {
             logger.error("chyba - nacitani objednavek, CHOD="+ch.getId()+" MISTO="+id_vydejny+" STRAVNIK="+strav.getStravnikId()+";"+ex);   
             return jidObj;
           }       
           listIterSETACK = resultListObjednavky.listIterator();
           while (listIterSETACK.hasNext()) { 

              objednavka = (Tobjednavky)listIterSETACK.next();
              
              ema.refresh(objednavka);
              
              Calendar calObj = new GregorianCalendar();  
              calObj.setTime(objednavka.getDatum()); 
              Calendar actual = new GregorianCalendar();  
              actual.setTime(new Date()); 
              Calendar limitZrus = new GregorianCalendar();  
              // The cancel deadline is built like the order deadline, but from zrusitdo and
              // dayszrusit and on the order's date; cancelling is allowed while that deadline lies
              // ahead.
              limitZrus.setTime(sablona.getZrusitdo()); 
              limitZrus.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH),   calObj.get(Calendar.DAY_OF_MONTH));  // nastav datum objednavky v rcu, den by mel byt stejny jako u objednavaneho jidla  
              limitZrus.add(Calendar.DATE, -1*sablona.getDayszrusit()) ;
              
              Calendar limitBurzaOd = new GregorianCalendar();  
              // The exchange window takes the times of burzaOd and burzaDo on the order's own
              // date, with no day offset. For example, 06:00 and 10:00 for an order on the 10th
              // allow exchange only strictly between 06:00 and 10:00 on the 10th.
              limitBurzaOd.setTime(sablona.getBurzaOd()); 
              limitBurzaOd.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH),   calObj.get(Calendar.DAY_OF_MONTH));  // nastav datum objednavky v rcu, den by mel byt stejny jako u objednavaneho jidla  

              Calendar limitBurzaDo = new GregorianCalendar();  
              limitBurzaDo.setTime(sablona.getBurzaDo()); 
              limitBurzaDo.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH),   calObj.get(Calendar.DAY_OF_MONTH));  // nastav datum objednavky v rcu, den by mel byt stejny jako u objednavaneho jidla  

              
          // popis objednavek
              Objednavky ob = new Objednavky();
              
              if( burza )  {  // pouze v pripade ze burza v daném DB systému zapnuta
                  ob.setBurza_povolena(actual.after( limitBurzaOd) && actual.before( limitBurzaDo));
              } else {
                  ob.setBurza_povolena(false);
              }
              
              ob.setDatum(objednavka.getDatum());
              ob.setId_chod(objednavka.getChodId());
              ob.setPocet_kusu_objednano(objednavka.getKusu());
              
              // A burza value of 1 or more reports all ordered pieces of the row as in the
              // exchange; there is no partial count.
              if( objednavka.getBurza() >= 1) {  // v burze
                ob.setPocet_kusu_v_burze(objednavka.getKusu()); 
              } else {
                ob.setPocet_kusu_v_burze(0);                  
              }
                  
              ob.setZruseni_povoleno(limitZrus.after( actual));
              itemListObjednavky.add( ob );      
           }
     }
     Objednavky[] vysledekObjednavky = (Objednavky[]) itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]);

     
     
     // All lists are attached only here, after every lookup has succeeded.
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
        * Applies at most one cancellation and one order for one date and pickup point. It then
        * returns the result text, that day's orders, the credit, that day's menu for the kept
        * courses and a new token. zmena_poctu_kusu2 carries a cancellation as a count of zero or
        * below for id_chod2, and zmena_poctu_kusu1 carries an order of zero or more for id_chod1.
        * Both go to the native setObj query, the cancellation first. The fingerprint covers all
        * nine request fields.
        */
       @WebMethod(operationName = "setObjednavka")   // nastav nebo smaz objednavku
    public VysledekObjednavky setObjednavka( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login,    
                                                @WebParam(name = "heslo") String heslo, @WebParam(name = "id_vydejny") int id_vydejny, 
                                                @WebParam(name = "datum") Date datum, @WebParam(name = "id_chod1") int id_chod1, 
                                                @WebParam(name = "zmena_poctu_kusu1") int zmena_poctu_kusu1, @WebParam(name = "id_chod2") int id_chod2, 
                                                @WebParam(name = "zmena_poctu_kusu2") int zmena_poctu_kusu2, @WebParam(name = "otisk") String otisk
                                                ) {
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("VysledekObjednavky: cislo_zarizeni: "+cislo_zarizeni+" login: "+login+" "+" id_vydejny: "+id_vydejny+" id_chod1: "+id_chod1+" kusu1: "+zmena_poctu_kusu1+" "+" id_chod2: "+id_chod2+" kusu2: "+zmena_poctu_kusu2);
        VysledekObjednavky vysObj = new VysledekObjednavky();
        
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return vysObj;
        } 
        if( !prop.getProperty("clientEnable").equals("1")) {
              return vysObj;
        }
        
        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return vysObj;
        }
        
        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return vysObj;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return vysObj;
        }   

        if( id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny="+id_vydejny);   
            return vysObj;
        }
        
        // Orders must be non-negative and cancellations non-positive; a course id is checked only
        // when its count is nonzero. Example: id_chod1 4 with +2, and id_chod2 −1 with 0, orders
        // two pieces of course 4 and cancels nothing. Zero for both changes nothing, but the call
        // still returns fresh data and a new token.
        if( zmena_poctu_kusu1 < 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu1="+zmena_poctu_kusu1);   
            return vysObj;
        }
        if( zmena_poctu_kusu2 > 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu2="+zmena_poctu_kusu2);   
            return vysObj;
        }
        
        if( zmena_poctu_kusu1 > 0 && id_chod1 < 0) {
            logger.error("chyba vstupu - id_chod1="+id_chod1);   
            return vysObj;
        }
        
         if( zmena_poctu_kusu2 < 0 && id_chod2 < 0) {
            logger.error("chyba vstupu - id_chod2="+id_chod2);   
            return vysObj;
        }       
        
        // A missing date is refused here; the date is both the order date and a fingerprint field.
        if( datum == null) {
            logger.error("chyba vstupu - datum="+datum);   
            return vysObj;
        }       
        
         EntityManager ema = LocalResourceFactory.getEntityManager();           
        
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        Tnastaveni tnast = new Tnastaveni(); 
        Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);  
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }

         cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList();         
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken")); 
           if( stravStat == null ) {      
              logger.debug("stravnik nanalezen: "+login);         
              return vysObj;
           }
        } catch (Exception ex) {
             logger.error("chyba - nacitani stravnika, ID="+ex);   
             return vysObj;
        }
        
        

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return vysObj;
        }    

        
        Token tk = new Token(iC4A.this.getToken(strav.getStravnikId()), login, prop.getProperty("fixedToken") );
        // Fields are signed in parameter order. The date enters as its milliseconds with US
        // grouping, e.g. "1,700,000,000,000", so the client must sign the exact Date it sends,
        // down to the millisecond.
        String sign = Security.getPseudoSign( tk ,new Prop(cislo_zarizeni),new Prop(login), new Prop(heslo), new Prop(id_vydejny), new Prop(datum), new Prop(id_chod1), new Prop(zmena_poctu_kusu1), new Prop(id_chod2), new Prop(zmena_poctu_kusu2));
        if( !sign.equals(otisk) ) {
             logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
             logger.debug("-prichozi:"+ otisk);
             logger.debug("-vypocten:"+ sign);
             return vysObj;            
        }     
        
        
        // No parameter is bound; exactly one row must come back, and its id is passed to setObj as
        // parameter 7 in both steps.
        cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost"); 
        Tvlastchodu vlastChod = new Tvlastchodu();
        try {
           vlastChod = (Tvlastchodu)  cnq.getSingleResult();
           ema.refresh( vlastChod);       
        } catch (Exception ex) {
             logger.error("chyba - nacitani vlastnosti chodu"+ex);   
             return vysObj;
        }
        
    // getPovolObj - fce pro povoleni odhlaseni nebo prihlaseni   
        String vyslednyStav = "";
        // odhlaskyBezChyb starts true and turns false on a block or a failed cancellation; the
        // order step runs only while it is still true.
        Boolean odhlaskyBezChyb = true;
        
    
        // getPovolObj runs without parameters, and its first column is read as a Long. Any nonzero
        // value blocks both steps and sets the result text to objNotAllow, while the call still
        // goes on to return the current data.
        cnq = ema.createNativeQuery(prop.getProperty("getPovolObj"));
        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            Long ina = (Long) listIterDetail.next();
            if( ina != 0) { // nulove musi byt..
               odhlaskyBezChyb = false;
               vyslednyStav = prop.getProperty("objNotAllow");                 
            }     
            
        } catch (Exception ex) {
          logger.error("chyba - nacitani blokovani objednavani;"+ex);   
          return vysObj;
        }         
        
    // odhlaseni se predava zapornym poctem kusu do fce setObj
        if( zmena_poctu_kusu2 < 0 && odhlaskyBezChyb ) {   // je pozadavek na odhlaseni a zatim bez chyb

            // The cancellation passes the negative count to setObj together with diner id, date,
            // course, pickup point, the zdrojObj and checkAllObj properties and the course
            // property id. A nonzero result code stops the order step, so a failed cancellation is
            // never followed by an order.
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
                    vysl = (Integer) listIterDetail.next();
                    if( vysl != 0) {  // nejaka chyba v odhlasovani
                       odhlaskyBezChyb = false;  // dal uz se nic neprovadi
                    }
                    
                // Codes 0 to 9 pick the texts objIndex0 to objIndex9 from the properties, and any
                // other code picks objIndexDef; e.g. code 3 gives objIndex3.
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
                }     
                    
            } catch (Exception ex) {
   
               logger.error("chyba - pri odhlasovani"+ex);   
               return vysObj;
            }
       
        }        
        
         
       // je zadana objednavka k objednani a zatim bez chyb
        if( zmena_poctu_kusu1 > 0 && odhlaskyBezChyb) {   
             
            // The order step runs only when nothing blocked it and no cancellation failed. Its
            // result text overwrites the cancellation's, so after both steps succeed the reply
            // shows only the order's result. Its own code does not affect the steps that follow.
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
                    }     

            } catch (Exception ex) {
   
               logger.error("chyba - pri objednavani"+ex);   
               return vysObj;
            }
        } 
        // The text stays "" when neither step ran and nothing blocked them.
        vysObj.setStav(vyslednyStav);
            
        // Orders of this diner at this pickup point for the requested date, read after the change
        // so the reply shows its effect.
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("vydejnaId", id_vydejny);  
        cnq.setParameter("odate", datum);   
        List resultList = new ArrayList();
        try {
          resultList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani zmen objednavek, ID="+stravStat.getStravnikId()+",VYD="+id_vydejny+",DT="+datum+";"+ex);   
         return vysObj; 
        } 
        
        List itemListZObj = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();        
        ListIterator listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {  
            objednavka = (Tobjednavky)listIterSETACK.next();
            ema.refresh(objednavka);
            ZmenyObjednavek ob  = new ZmenyObjednavek();
            
            ob.setId_chod(objednavka.getChodId());
            ob.setPocet_kusu_objednano(objednavka.getKusu());
            // As in the menu reply, a burza value of 1 or more counts every piece of the row as in
            // the exchange.
            if( objednavka.getBurza() >= 1) {  // v burze
             ob.setPocet_kusu_v_burze(objednavka.getKusu()); 
            } else {
             ob.setPocet_kusu_v_burze(0);                  
            }
            itemListZObj.add(ob);     
        }          
        ZmenyObjednavek[] vysledekZObj = (ZmenyObjednavek[]) itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]);
         
        
        // default zjisti donations z DB
        RtrSetting rtrSet = new RtrSetting();        
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
        cnq.setParameter("settingKey", prop.getProperty("rtr_useDonation"));
        
        // Same donation flag logic as in getStravnikInfo; the flag feeds the credit query below.
        String dotace = "1";
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);             
           if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               dotace = "1";
             } else {
               dotace = "0"; 
             }
           
        } catch (Exception ex) {
          logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");         
        }
         
        cnq = ema.createNativeQuery(prop.getProperty("vypKonta"));
        cnq.setParameter(1, strav.getStravnikId());
        cnq.setParameter(2, dotace );
        
        // Credit after the change, read with vypKonta as in getStravnikInfo.
        Double konto = new Double(0);
        try {
            Vector vec = (Vector) cnq.getSingleResult();
            ListIterator listIterDetail = vec.listIterator();
            konto = (Double) listIterDetail.next();
       
        } catch (Exception ex) {
   
            logger.error("chyba - nacitani konta stravnika, ID="+strav.getStravnikId()+";"+ex);   
            return vysObj;
        }              
    
        
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid",  id_vydejny);
        List resultPovChodList = new ArrayList();
        try {
          resultPovChodList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani povolenych chodu, ID="+stravStat.getStravnikId()+",VYD="+id_vydejny+";"+ex);   
         return vysObj; 
        }
        
       List itemListChod = new ArrayList();
        Tchody chod = new Tchody();      
        
        // Kept courses are chosen as in getJidelnicekObjednavky: allowed at this pickup point and
        // valid in the price list for the diner's category.
        listIterSETACK = resultPovChodList.listIterator();
        while (listIterSETACK.hasNext()) {  
            chod = (Tchody)listIterSETACK.next();
            ema.refresh(chod);
       if( !validChod(ema, chod.getChodId(), strav.getKategorieId()) ) {
          logger.debug("Nespravna platnost chodu v ceniku, CHOD="+chod.getChodId()+",KATEG="+strav.getKategorieId());
          continue;      
       }   
             
       Chody cho = new Chody();
       cho.setId(chod.getChodId());
       cho.setNazev(chod.getChodTxt());
       cho.setTyp_chodu( chod.getTypChodu().shortValue());
       itemListChod.add(cho);     
      }     
         Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);
      
        cnq = ema.createNamedQuery("RtrSablony.findByMistoKateg");
       cnq.setParameter("idMisto", id_vydejny);
       cnq.setParameter("idKategorie", strav.getKategorieId());
       RtrSablony sablona = new RtrSablony();
       try {
           cnq.setMaxResults(1);
           sablona = (RtrSablony) cnq.getSingleResult();
           ema.refresh(sablona);
       } catch ( Exception ex ) {
            logger.error("chyba - nacitani sablony, vydejna="+id_vydejny+";"+ex);   
            return vysObj;           
       }
       
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");  
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
          kateg = (Tkategorie)  cnq.getSingleResult();
          ema.refresh(kateg);
        } catch (Exception ex) {
         logger.error("chyba - nacitani kategorie, ID="+stravStat.getStravnikId()+";"+ex);   
         return vysObj; 
        } 
        
            
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
        cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerDay"));
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);

           if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               onlyOneMessPerDay = true;
             } 
        } catch (Exception ex) {

        }
       if( kateg.getSpecialniPravidlo() == 2 ) {   // pozor, tady to prebije nastaveni naho default
                onlyOneMessPerDay = true;
       }
        // pokud je kalkulace hromadna a je tedy i hromadny strav..
       if(tnast.getKalHromad() == 1 && strav.getHromadny() == 1 ) {
                onlyOneMessPerDay = false;   // zrus
       }        
        
        
       cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");  
       cnq.setParameter("settingKey", prop.getProperty("rtr_onlyOneMessPerMeal"));
       Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
                    
           if (rtrSet.getSettingValue().intValue() == 1) // podle defaultni nastaveni
             {
               onlyOneMessPerMeal = true;
             } 
        } catch (Exception ex) {
          
        }
       if( kateg.getSpecialniPravidlo() == 1 ) {   // pozor, tady to prebije nastaveni naho default
                onlyOneMessPerMeal = true;
       }      
        // pokud je kalkulace hromadna a je tedy i hromadny strav..
       if(tnast.getKalHromad() == 1 && strav.getHromadny() == 1 ) {
                onlyOneMessPerMeal = false;   // zrus
       } 
       
       List itemListJidlo = new ArrayList();
       List resultListJidlo = new ArrayList();   
       List resultListAlergenyJidlo = new ArrayList();   
       
       Jidlo jidlo =  new Jidlo();
       Double cenaCh = new Double(0);
       
       int pocetObjednanych = 0;
         for( Chody ch: vysledekChod){  // pres chody z jidelnicku vypis jidla

           // Unlike the menu reply, only items for the requested date are read, and the entries
           // carry no name or allergens. Price, remaining pieces and the order deadline are
           // computed the same way.
           cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
           cnq.setParameter("idmisto", id_vydejny);
           cnq.setParameter("idchod", ch.getId());      
           cnq.setParameter("date", datum);
           try {
            resultListJidlo = cnq.getResultList();
           }  catch (Exception ex) {
             logger.error("chyba - nacitani jidelnicku, CHOD="+ch.getId()+" MISTO="+id_vydejny+";"+ex);   
             return vysObj;
           }         
           listIterSETACK = resultListJidlo.listIterator();
           while (listIterSETACK.hasNext()) {  
              jidlo = (Jidlo)listIterSETACK.next();
              ema.refresh(jidlo);
              
            cnq = ema.createNativeQuery(prop.getProperty("cenaChodu"));
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, jidlo.getDatum());
            cnq.setParameter(3, jidlo.getCid());          
            cnq.setParameter(4, 1 );          

            try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    cenaCh = (Double) listIterDetail.next();
   
            } catch (Exception ex) {
   
               logger.error("chyba - nacitani ceny chodu, ID="+strav.getStravnikId()+",DT="+jidlo.getDatum()+",CHOD="+jidlo.getCid()+";"+ex);   
               return vysObj;
            }
              
              
            cnq = ema.createNativeQuery(prop.getProperty("pocetObj"));
            cnq.setParameter(1, jidlo.getDatum());
            cnq.setParameter(2, jidlo.getCid());          
            cnq.setParameter(3, id_vydejny);  
            try {
                    Vector vec = (Vector) cnq.getSingleResult();
                    ListIterator listIterDetail = vec.listIterator();
                    pocetObjednanych = (Integer) listIterDetail.next();
   
            } catch (Exception ex) {
   
               logger.error("chyba - nacitani poctu objednanych kusu, DT="+jidlo.getDatum()+",VYDEJNA="+id_vydejny+",CHOD="+jidlo.getCid()+";"+ex);   
               return vysObj;
            }
              
                       
              Calendar calObj = new GregorianCalendar();  
              calObj.setTime(jidlo.getDatum()); 
              Calendar actual = new GregorianCalendar();  
              actual.setTime(new Date()); 
              Calendar limit = new GregorianCalendar();  
              limit.setTime(sablona.getObjednatdo()); 
              limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH),   calObj.get(Calendar.DAY_OF_MONTH));  // nastav datum objednavky v rcu, den by mel byt stejny jako u objednavaneho jidla  
              limit.add(Calendar.DATE, -1*sablona.getDaysobjednat()) ;
                
            cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
            cnq.setParameter("idJidlo", jidlo.getId());
            try {
             resultListAlergenyJidlo = cnq.getResultList();
            }  catch (Exception ex) {
             logger.error("chyba - alergenu jidla, ID="+jidlo.getId()+";"+ex);   
             return vysObj;
            }   
              
              Jidelnicek jd = new Jidelnicek();
              jd.setCena(cenaCh);
              jd.setDatum( jidlo.getDatum());
              jd.setId_chod(jidlo.getCid());
              jd.setLzeObj_jiny_duvod(true);
              jd.setLzeObj_ukonceni_objednavek( limit.after( actual)); // pozdeji nez je dnes
              jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych );
              itemListJidlo.add( jd );  
             }
       }
     Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);      
        
       vysObj.setJidelnicek( vysledekJidelnicek); 
       vysObj.setKredit(konto);
       vysObj.setZmenyObj(vysledekZObj); 
       // The token is issued last, so any early return caused by an exception keeps the previous
       // token valid; after success, the client must sign its next request with this one. A result
       // code other than 0 from setObj still reaches this point.
       vysObj.setToken( setToken(stravStat.getStravnikId(), Integer.valueOf(prop.getProperty("randomTokenLength"))));
       return vysObj;    
   }    
    
    
    @WebMethod(operationName = "getPlatbyInfo")  // prehled plateb stravnika (HTML)
    public String getPlatbyInfo( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login,    
                                                            @WebParam(name = "heslo") String heslo, 
                                                @WebParam(name = "otisk") String otisk
                                                ) {
        // Returns the diner's recent payments as an HTML table, or "" on a refused or failed step.
        // It lists payments from the last dnuPlateb days, at most maxPlateb rows, each with date,
        // payment method text, payment kind text and amount. The fingerprint covers device, login
        // and password hash, and no new token is issued.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("getPlatbyInfo: cislo_zarizeni: "+cislo_zarizeni+" login: "+login);
        String inf = "";
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return inf;
        } 
        
        if( !prop.getProperty("clientEnable").equals("1")) {
              return inf;
        }

        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return inf;
        }
        
        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return inf;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return inf;
        }  
 
       EntityManager ema = LocalResourceFactory.getEntityManager();           
              
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        Tnastaveni tnast = new Tnastaveni(); 
        Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);   
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }
        
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList();         
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));      
           if( stravStat == null ) {      
              logger.debug("stravnik nanalezen: "+login);         
              return inf;
           }
        } catch (Exception ex) {
             logger.error("chyba - nacitani stravnika, ID="+ex);   
             return inf;
        }
        
        

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return inf;
        }    

        
        Token tk = new Token( iC4A.this.getToken( strav.getStravnikId()), login, prop.getProperty("fixedToken") );
        String sign = Security.getPseudoSign( tk ,new Prop(cislo_zarizeni),new Prop(login), new Prop(heslo));
        if( !sign.equals(otisk) ) {
             logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
             logger.debug("-prichozi:"+ otisk);
             logger.debug("-vypocten:"+ sign);
             return inf;            
        }   
        
        cnq = ema.createNamedQuery("Tzpusobplatby.findAll");           
        List zpusobPlatebList = new ArrayList();
        try {
          zpusobPlatebList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani zpusobu platby;"+ex);   
         return inf; 
        } 

        cnq = ema.createNamedQuery("Tdruhplatby.findAll");           
        List druhPlatebList = new ArrayList();
        try {
          druhPlatebList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani druhu platby;"+ex);   
         return inf; 
        } 
        
        Calendar limitObj = new GregorianCalendar();  
        limitObj.setTime(new Date()); 
        // The cut-off passed as datum is now minus dnuPlateb days, with the time of day kept; e.g.
        // 30 gives the same clock time 30 days ago.
        limitObj.add(Calendar.DATE, -1*Integer.valueOf(prop.getProperty("dnuPlateb"))) ;
        
        cnq = ema.createNamedQuery("Tplatby.findByStrLastDat");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("datum", limitObj.getTime());   
        List resultPlList = new ArrayList();
        try {
          // Only the first maxPlateb rows, in the query's order, are read.
          cnq.setMaxResults( Integer.valueOf(prop.getProperty("maxPlateb")));  // omez pocet plateb podle nastaveni
          resultPlList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani plateb, ID="+stravStat.getStravnikId()+",DT="+limitObj+";"+ex);   
         return inf; 
        } 

        Tplatby platba = new Tplatby();    
        inf="<table class=listcls>"+
        " <thead class=listclshd><th>Datum</th><th>Způsob platby</th><th>Druh platby</th><th>Částka</th> </thead><tbody>";

                
        ListIterator listIterSETACK = resultPlList.listIterator();
        while (listIterSETACK.hasNext()) {  
            platba = (Tplatby)listIterSETACK.next();
            ema.refresh(platba);
            
            Tzpusobplatby zp = new Tzpusobplatby();
            try {
              // Finds the method text through a probe that holds only the id. If the id is missing
              // from the list, indexOf gives −1 and get throws, and a null id throws on unboxing;
              // both cases leave the text "".
              zp.setZpusobPlatbyId( (int) platba.getZpusobPlatbyId().shortValue());
              zp = (Tzpusobplatby) zpusobPlatebList.get(zpusobPlatebList.indexOf(zp));   
            } catch (Exception ex) {
              zp.setZpusobPlatbyTxt("");
            }
            inf += "<tr>";
            
            Tdruhplatby dp = new Tdruhplatby();
            try {
              dp.setDruhPlatbyId ((int)platba.getDruhPlatbyId().shortValue());
              dp = (Tdruhplatby) druhPlatebList.get(druhPlatebList.indexOf(dp));   
            } catch (Exception ex) {
              dp.setDruhPlatbyTxt("");
            }      
            // Dates print as dd.MM.yyyy, with leading zeros on day and month.
            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
            inf+= "<td class=alignright>"+dt.format(platba.getDatumPlatby())+"</td>";
            inf+= "<td>"+escapeHtml(zp.getZpusobPlatbyTxt())+"</td>";
            inf+= "<td>"+escapeHtml(dp.getDruhPlatbyTxt())+"</td>";
            // The amount is appended with Java's default text conversion, without rounding or
            // grouping, followed by the currency sign.
            inf+= "<td class=alignright>"+platba.getCastka()+" Kč</td>";
            inf+= "</tr>";
        }    
        inf+= "</tbody></table>";
        
        return inf;
    }      
    
    
    @WebMethod(operationName = "getObjednavkyInfo")  // prehled objednavek stravnika (HTML)
    public String getObjednavkyInfo( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login,    
                                                            @WebParam(name = "heslo") String heslo, 
                                                @WebParam(name = "otisk") String otisk
                                                ) {
        // Returns the diner's recent orders as an HTML table: orders from the last dnuObjednavek
        // days, at most maxObjednavek rows. Each row shows the meal date, course, meal text, when
        // and through which source the order was made, pickup point, ordered and issued pieces,
        // and prices. Course, pickup point and order source texts come from lists read once before
        // the loop, while the meal text and price each take one lookup per order. The fingerprint
        // covers device, login and password hash, and no new token is issued.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("getObjednavkyInfo: cislo_zarizeni: "+cislo_zarizeni+" login: "+login);
        String inf = "";
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return inf;
        } 
        
        if( !prop.getProperty("clientEnable").equals("1")) {
              return inf;
        }

        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return inf;
        }
        
        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return inf;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return inf;
        }   
       EntityManager ema = LocalResourceFactory.getEntityManager();           
              
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        Tnastaveni tnast = new Tnastaveni(); 
        Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);     
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }
        
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList();         
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));    
           if( stravStat == null ) {      
              logger.debug("stravnik nanalezen: "+login);         
              return inf;
           }
        } catch (Exception ex) {
             logger.error("chyba - nacitani stravnika, ID="+ex);   
             return inf;
        }
        
        

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return inf;
        }    

        
        Token tk = new Token( iC4A.this.getToken( strav.getStravnikId()), login, prop.getProperty("fixedToken") );
        String sign = Security.getPseudoSign( tk ,new Prop(cislo_zarizeni),new Prop(login), new Prop(heslo));
        if( !sign.equals(otisk) ) {
             logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
             logger.debug("-prichozi:"+ otisk);
             logger.debug("-vypocten:"+ sign);
             return inf;            
        }   

        cnq = ema.createNamedQuery("Tchody.findAll");             
        List chodyList = new ArrayList();
        try {
          chodyList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani chodu;"+ex);   
         return inf; 
        } 
        
        
        cnq = ema.createNamedQuery("Tvydejny.findAll");           
        List vydejnyList = new ArrayList();
        try {
          vydejnyList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani vydejen;"+ex);   
         return inf; 
        } 
 
        cnq = ema.createNamedQuery("Tzdrojeobj.findAll");           
        List zdrojeList = new ArrayList();
        try {
          zdrojeList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani zdroju objednavek;"+ex);   
         return inf; 
        } 

        Calendar limitObj = new GregorianCalendar();  
        limitObj.setTime(new Date()); 
        // The cut-off passed as odDate is now minus dnuObjednavek days, with the time of day kept;
        // only the first maxObjednavek rows, in the query's order, are read.
        limitObj.add(Calendar.DATE, -1*Integer.valueOf(prop.getProperty("dnuObjednavek"))) ;
        
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaLastDat");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("odDate", limitObj.getTime());   
        List resultObList = new ArrayList();
        try {
          cnq.setMaxResults( Integer.valueOf(prop.getProperty("maxObjednavek")));  // omez pocet objednavek podle nastaveni
          resultObList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani objednavek, ID="+stravStat.getStravnikId()+",DT="+limitObj+";"+ex);   
         return inf; 
        } 

        Tobjednavky objednavka = new Tobjednavky();
        Jidlo jd = new Jidlo();
        String textJd = "";
        Tcenik cen = new Tcenik();

        inf="<table class=listcls>"+
        "<thead class=listclshd><th>Datum</th><th>Chod</th><th>Popis jídla</th><th>Objednáno</th><th>Výdejna</th>"+
                 "<th>Objednáno kusů</th><th>Odebráno kusů</th><th>Cena (dotované kusy)</th><th>Cena (nedotované kusy)</th></thead><tbody>";        
                
        ListIterator listIterSETACK = resultObList.listIterator();
        while (listIterSETACK.hasNext()) {  
            
            objednavka = (Tobjednavky)listIterSETACK.next();
            ema.refresh( objednavka);
            
            Tchody cho = new Tchody();
            cho.setChodId( objednavka.getChodId());
            // Course and pickup point are resolved through id-only probes and must be present in
            // the preloaded lists, since these lookups sit outside any try.
            cho = (Tchody) chodyList.get(chodyList.indexOf(cho));   
            ema.refresh( cho);
            
            Tvydejny vyd = new Tvydejny();
            vyd.setVydejnaId( objednavka.getVydejnaId());
            vyd = (Tvydejny) vydejnyList.get(vydejnyList.indexOf(vyd));  
            ema.refresh( vyd);            

            Tzdrojeobj zob = new Tzdrojeobj();
            zob.setZdrojObjId(objednavka.getZdrojObjId());
            try {
                // A missing order source is only logged; zob then stays the probe, and its text is
                // used as it is.
                zob = (Tzdrojeobj) zdrojeList.get(zdrojeList.indexOf(zob));   
                ema.refresh( zob);                
            } catch (Exception ex) {
               logger.error("chyba - nacitani zdroje objednavek, ID_OBJ="+ objednavka.getObjednavkaId()+",ZDROJ="+objednavka.getZdrojObjId()+";"+ex);   
            }
            // textJd   
            textJd = "";
            // The meal text is filled only when exactly one menu item matches pickup point, course
            // and order date; otherwise the cell stays empty.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
           cnq.setParameter("idmisto", objednavka.getVydejnaId());
           cnq.setParameter("idchod", objednavka.getChodId());      
           cnq.setParameter("date", objednavka.getDatum()); 
           try { 
             jd = (Jidlo)cnq.getSingleResult();
             ema.refresh(jd);
             textJd = jd.getStr();
           }  catch (Exception ex) {
           }   
           // Looks up the price entry for the diner's category and the course, valid at the
           // order's date. Without exactly one such entry, the order is logged and left out of the
           // table.
           cnq = ema.createNamedQuery("Tcenik.findActual");
           cnq.setParameter("kategorieid", strav.getKategorieId());
           cnq.setParameter("chodid", objednavka.getChodId());
           cnq.setParameter("casDo", objednavka.getDatum());
           try {
             cen = (Tcenik)cnq.getSingleResult();
             ema.refresh(cen);

           }  catch (Exception ex) {
              logger.error("chyba - nacitani ceniku, KAT="+strav.getKategorieId()+",DT"+"="+objednavka.getDatum()+",CHOD="+objednavka.getChodId()+";"+ex);      
              continue;
           }           
                    
            inf += "<tr>";
            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
             SimpleDateFormat tt = new SimpleDateFormat("HH:mm:ss");
            inf+= "<td class=alignright>" + dt.format(objednavka.getDatum())+"</td>";
            inf+= "<td>"+escapeHtml(cho.getChodTxt())+"</td>";
            // widthJidlo from the properties goes into the style attribute as it is, so it must be
            // valid CSS.
            inf+= "<td style=\"" + prop.getProperty("widthJidlo") + "\">"+escapeHtml(textJd)+"</td>";
            // The order time shows the date from getDatumObj and the time of day from getCasObj,
            // followed by the source text in parentheses.
            inf+= "<td class=alignright>" + dt.format(objednavka.getDatumObj()) +" "+  tt.format(objednavka.getCasObj()) + " (" + escapeHtml(zob.getZdrojObjTxt()) + ")</td>";
            inf+= "<td>"+escapeHtml(vyd.getVydejnaTxt())+"</td>";
            inf+= "<td class=alignright>"+objednavka.getKusu()+"</td>";
            inf+= "<td class=alignright>"+objednavka.getVydanoKusu()+"</td>";
            // Subsidised pieces are multiplied by cena1 and unsubsidised pieces by cena2, both
            // prices including VAT, and the products print with Java's default conversion; e.g. 2
            // × 35.5 = 71.
            inf+= "<td class=alignright>"+ (objednavka.getKusuC1()*cen.getCena1VcetneDPH())+" Kč</td>";
            inf+= "<td class=alignright>"+ (objednavka.getKusuC2()*cen.getCena2VcetneDPH())+" Kč</td>";
            inf+= "</tr>";
        }    
        inf+= "</tbody></table>";
        
        return inf;
    }      
    
    @WebMethod(operationName = "getZarizeniKompletInfo")  // informace o jidelne (HTML)
    public String getZarizeniKompletInfo( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login,    
                                                            @WebParam(name = "heslo") String heslo, 
                                                @WebParam(name = "otisk") String otisk
                                                ) {
        // Returns three HTML tables about the canteen, built from the first row of
        // Dodavatel.findByProvozovnaInfo: name, address and company ids; bank details; contact.
        // When no row comes back, the tables are filled from a newly constructed Dodavatel. The
        // fingerprint works as in the other HTML operations, and no new token is issued.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("getZarizeniKompletInfo: cislo_zarizeni: "+cislo_zarizeni+" login: "+login);
        String inf = "";
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return inf;
        } 
        
        if( !prop.getProperty("clientEnable").equals("1")) {
              return inf;
        }

        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return inf;
        }
        
        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return inf;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return inf;
        }     
 
       EntityManager ema = LocalResourceFactory.getEntityManager();           
              
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        Tnastaveni tnast = new Tnastaveni();  
        Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);   
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }
        
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList();         
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));     
           if( stravStat == null ) {      
              logger.debug("stravnik nanalezen: "+login);         
              return inf;
           }
        } catch (Exception ex) {
             logger.error("chyba - nacitani stravnika, ID="+ex);   
             return inf;
        }
        
        

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return inf;
        }    

        
        Token tk = new Token( iC4A.this.getToken( strav.getStravnikId()), login, prop.getProperty("fixedToken") );
        String sign = Security.getPseudoSign( tk ,new Prop(cislo_zarizeni),new Prop(login), new Prop(heslo));
        if( !sign.equals(otisk) ) {
             logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
             logger.debug("-prichozi:"+ otisk);
             logger.debug("-vypocten:"+ sign);
             return inf;            
        }   
        
    
        cnq = ema.createNamedQuery("Dodavatel.findByProvozovnaInfo");         
            
        List resultDodList = new ArrayList();
        try {
          // At most one row is read, so the loop below leaves that row in dodavatel.
          cnq.setMaxResults( 1); // pouze jeden zaznam
          resultDodList = cnq.getResultList();
        } catch (Exception ex) {
          logger.error("chyba - nacitani dodavatelu, ID="+stravStat.getStravnikId()+";"+ex);   
         return inf; 
        } 
        

        Dodavatel dodavatel = new Dodavatel();
        ListIterator listIterSETACK = resultDodList.listIterator();
        while (listIterSETACK.hasNext()) {  
            dodavatel = (Dodavatel) listIterSETACK.next(); 
            ema.refresh(dodavatel);
        }
        
        inf="<table class=listcls>"+
        " <thead class=listclshd><th>Informace o jídelně</th><th></th> </thead><tbody>";

        inf += "<tr>";

        inf+= "<td>"+"Název:"+"</td>";
        String naz="";
        if( dodavatel.getNazev() != null)
           naz = dodavatel.getNazev();
        inf+= "<td>"+escapeHtml(naz)+"</td>";
        inf+= "</tr>";
        
        inf += "<tr>";
        inf+= "<td>"+"Adresa:"+"</td>";
        String uli="";
        if( dodavatel.getUlice() != null)
           uli = dodavatel.getUlice();
        String obe="";
        if( dodavatel.getObec() != null)
           obe = dodavatel.getObec();        
        String psc="";
        if( dodavatel.getPsc() != null)
           psc = dodavatel.getPsc();    
        // Each part is replaced by "" when null before escaping; the address joins street, town
        // and postcode with commas, so missing parts leave bare separators, e.g. ", , ".
        inf+= "<td>"+escapeHtml(uli)+", "+escapeHtml(obe)+", "+escapeHtml(psc)+"</td>";
        inf+= "</tr>";        
        
        inf += "<tr>";       
        inf+= "<td>"+"IČO:"+"</td>";
        String ic="";
        if( dodavatel.getIco() != null)
           ic= dodavatel.getIco();
        inf+= "<td>"+escapeHtml(ic)+"</td>";
        inf+= "</tr>";  
        
        inf += "<tr>"; 
        inf+= "<td>"+"DIČ:"+"</td>";
        String dic="";
        if( dodavatel.getDico() != null)
           dic= dodavatel.getDico();
        inf+= "<td>"+escapeHtml(dic)+"</td>";
        inf+= "</tr>";  
        
        inf+= "</tbody></table>";
        
        
        // dalsi blok
        
        inf+= "<table class=listcls>"+    
        " <thead class=listclshd><th>Bankovní spojení</th><th></th> </thead><tbody>";
        inf += "<tr>";
        
        inf+= "<td>"+"Banka:"+"</td>";
        String nazb="";
        if( dodavatel.getNazevBanky()!= null)
          nazb = dodavatel.getNazevBanky();    
        inf+= "<td>"+escapeHtml(nazb)+"</td>";
        inf+= "</tr>";           
                
        inf += "<tr>";
        inf+= "<td>"+"Číslo účtu:"+"</td>";
        String cuc="";
        if( dodavatel.getCisloUctu()!= null)
          cuc= dodavatel.getCisloUctu();        
        
        inf+= "<td>"+escapeHtml(cuc)+"</td>";
        inf+= "</tr>";  

        inf += "<tr>";
        inf+= "<td>"+"Kód banky:"+"</td>";
        String kodb="";
        if( dodavatel.getKodBanky()!= null)
          kodb= dodavatel.getKodBanky();        
        inf+= "<td>"+escapeHtml(kodb)+"</td>";
        inf+= "</tr>";        

     
        inf+= "</tbody></table>";
        
        // dalsi blok

        inf+= "<table class=listcls>"+
        " <thead class=listclshd><th>Kontakt na jídelnu</th><th></th> </thead><tbody>";
       
        inf += "<tr>";
        inf+= "<td>"+"Pracovník:"+"</td>";
        
        String prac="";
        if( dodavatel.getPracovnik()!= null)
          prac= dodavatel.getPracovnik();       
        
        inf+= "<td>"+escapeHtml(prac)+"</td>";
        inf+= "</tr>"; 
        
        inf += "<tr>";            
        inf+= "<td>"+"Telefon:"+"</td>"; 
        String tel="";
        // The phone is escaped when read, so it is appended without a second escape.
        if( dodavatel.getTelefon()!= null)
          tel= escapeHtml(dodavatel.getTelefon());
        inf+= "<td>"+tel+"</td>";
        inf+= "</tr>";  
        
        inf += "<tr>";
        inf+= "<td>"+"E-mail:"+"</td>";
        String em="";
        if( dodavatel.getEmail()!= null)
          em= dodavatel.getEmail();        
        inf+= "<td>"+escapeHtml(em)+"</td>";
        inf+= "</tr>";         
        
        inf+= "</tbody></table>";
        
        
        return inf;
    }   
    
 
    @WebMethod(operationName = "getStravnikKompletInfo")  // udaje stravnika (HTML)
    public String getStravnikKompletInfo( @WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @WebParam(name = "login") String login,    
                                                                @WebParam(name = "heslo") String heslo, 
                                                            @WebParam(name = "otisk") String otisk
                                                            ) {
        // Returns four HTML tables of the diner's own data: identity with category, group and
        // class; bank details; address and contacts; meal settings. The category must load, or the
        // call returns ""; group and class are optional and show empty when their lookup fails.
        // Name, birth date and legal guardian come from the login account record, and the rest
        // comes from the current diner record.
        Logger logger = Logger.getLogger(cz.telroto.res.Res.class);
        logger.debug("getStravnikKompletInfo: cislo_zarizeni: "+cislo_zarizeni+" login: "+login);
        String inf = "";
        Properties prop = new Properties();
        try (InputStream in = cz.telroto.res.Res.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        } catch (IOException ex) {
         logger.error("chyba nacitani nastaveni="+ ex);   
         return inf;
        } 
        
        if( !prop.getProperty("clientEnable").equals("1")) {
              return inf;
        }

        if( cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni="+cislo_zarizeni);   
            return inf;
        }
        
        if( login == null || login.equals("")) {
            logger.error("chyba vstupu - login="+login);   
            return inf;
        }
        
        if( heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass="+heslo);   
            return inf;
        }     
 
       EntityManager ema = LocalResourceFactory.getEntityManager();           
              
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");              
        Tnastaveni tnast = new Tnastaveni(); 
        Short pvcr = 0;
        try {
             tnast = (Tnastaveni) cnq.getSingleResult();          
             ema.refresh(tnast);     
             pvcr = tnast.getPvcr() ;  // zpusob overeni hesla (hash)
           
        } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");                   
        }
        
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName"); 
        cnq.setParameter("stravnikLoginName", login);
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
           resultStravList = cnq.getResultList();         
           stravStat = iC4A.this.getStravH(ema, pvcr, heslo, resultStravList, prop.getProperty("fixedToken"));     
           if( stravStat == null ) {      
              logger.debug("stravnik nanalezen: "+login);         
              return inf;
           }
        } catch (Exception ex) {
             logger.error("chyba - nacitani stravnika, ID="+ex);   
             return inf;
        }
        
        

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new Date());
        Tstravnici strav = new Tstravnici(); 
        try {
            strav = (Tstravnici)  cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
           logger.error("chyba - nacitani stravnika, cipID="+stravStat.getStravnikId()+";"+ex);   
           return inf;
        }    

        
        Token tk = new Token( iC4A.this.getToken( strav.getStravnikId()), login, prop.getProperty("fixedToken") );
        String sign = Security.getPseudoSign( tk ,new Prop(cislo_zarizeni),new Prop(login), new Prop(heslo));
        if( !sign.equals(otisk) ) {
             logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
             logger.debug("-prichozi:"+ otisk);
             logger.debug("-vypocten:"+ sign);
             return inf;            
        }   

            
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");  
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
          kateg = (Tkategorie)  cnq.getSingleResult();
          ema.refresh(kateg);
        } catch (Exception ex) {
         logger.error("chyba - nacitani kategorie, ID="+stravStat.getStravnikId()+";"+ex);   
         return inf; 
        } 
                    
        // The group and class lookups swallow every failure, leaving their text "".
        cnq = ema.createNamedQuery("Tskupiny.findBySkupinaId");  
        cnq.setParameter("skupinaId", strav.getSkupinaId());
        String skupina="";
        try {
          Tskupiny sk = (Tskupiny)  cnq.getSingleResult();
          ema.refresh(sk);
          skupina = sk.getSkupinaTxt();
        } catch (Exception ex) {

        } 
  
        cnq = ema.createNamedQuery("Ttridy.findByTridaId");  
        cnq.setParameter("tridaId", strav.getTridaId());
        String trida="";
        try {
          Ttridy tri = (Ttridy)  cnq.getSingleResult();
          ema.refresh(tri);
          trida = tri.getTridaTxt();
        } catch (Exception ex) {

        } 
        
        inf="<table class=listcls>"+
        " <thead class=listclshd><th>Údaje stravníka</th><th></th> </thead><tbody>";

        inf += "<tr>";

        inf+= "<td>"+"Jméno:"+"</td>";
        String jme="";
        if( stravStat.getStravnikJmeno() != null)
           jme= stravStat.getStravnikJmeno();
        inf+= "<td>"+escapeHtml(jme)+"</td>";
        inf+= "</tr>";
        
        
        inf += "<tr>";
        inf+= "<td>"+"Příjmení:"+"</td>";
        String pri="";
        if( stravStat.getStravnikPrijmeni() != null)
           pri= stravStat.getStravnikPrijmeni();        
        inf+= "<td>"+escapeHtml(pri)+"</td>";
        inf+= "</tr>";
        
        inf += "<tr>";
        inf+= "<td>"+"Datum narození:"+"</td>";
        String dnar="";
        // The birth date is printed only when present, as dd.MM.yyyy; it holds only digits and
        // dots, so it is not escaped.
        if( stravStat.getDatumNarozeni() != null) {
            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
           dnar = dt.format(stravStat.getDatumNarozeni());           
        }
        inf+= "<td>"+dnar+"</td>";
        inf+= "</tr>";
        
        inf += "<tr>";
        inf+= "<td>"+"Kategorie:"+"</td>";
        String kate="";
        if( kateg.getKategorieTxt() != null)
           kate= kateg.getKategorieTxt();
        inf+= "<td>"+escapeHtml(kate)+"</td>";
        inf+= "</tr>";
        
        
        inf += "<tr>";
        inf+= "<td>"+"Skupina:"+"</td>";
        
        inf+= "<td>"+escapeHtml(skupina)+"</td>";
        inf+= "</tr>";       
        
        inf += "<tr>";
        inf+= "<td>"+"Třída:"+"</td>";        
        inf+= "<td>"+escapeHtml(trida)+"</td>";
        inf+= "</tr>";         
        
        inf += "<tr>";
        inf+= "<td>"+"Osobní číslo"+"</td>";
        String ocis="";
        // The personal number is converted with toString before escaping.
        if( strav.getStravnikCis() != null)
            ocis =  strav.getStravnikCis().toString();
        inf+= "<td>"+escapeHtml(ocis)+"</td>";
        inf+= "</tr>";
        
        
        
        inf += "<tr>";
        inf+= "<td>"+"Evidenční číslo:"+"</td>";
        
        String evcis="";
        if( strav.getEvCis() != null)
            evcis =  strav.getEvCis();
        inf+= "<td>"+escapeHtml(evcis)+"</td>";
        inf+= "</tr>";        
                
        inf+= "</tbody></table>";
        
        
        // dalsi blok

        inf+= "<table class=listcls>"+
        " <thead class=listclshd><th>Bankovní údaje</th><th></th> </thead><tbody>";
        
         inf += "<tr>";
        inf+= "<td>"+"Variabilní symbol stravníka:"+"</td>";
        
           String vsymb="";
        if( strav.getStravnikVarSymbol() != null)
            vsymb =  strav.getStravnikVarSymbol();
        
        inf+= "<td>"+escapeHtml(vsymb)+"</td>";
        inf+= "</tr>";     
      
        inf += "<tr>";
        inf+= "<td>"+"Účet pro vracení přeplatků jídelnou:"+"</td>";
        
        String pred="";
        if( strav.getStravnikPredcisli()  != null)
            pred =  strav.getStravnikPredcisli();
        
        String ucet="";
        if( strav.getStravnikCisloUctu()  != null)
            ucet =  strav.getStravnikCisloUctu();
        
        String kodb="";
        if( strav.getStravnikKodBanky()  != null)
            kodb =  strav.getStravnikKodBanky();
        
        // The account shows prefix, number and bank code as "prefix number/code"; missing parts
        // become empty, e.g. " 123/".
        inf+= "<td>"+ escapeHtml(pred)+" "+escapeHtml(ucet)+"/"+escapeHtml(kodb)+"</td>";
        inf+= "</tr>";  
        
        inf+= "</tbody></table>";
        
        
        inf+= "<table class=listcls>"+
        " <thead class=listclshd><th>Bydliště, kontaktní údaje</th><th></th> </thead><tbody>";
        
        
        inf += "<tr>";
        inf+= "<td>"+"Ulice:"+"</td>";
        
        String ulice="";
        if( strav.getStravnikUliceCislo() != null)
            ulice =  strav.getStravnikUliceCislo();        
        inf+= "<td>"+ escapeHtml(ulice)+"</td>";
        inf+= "</tr>";  
        
        
        inf += "<tr>";         
        inf+= "<td>"+"Město:"+"</td>";
        
        String mesto="";
        if( strav.getStravnikMesto()  != null)
            mesto =  strav.getStravnikMesto();        
        inf+= "<td>"+ escapeHtml(mesto)+"</td>";
        inf+= "</tr>";          
        
        
        inf += "<tr>";
        inf+= "<td>"+"PSČ:"+"</td>";
        
        String psc="";
        if( strav.getStravnikPSC() != null)
            psc =  strav.getStravnikPSC();
        
        inf+= "<td>"+escapeHtml(psc)+"</td>";
        inf+= "</tr>";
        
        
        inf += "<tr>";       
        inf+= "<td>"+"Telefon:"+"</td>";
        
        String tel="";
        if( strav.getStravnikGSM()  != null)
            tel =  escapeHtml(strav.getStravnikGSM());
        
        inf+= "<td>"+tel+"</td>";
        inf+= "</tr>"; 
        
        
        inf += "<tr>";        
        inf+= "<td>"+"E-mail:"+"</td>";
        
        String emai="";
        if( strav.getStravnikEMail() != null)
            emai =  strav.getStravnikEMail();
        
        inf+= "<td>"+escapeHtml(emai)+"</td>";
        inf+= "</tr>";   
        
        inf += "<tr>";        
        inf+= "<td>"+"Zákonný zástupce:"+"</td>";
        String zakza="";
        if( stravStat.getZakZast() != null)
           zakza= stravStat.getZakZast();
        inf+= "<td>"+escapeHtml(zakza)+"</td>";
        inf+= "</tr>";             
        
        inf+= "</tbody></table>";
        
        
        // dalsi blok

        inf+= "<table class=listcls>"+
        " <thead class=listclshd><th>Nastavení stravovacích zvyklostí:</th><th></th> </thead><tbody>";
        
        inf += "<tr>";
        inf+= "<td>"+"Volný účet:"+"</td>";
        String vucet="";
        // The free-account flag and the collective flag (value 1) print as ano or ne; the limit is
        // appended with String.valueOf and the currency sign.
        if( strav.getSimulaceKr() )   // boolean
            vucet =  "ano";
        else 
            vucet =  "ne";
        
        inf+= "<td>"+vucet+"</td>";
        inf+= "</tr>";
        
        
        inf += "<tr>";        
        inf+= "<td>"+"Limit volného účtu:"+"</td>";
        String limitv="";
        limitv = String.valueOf(strav.getLimitKr()) + " Kč";
        
        inf+= "<td>"+limitv+"</td>";
        inf+= "</tr>";       
        
        inf += "<tr>";       
        inf+= "<td>"+"Hromadný stravník:"+"</td>";
        String hstrav="";
        if( strav.getHromadny() == 1 )
            hstrav =  "ano";
        else 
            hstrav =  "ne";
              
        inf+= "<td>"+hstrav+"</td>";
        inf+= "</tr>";           
        
        
        
        inf+= "</tbody></table>";
        
        return inf;
    }     
    
}
