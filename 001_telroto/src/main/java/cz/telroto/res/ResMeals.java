/*
 * Wraps the array of meals with a creation date, a state string, a token and a password, all set
 * by the caller. getMealsInfo flattens the array into one string built from each meal's values, in
 * array order.
 */
package cz.telroto.res;

import java.util.Arrays;
import java.util.Date;
import java.util.ListIterator;

/**
 * Seznam jidel vydavanych ted na terminalu (getMeals) s poctem kusu, ktere zbyva vydat.
 */
public class ResMeals {
    private ResMeal[] resMeals;
    private Date dateCreate;
    private String state;
    private String token;
    private String password;

    public ResMeal[] getResMeals() {
        return resMeals;
    }

    public void setResMeals(ResMeal[] resMeals) {
        this.resMeals = resMeals;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Joins name, rtrSymb and count of every meal with no separators, as ResOrder.getItemsInfo
     * joins its items. A null resMeals throws NullPointerException.
     */
    public String getMealsInfo() {
        String resU = "";
        ResMeal res = null;
        // Arrays.asList gives a fixed-size view over the array, so the loop reads the caller's
        // array directly. The raw ListIterator needs the cast below. An empty array leaves the
        // result as "".
        ListIterator listIterSETACK = Arrays.asList(this.getResMeals()).listIterator();
        while (listIterSETACK.hasNext()) {
            res = (ResMeal) listIterSETACK.next();
            // For meals (Soup, A, 2) and (Steak, B, 1) the result is SoupA2SteakB1. String
            // concatenation turns a null name or symbol into the text null.
            resU = resU + res.getName() + res.getRtrSymb() + res.getCount();
        }
        return resU;
    }
}
