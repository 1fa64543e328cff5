/*
 * Wraps a search request: a list of ResSearchItem entries with a token and password, plus a string
 * built from the entries' codes.
 */
package cz.telroto.res;

import java.util.Arrays;
import java.util.ListIterator;

public class ResSearch {
    private ResSearchItem[] searchList;
    private String token;
    private String password;

    public ResSearchItem[] getSearchList() {
        return searchList;
    }

    public void setSearchList(ResSearchItem[] searchList) {
        this.searchList = searchList;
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
     * Joins the code of each searchList entry in order with no separator; an empty list gives an
     * empty string, while a null list or null entry throws NullPointerException.
     */
    public String getItemsInfo() {
        String resU = "";
        ResSearchItem res = null;
        ListIterator listIterSETACK = Arrays.asList(this.getSearchList()).listIterator();
        while (listIterSETACK.hasNext()) {
            res = (ResSearchItem)listIterSETACK.next();
            resU = resU + res.getCode();
        }
        return resU;

    }


}
