/*
 * Mutable holder combining a status string, a Double amount, a token and arrays of ZmenyObjednavek
 * and Jidelnicek, each stored and returned without checks.
 */
package cz.telroto.ic4a;

public class VysledekObjednavky {

    private String stav;
    private Double kredit;
    /**
     * Both arrays start null and are kept by reference; an empty array and an unset one are
     * distinct states that callers may need to tell apart.
     */
    private ZmenyObjednavek zmenyObj[];
    private String token;
    private Jidelnicek jidelnicek[];

    public VysledekObjednavky() {
    }

    public ZmenyObjednavek[] getZmenyObj() {
        return zmenyObj;
    }

    public void setZmenyObj(ZmenyObjednavek[] zmenyObj) {
        this.zmenyObj = zmenyObj;
    }

    public String getStav() {
        return stav;
    }

    public void setStav(String stav) {
        this.stav = stav;
    }

    public Double getKredit() {
        return kredit;
    }

    public void setKredit(Double kredit) {
        this.kredit = kredit;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Jidelnicek[] getJidelnicek() {
        return jidelnicek;
    }

    public void setJidelnicek(Jidelnicek[] jidelnicek) {
        this.jidelnicek = jidelnicek;
    }
}
