/*
 * Holds one diner found by a search as ten strings set by the caller, from code and names to
 * organization and the p_number, r_number and v_symbol values. compareTo decides the order of a
 * search result list. No other field takes part in it, so two items with equal surname and name
 * compare as 0 even when their codes differ.
 */
package cz.telroto.res;

/**
 * Stravnik nalezeny v getSearchList. Sorted by surname, then by name.
 */
public class ResSearchItem implements Comparable<ResSearchItem> {
    private String code;
    private String name;
    private String surname;
    private String category;
    private String group;
    private String mclass;
    private String organization;
    private String p_number;
    private String r_number;
    private String v_symbol;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMclass() {
        return mclass;
    }

    public void setMclass(String mclass) {
        this.mclass = mclass;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getP_number() {
        return p_number;
    }

    public void setP_number(String p_number) {
        this.p_number = p_number;
    }

    public String getR_number() {
        return r_number;
    }

    public void setR_number(String r_number) {
        this.r_number = r_number;
    }

    public String getV_symbol() {
        return v_symbol;
    }

    public void setV_symbol(String v_symbol) {
        this.v_symbol = v_symbol;
    }

    /**
     * getSearchList fills name and surname with "" when they are missing, so neither is null here.
     */
    public int compareTo(ResSearchItem t) {
        // String.compareTo compares UTF-16 code units rather than using a locale collation. Upper
        // case therefore sorts before lower case, and accented letters sort after z: Zeman comes
        // before Čech because 'Z' is 0x5A and 'Č' is 0x10C.
        int lastCmp = surname.compareTo(t.surname);
        // The name breaks a tie in surnames, so Adams Ann sorts before Adams Bob.
        return (lastCmp != 0 ? lastCmp : name.compareTo(t.name));
    }
}
