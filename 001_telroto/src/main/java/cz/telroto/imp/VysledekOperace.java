/*
 * Holds the outcome of an IMP operation: a numeric return code and its text, both taken from
 * IMP.properties.
 */
package cz.telroto.imp;

/**
 * Struktura, kterou vracev IMP webové služba, aby bylo možno vyčíst informace,
 * o návratovém kódů nebo i popisem.
 *
 */
public class VysledekOperace {
    /**
     * Keeps 0, with popis null, when IMP.properties fails to load, because no code is assigned
     * then.
     */
    private int navratovy_kod;
    private String popis;

    /**
     * return návratový kód
     */
    public int getNavratovy_kod() {
        return navratovy_kod;
    }

    /**
     * Nastaví návratový kód
     * @param navratovy_kod 
     */
    public void setNavratovy_kod(int navratovy_kod) {
        this.navratovy_kod = navratovy_kod;
    }

    /**
     * literární popis návratového kod
     */
    public String getPopis() {
        return popis;
    }
    /**
     * nastaví literární popis návratového kódu
     * @param popis 
     */
    public void setPopis(String popis) {
        this.popis = popis;
    }
}
