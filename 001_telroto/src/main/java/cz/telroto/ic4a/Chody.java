/*
 * Mutable holder of two ints and a String, filled through setters that store values unchanged;
 * unset ints read as 0 and the String as null.
 */
package cz.telroto.ic4a;

public class Chody {

    private int id;
    private int typ_chodu;
    private String nazev;

    public Chody() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTyp_chodu() {
        return typ_chodu;
    }

    public void setTyp_chodu(int typ_chodu) {
        this.typ_chodu = typ_chodu;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }
}
