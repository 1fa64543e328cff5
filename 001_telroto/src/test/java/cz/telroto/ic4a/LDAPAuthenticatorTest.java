package cz.telroto.ic4a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LDAPAuthenticatorTest {

    private static InMemoryDirectoryServer server;

    /** A real LDAP server where iC4A.properties' ldapHost points, with one user. */
    @BeforeClass
    public static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=telroto,dc=cz");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 10389));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=telroto,dc=cz", "objectClass: domain", "dc: telroto");
        server.add("dn: ou=people,dc=telroto,dc=cz", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: uid=jnovak,ou=people,dc=telroto,dc=cz", "objectClass: inetOrgPerson", "uid: jnovak",
                "cn: Jan Novák", "sn: Novák", "userPassword: tajneHeslo");
        server.startListening();
    }

    @AfterClass
    public static void stopServer() {
        server.shutDown(true);
    }

    @Test
    public void onlyTheRightPasswordOfAKnownUserPasses() throws Exception {
        LDAPAuthenticator auth = new LDAPAuthenticator();
        assertTrue(auth.authenticate("jnovak", "tajneHeslo"));
        assertFalse(auth.authenticate("jnovak", "spatne"));
        assertFalse(auth.authenticate("jnovak", ""));
        assertFalse(auth.authenticate("nikdo", "tajneHeslo"));
    }
}
