/*
 * Mutable holder of three ints matching the id_chod and two count fields of Objednavky, without
 * its Date or boolean flags; unset values read as 0, so a zero count and a never-set count look
 * the same.
 */
package cz.telroto.ic4a;

public class ZmenyObjednavek {

    private int id_chod;
    private int pocet_kusu_objednano;
    private int pocet_kusu_v_burze;

    public ZmenyObjednavek() {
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
}
