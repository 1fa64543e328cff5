/*
 * Mutable transfer object with three strings and two Date fields, each reached through its own
 * getter and setter. IC4ATest shows getZarizeni filling nazev, cislo and url, and leaving nazev
 * null for an unknown device number.
 */
package cz.telroto.ic4a;

import java.util.Date;

/**
 * Informace o zarizeni (radek ic4a). All fields stay null until set.
 */
public class Zarizeni {

    private String cislo;
    private String nazev;
    private String url;
    /**
     * The Date setters keep the reference they are given, so changing that Date afterwards changes
     * this object too.
     */
    private Date posl_kontrola;
    private Date uspe_kontrola;

    public Zarizeni() {
    }

    public String getCislo() {
        return cislo;
    }

    public void setCislo(String cislo) {
        this.cislo = cislo;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getPosl_kontrola() {
        return posl_kontrola;
    }

    public void setPosl_kontrola(Date posl_kontrola) {
        this.posl_kontrola = posl_kontrola;
    }

    public Date getUspe_kontrola() {
        return uspe_kontrola;
    }

    public void setUspe_kontrola(Date uspe_kontrola) {
        this.uspe_kontrola = uspe_kontrola;
    }
}
