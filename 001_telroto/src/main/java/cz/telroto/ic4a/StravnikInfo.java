/*
 * Mutable holder of two name strings, a Double amount, a Vydejna array and a token string, set and
 * read field by field without validation.
 */
package cz.telroto.ic4a;

public class StravnikInfo {

    private String jmeno;
    private String prijmeni;
    private Double kredit;
    /**
     * Held by reference; because Vydejna implements Comparable, Arrays.sort on this array orders
     * entries by poradi, then id.
     */
    private Vydejna vydejny[];
    private String token;

    public StravnikInfo() {
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public Double getKredit() {
        return kredit;
    }

    public void setKredit(Double kredit) {
        this.kredit = kredit;
    }

    public Vydejna[] getVydejny() {
        return vydejny;
    }

    public void setVydejny(Vydejna[] vydejny) {
        this.vydejny = vydejny;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
