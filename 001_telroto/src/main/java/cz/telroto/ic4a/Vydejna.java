/*
 * Mutable holder of an id, a name string and poradi, with ordering and equality defined over the
 * two ints.
 */
package cz.telroto.ic4a;

import java.util.Objects;

public class Vydejna implements Comparable<Vydejna> {

    private int id;
    private String nazev;
    private int poradi;

    public Vydejna() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public int getPoradi() {
        return poradi;
    }

    public void setPoradi(int poradi) {
        this.poradi = poradi;
    }

    /**
     * Sorts by poradi ascending, then by id: poradi 1/id 9 precedes poradi 2/id 3, and with equal
     * poradi 2, id 3 comes before id 5.
     */
    @Override
    public int compareTo(Vydejna t) {
        int lastCmp = new Integer(poradi).compareTo(new Integer(t.poradi));
        return (lastCmp != 0 ? lastCmp : new Integer(id).compareTo(new Integer(t.id)));
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(Integer.valueOf(id));
    }

    /**
     * Equal exactly when ids match, since both tests reduce to this.id != other.id; nazev and
     * poradi are ignored, as in hashCode, and a null argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Vydejna)) {
            return false;
        }
        Vydejna other = (Vydejna) object;
        if ((this.id == 0 && other.id != 0) || (this.id != 0 && this.id != other.id)) {
            return false;
        }
        return true;
    }

}
