/*
 * Tests LDAPAuthenticator against an in-memory LDAP directory that listens on port 10389 and holds
 * one inetOrgPerson entry; the directory is started once before the tests and shut down after
 * them. An access-log handler writes each CONNECT into a shared set of connection ids and takes it
 * out again on DISCONNECT. The second test uses that set to wait until every connection the
 * authenticator opened has been closed.
 */
package cz.telroto.ic4a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LDAPAuthenticatorTest {

    private static InMemoryDirectoryServer server;
    /** The server's connections that are open, by the access log's conn=N. */
    private static final Set<String> open = ConcurrentHashMap.newKeySet();

    /** A real LDAP server where iC4A.properties' ldapHost points, with one user. */
    @BeforeClass
    public static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=telroto,dc=cz");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 10389));
        config.setAccessLogHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only CONNECT and DISCONNECT lines match, and group 2 carries the "conn=N" id
                // that pairs them; every other access-log message is ignored.
                Matcher m = Pattern.compile("\\] (CONNECT|DISCONNECT) (conn=\\d+)").matcher(record.getMessage());
                if (!m.find()) {
                    return;
                }
                if (m.group(1).equals("CONNECT")) {
                    open.add(m.group(2));
                } else {
                    open.remove(m.group(2));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server = new InMemoryDirectoryServer(config);
        // Parent entries go in before the user entry, because the directory refuses an entry whose
        // parent does not exist.
        server.add("dn: dc=telroto,dc=cz", "objectClass: domain", "dc: telroto");
        server.add("dn: ou=people,dc=telroto,dc=cz", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: uid=jnovak,ou=people,dc=telroto,dc=cz", "objectClass: inetOrgPerson", "uid: jnovak",
                "cn: Jan Novák", "sn: Novák", "userPassword: tajneHeslo");
        // Entries are added before listening starts, so no client can reach a half-filled
        // directory.
        server.startListening();
    }

    @AfterClass
    public static void stopServer() {
        // true closes any client connection that is still open, so a leaking authenticator cannot
        // keep the server alive after the class ends.
        server.shutDown(true);
    }

    @Test
    public void onlyTheRightPasswordOfAKnownUserPasses() throws Exception {
        LDAPAuthenticator auth = new LDAPAuthenticator();
        assertTrue(auth.authenticate("jnovak", "tajneHeslo"));
        assertFalse(auth.authenticate("jnovak", "spatne"));
        // An empty password gets its own check: an LDAP simple bind with an empty password is an
        // unauthenticated bind, which a server may accept without checking anything.
        assertFalse(auth.authenticate("jnovak", ""));
        assertFalse(auth.authenticate("nikdo", "tajneHeslo"));
    }

    @Test
    public void loginsLeaveNoConnectionOpen() throws Exception {
        assertTrue(new LDAPAuthenticator().authenticate("jnovak", "tajneHeslo"));
        // The DISCONNECT record can be logged a little after authenticate returns, so the set is
        // polled every 50 ms for up to 5 s before the final assertion.
        long deadline = System.currentTimeMillis() + 5000;
        while (!open.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The failure message lists the conn ids that are still open.
        assertTrue(open.toString(), open.isEmpty());
    }
}
