/*
 * Groups several arrays of the package's types, including Chody, Jidelnicek and Objednavky,
 * together with two Boolean flags into one object. Nothing links or checks the arrays against each
 * other; every field is set and read independently through its own setter and getter.
 */
package cz.telroto.ic4a;

public class JidelnicekObjednavky {
    
    /**
     * Each array field is null until its setter runs and is kept by reference, not copied.
     */
    private TypyChodu typy_chodu[];
    private Chody chody[];
    private Jidelnicek jidelnicek[];
    private Alergen alergeny[];
    private Objednavky objednavky[];
    /**
     * Boolean rather than boolean, so an unset flag is null and unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean jedno_jidlo_den;
    private Boolean jedno_jidlo_typchodu;

    public JidelnicekObjednavky() {
    }

    public Boolean getJedno_jidlo_den() {
        return jedno_jidlo_den;
    }

    public void setJedno_jidlo_den(Boolean jedno_jidlo_den) {
        this.jedno_jidlo_den = jedno_jidlo_den;
    }

    public Boolean getJedno_jidlo_typchodu() {
        return jedno_jidlo_typchodu;
    }

    public void setJedno_jidlo_typchodu(Boolean jedno_jidlo_typchodu) {
        this.jedno_jidlo_typchodu = jedno_jidlo_typchodu;
    }

    public TypyChodu[] getTypy_chodu() {
        return typy_chodu;
    }

    public void setTypy_chodu(TypyChodu[] typy_chodu) {
        this.typy_chodu = typy_chodu;
    }

    public Chody[] getChody() {
        return chody;
    }

    public void setChody(Chody[] chody) {
        this.chody = chody;
    }

    public Jidelnicek[] getJidelnicek() {
        return jidelnicek;
    }

    public void setJidelnicek(Jidelnicek[] jidelnicek) {
        this.jidelnicek = jidelnicek;
    }

    public Objednavky[] getObjednavky() {
        return objednavky;
    }

    public void setObjednavky(Objednavky[] objednavky) {
        this.objednavky = objednavky;
    }

    public Alergen[] getAlergeny() {
        return alergeny;
    }

    public void setAlergeny(Alergen[] alergeny) {
        this.alergeny = alergeny;
    }

}
