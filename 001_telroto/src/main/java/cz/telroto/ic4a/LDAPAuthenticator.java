/*
 * Checks a user name and password against an LDAP directory by attempting a simple bind as
 * uid=<user> under a fixed search base. The server URL and base come from iC4A.properties on the
 * classpath or from the constructor, and stay fixed after that. authenticate builds a fresh JNDI
 * environment on each call and reports every failure as false rather than throwing.
 */
package cz.telroto.ic4a;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

/**
 * Autentifikace uzivatele proti LDAP serveru
 */
public class LDAPAuthenticator {
    
    //------------------------------------------------------------------------------------------------
    //
    //                                      P O L E   T R I D Y
    //
    //------------------------------------------------------------------------------------------------
    private final String ldapHost;
    private final String searchBase;

    //------------------------------------------------------------------------------------------------
    //
    //                          K O N S T R U K T O R   &   I N I T I A L I Z E R
    //
    //------------------------------------------------------------------------------------------------
    /**
     * Basic constructor 
     */
    public LDAPAuthenticator() throws IOException {
        //Nacitani nastaveni aplikace
        Properties prop = new Properties();
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        }
        // A missing key leaves the field null, which only surfaces later when authenticate binds.
        ldapHost = prop.getProperty("ldapHost");
        searchBase = prop.getProperty("ldapSearchBase");
    }

    /**
     * Custom constructor
     * @param ldapHost
     * @param searchBase
     */
    public LDAPAuthenticator(String ldapHost, String searchBase){
        this.ldapHost = ldapHost;
        this.searchBase = searchBase;
    }

    //------------------------------------------------------------------------------------------------
    //
    //                                  M E T O D Y
    //
    //------------------------------------------------------------------------------------------------
    public Boolean authenticate(String user, String pass){
        //Prazdne heslo by vedlo k anonymnimu bindu
        if (pass == null || pass.isEmpty()) {
            // Without this check, an empty password would give the anonymous bind the existing
            // comment describes, which could succeed and wrongly return true.
            return false;
        }
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapHost);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // Escaping keeps special characters inside the RDN value, e.g. user "a,b" with base "ou=x"
        // gives "uid=a\,b,ou=x". A null user becomes "uid=null".
        String dn = "uid="+Rdn.escapeValue(String.valueOf(user))+","+searchBase;
        env.put(Context.SECURITY_PRINCIPAL, dn);
        env.put(Context.SECURITY_CREDENTIALS, pass);
        try {
            // A successful bind is the whole check; the context is closed at once because nothing
            // is read from it.
            new InitialDirContext(env).close();
            return true;
        } catch (AuthenticationException e) {
            // Rejected credentials are an expected outcome, so they are not logged.
            return false;
        } catch (NamingException e) {
            // Other naming errors, such as an unreachable server, are logged only at debug level
            // and also count as a failed login.
            Logger logger = Logger.getLogger(LDAPAuthenticator.class);
            logger.debug(e);
            return false;
        }
    }
}
