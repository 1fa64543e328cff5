/*
 * Holds two strings, two Double amounts, an array of Vydejna and a token string, through plain
 * getters and setters with no checks. The setter stores the array reference itself and the getter
 * returns that same reference, so a change made through one caller's reference shows up for all.
 * Unset fields read back as null.
 */
package cz.telroto.ic4a;

public class StravnikInfo {
    private String jmeno;
    private String prijmeni;
    private Double kredit;
    private Double minZustatek;
    private Vydejna[] vydejny;
    private String token;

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

    public Double getMinZustatek() {
        return minZustatek;
    }

    public void setMinZustatek(Double minZustatek) {
        this.minZustatek = minZustatek;
    }
}
