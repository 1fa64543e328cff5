/*
 * Mutable holder for a Date, an int key, two int counts and two boolean flags, accessed through
 * getter/setter pairs that store values without checks.
 */
package cz.telroto.ic4a;

import java.util.Date;

public class Objednavky {

    /**
     * The Date is kept by reference, so later changes to the caller's Date object also change what
     * getDatum returns.
     */
    private Date datum;
    private int id_chod;
    private int pocet_kusu_objednano;
    private int pocet_kusu_v_burze;
    /**
     * Primitive booleans, so unlike the Boolean fields elsewhere in the package these read false,
     * never null, when unset.
     */
    private boolean burza_povolena;
    private boolean zruseni_povoleno;

    public Objednavky() {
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

    public int getPocet_kusu_objednano() {
        return pocet_kusu_objednano;
    }

    public void setPocet_kusu_objednano(int pocet_kusu_objednano) {
        this.pocet_kusu_objednano = pocet_kusu_objednano;
    }

    public int getPocet_kusu_v_burze() {
        return pocet_kusu_v_burze;
    }

    public void setPocet_kusu_v_burze(int pocet_kusu_v_burze) {
        this.pocet_kusu_v_burze = pocet_kusu_v_burze;
    }

    public boolean isBurza_povolena() {
        return burza_povolena;
    }

    public void setBurza_povolena(boolean burza_povolena) {
        this.burza_povolena = burza_povolena;
    }

    public boolean isZruseni_povoleno() {
        return zruseni_povoleno;
    }

    public void setZruseni_povoleno(boolean zruseni_povoleno) {
        this.zruseni_povoleno = zruseni_povoleno;
    }

}
