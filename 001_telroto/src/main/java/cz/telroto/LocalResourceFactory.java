/*
 * Sets up the web application's persistence when the servlet container starts. It sets the JVM
 * default time zone, builds one shared EntityManagerFactory, and inserts into tzdrojeobj the rows
 * whose ids come from iC4A.properties and Ord.properties, when they are missing. Other code gets
 * entity managers through getEntityManager, which works only after contextInitialized has created
 * the factory. readyTo tells whether startup reached its end. getMWeekDay is a separate date
 * helper that relies on the time zone set here.
 */
package cz.telroto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.apache.log4j.Logger;

@WebListener
public class LocalResourceFactory implements ServletContextListener {

    /**
     * Null until contextInitialized runs, false while it works, and true only after both seed
     * checks finish. An exception that reaches the outer catch leaves it false, but a failed
     * insert caught by an inner catch does not stop it becoming true.
     */
    public static Boolean readyTo;
    /**
     * Created once at startup, shared by every getEntityManager call, and closed in
     * contextDestroyed.
     */
    private static EntityManagerFactory emf;

    @Override
    public void contextInitialized(ServletContextEvent event) {
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(LocalResourceFactory.class);
        try {
            logger.info("##########");
            logger.info("Starting loading iReS context");
            Date t1 = new Date();
            readyTo = false;
            // Changes the default for the whole JVM, so every later Calendar.getInstance(),
            // including the one in getMWeekDay, works in this zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
            logger.info("Loading DB connection ");
            emf = Persistence.createEntityManagerFactory("iResPU");
            EntityManager ema = emf.createEntityManager();
            logger.info("DB connection loaded");
            logger.info("Check DB, [Tzdrojeobj]");

            // test Andorid prvek v tabulce, pokud není přidat
            java.util.Properties prop = new Properties();
            // getResourceAsStream returns null for an absent resource, and load then throws
            // NullPointerException. This IOException catch does not handle it, so it ends startup
            // through the outer catch.
            try (InputStream in = LocalResourceFactory.class.getResourceAsStream("/iC4A.properties")) {
                prop.load(in);
            } catch (IOException ex) {
                logger.error("ERROR in loading iC4A.properties " + ex);

            }
            Query cnq = ema.createNamedQuery("Tzdrojeobj.findByZdrojObjId");
            // A missing zdrojObj key passes null to parseInt, which throws NumberFormatException
            // outside the inner try.
            cnq.setParameter("zdrojObjId", Integer.parseInt(prop.getProperty("zdrojObj")));
            try {
                // Inserts only when no row has this id, so on later startups an existing row keeps
                // its text and zdrojcolor value.
                if (cnq.getResultList().isEmpty()) {
                    logger.info("Not found: zdrojobj=" + prop.getProperty("zdrojObj"));
                    logger.info("Creating defaults");
                    ema.getTransaction().begin();
                    Query cnqa = ema.createNativeQuery("INSERT INTO tzdrojeobj (zdrojobj_id, zdrojobjtxt,zdrojcolor) VALUES(?,?,?)");
                    cnqa.setParameter(1, Integer.parseInt(prop.getProperty("zdrojObj")));
                    cnqa.setParameter(2, "Android");
                    cnqa.setParameter(3, 14219730);
                    cnqa.executeUpdate();
                    ema.getTransaction().commit();
                }
            } catch (Exception ex) {
                logger.error("Error - zdrojobj " + prop.getProperty("zdrojObj") + " " + ex);
                if (ema.getTransaction().isActive()) {
                    ema.getTransaction().rollback();
                }
            }
            // prvek pro iReS
            prop = new Properties();
            try (InputStream in = LocalResourceFactory.class.getResourceAsStream("/Ord.properties")) {
                prop.load(in);
            } catch (IOException ex) {
                logger.error("ERROR in loading Obj.properties " + ex);
            }
            cnq = ema.createNamedQuery("Tzdrojeobj.findByZdrojObjId");
            cnq.setParameter("zdrojObjId", Integer.parseInt(prop.getProperty("zdrojObj")));
            try {
                if (cnq.getResultList().isEmpty()) {
                    logger.info("Not found: zdrojobj=" + prop.getProperty("zdrojObj"));
                    logger.info("Creating defaults");
                    ema.getTransaction().begin();
                    Query cnqb = ema.createNativeQuery("INSERT INTO tzdrojeobj (zdrojobj_id, zdrojobjtxt,zdrojcolor) VALUES(?,?,?)");
                    cnqb.setParameter(1, Integer.parseInt(prop.getProperty("zdrojObj")));
                    cnqb.setParameter(2, "iReS");
                    cnqb.setParameter(3, 16443845);
                    cnqb.executeUpdate();
                    ema.getTransaction().commit();
                }
            } catch (Exception ex) {
                logger.error("Error - zdrojobj " + prop.getProperty("zdrojObj") + " " + ex);
                if (ema.getTransaction().isActive()) {
                    ema.getTransaction().rollback();
                }
            }
            logger.info("Check DB, [Tzdrojeobj] OK");
            ema.close();
            readyTo = true;
            Date t2 = new Date();
            logger.info("iReS context loaded in " + (t2.getTime() - t1.getTime()) + " ms");
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        if (emf != null) {
            emf.close();
        }
    }

    /**
     * Each call returns a new EntityManager from the shared factory, which the caller must close.
     * It throws if contextInitialized has not yet created the factory.
     */
    public static EntityManager getEntityManager() {
        if (emf == null) {
            throw new IllegalStateException("Context is not initialized yet.");
        }
        return emf.createEntityManager();
    }

    /**
     * Day of the week of the date in the default time zone: 1 = Monday ... 7 = Sunday, the
     * numbering of WEEKDAY(d)+1 that rtr_sablony.dayOfWeek uses.
     */
    public static int getMWeekDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday 1 to Saturday 7, and the shift moves Monday to 1. For Sunday,
        // (1+5)%7+1 = 7; for Monday, (2+5)%7+1 = 1; for Saturday, (7+5)%7+1 = 6.
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
