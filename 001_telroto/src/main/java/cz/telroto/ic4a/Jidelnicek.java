/*
 * Mutable holder of a Date, an int key, text, a price, an array of Integer and two Boolean flags,
 * each read and written through plain getter/setter pairs with no checks. Boxed fields start as
 * null until set, so callers must test them before unboxing.
 */
package cz.telroto.ic4a;

import java.util.Date;

public class Jidelnicek {

    private Date datum;
    private int id_chod;
    private String nazev;
    /**
     * Boxed, so an unset price is null rather than 0.0.
     */
    private Double cena;
    /**
     * Stored by reference: the setter keeps the caller's array and the getter hands back that same
     * array, so element changes show on both sides.
     */
    private Integer alergeny[];
    private Boolean lzeObj_ukonceni_objednavek;
    private int zbyvajicichKusuLimit;
    private Boolean lzeObj_jiny_duvod;

    public Jidelnicek() {
    }

    public Boolean getLzeObj_ukonceni_objednavek() {
        return lzeObj_ukonceni_objednavek;
    }

    public void setLzeObj_ukonceni_objednavek(Boolean lzeObj_ukonceni_objednavek) {
        this.lzeObj_ukonceni_objednavek = lzeObj_ukonceni_objednavek;
    }

    public int getZbyvajicichKusuLimit() {
        return zbyvajicichKusuLimit;
    }

    public void setZbyvajicichKusuLimit(int zbyvajicichKusuLimit) {
        this.zbyvajicichKusuLimit = zbyvajicichKusuLimit;
    }

    public Boolean getLzeObj_jiny_duvod() {
        return lzeObj_jiny_duvod;
    }

    public void setLzeObj_jiny_duvod(Boolean lzeObj_jiny_duvod) {
        this.lzeObj_jiny_duvod = lzeObj_jiny_duvod;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public int getId_chod() {
        return id_chod;
    }

    public void setId_chod(int id_chod) {
        this.id_chod = id_chod;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Double getCena() {
        return cena;
    }

    public void setCena(Double cena) {
        this.cena = cena;
    }

    public Integer[] getAlergeny() {
        return alergeny;
    }

    public void setAlergeny(Integer[] alergeny) {
        this.alergeny = alergeny;
    }
}
