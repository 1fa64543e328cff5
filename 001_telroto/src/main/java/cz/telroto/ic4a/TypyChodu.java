/*
 * Transfer object pairing a course type's id with its name, with equality based on the id.
 */
package cz.telroto.ic4a;

import java.util.Objects;

/**
 * Typ chodu. Two instances with the same id are equal, so a list keeps each type once.
 */
public class TypyChodu {

    private Integer id;
    private String nazev;

    public TypyChodu() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    /**
     * Objects.hashCode gives 0 for a null id, matching equals. Because nazev is ignored, two
     * instances with the same id but different names are equal.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TypyChodu)) {
            return false;
        }
        return Objects.equals(id, ((TypyChodu) object).id);
    }
}
