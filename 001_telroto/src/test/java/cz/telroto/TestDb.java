/*
 * Gives the tests one shared database. reset starts the application's context only while
 * LocalResourceFactory.readyTo is null, then replays fixture.sql statement by statement over plain
 * JDBC. value and execute each open a fresh connection and close it, so tests can change settings
 * or read rows between service calls. sign and sha256 build the signatures the tests hand to the
 * services.
 */
package cz.telroto;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * Shared set-up of the service tests: starts the persistence unit as the web app does, reloads
 * fixture.sql, and signs requests the way the services' clients do.
 */
public final class TestDb {

    private TestDb() {
    }

    /** Starts the web app's context once, then puts the fixture's rows back. */
    public static void reset() throws Exception {
        if (LocalResourceFactory.readyTo == null) {
            new LocalResourceFactory().contextInitialized(null);
        }
        InputStream in = TestDb.class.getResourceAsStream("/fixture.sql");
        // The \A delimiter makes Scanner return the whole file as one token. Lines starting with
        // -- are then blanked before the split.
        String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
        try (Connection c = connect(); Statement st = c.createStatement()) {
            // Splits on a semicolon followed by whitespace, so the final newline and blank
            // stretches give empty pieces, which the trim check skips.
            for (String one : sql.split(";\\s")) {
                if (!one.trim().isEmpty()) {
                    st.execute(one);
                }
            }
        }
    }

    public static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/telroto", "telroto", "telroto");
    }

    /** First column of the first row of a query, or null. */
    public static Object value(String sql) throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // getObject returns the driver's own type, so COUNT(*) arrives as a Long; that is why
            // tests compare it with 2L.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    public static void execute(String sql) throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }

    /**
     * SHA-256 hex of the values joined as the services' getPseudoSign joins them: strings as they
     * are, numbers and dates (their milliseconds) formatted the US way, null as nothing.
     */
    public static String sign(Object... parts) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object o : parts) {
            // A Date becomes its milliseconds here so that it then goes through the number branch.
            if (o instanceof Date) {
                o = ((Date) o).getTime();
            }
            if (o instanceof Number) {
                // The US format groups thousands with commas, so 1234567 is appended as 1,234,567.
                sb.append(NumberFormat.getInstance(Locale.US).format(o));
            } else if (o != null) {
                sb.append(o);
            }
        }
        return sha256(sb.toString());
    }

    public static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps the leading zero of each byte, so the result is always 64 lower-case hex
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
