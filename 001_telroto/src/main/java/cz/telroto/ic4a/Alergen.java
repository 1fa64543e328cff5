/*
 * Plain transfer object for one allergen, filled and read field by field through setters and
 * getters. It carries the same four values as the Alergeny entity but has no equals or hashCode,
 * so two instances are equal only when they are the same object.
 */
package cz.telroto.ic4a;

/**
 * Alergen, ktery stravnik sleduje. All fields stay null until set.
 */
public class Alergen {

    private Integer id;
    private Integer cislo;
    private String nazev;
    private String zkratka;

    public Alergen() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCislo() {
        return cislo;
    }

    public void setCislo(Integer cislo) {
        this.cislo = cislo;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getZkratka() {
        return zkratka;
    }

    public void setZkratka(String zkratka) {
        this.zkratka = zkratka;
    }
}
