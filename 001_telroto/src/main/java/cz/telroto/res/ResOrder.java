/*
 * Carries one customer's order: personal data, state, account, two item arrays, an item state, a
 * size, and the token and password that go with it. The arrays are stored and returned as the same
 * references, so changes made through a getter's result show in the order. getItemsInfo walks
 * ordItem to build one string from its items.
 */
package cz.telroto.res;

import java.util.Arrays;
import java.util.ListIterator;

public class ResOrder {
    private String name;
    private String surname;
    private String state; // stav objednavky
    private Double account;
    private ResItem[] ordItem;
    private ResItemNoA[] ordItemAll;
    private int ordItemState;
    private int mealSize;

    private String token;
    private String password;

    public Double getAccount() {
        return account;
    }

    public void setAccount(Double account) {
        this.account = account;
    }

    public ResItem[] getOrdItem() {
        return ordItem;
    }

    public void setOrdItem(ResItem[] item) {
        this.ordItem = item;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public int getOrdItemState() {
        return ordItemState;
    }

    public void setOrdItemState(int ordItemState) {
        this.ordItemState = ordItemState;
    }

    public int getMealSize() {
        return mealSize;
    }

    public void setMealSize(int mealSize) {
        this.mealSize = mealSize;
    }

    public ResItemNoA[] getOrdItemAll() {
        return ordItemAll;
    }

    public void setOrdItemAll(ResItemNoA[] ordItemAll) {
        this.ordItemAll = ordItemAll;
    }

    /**
     * Appends the id, name and rtrSymb of each ordItem entry with no separator, so id 5, name X
     * and rtrSymb A add 5XA. An empty array yields an empty string, a null array or null element
     * throws NullPointerException, and a null name or rtrSymb adds the text null.
     */
    public String getItemsInfo() {
        String resU = "";
        ResItem res = null;
        ListIterator listIterSETACK = Arrays.asList(this.getOrdItem()).listIterator();
        while (listIterSETACK.hasNext()) {
            res = (ResItem)listIterSETACK.next();
            resU = resU + res.getId() + res.getName() + res.getRtrSymb();
        }
        return resU;
        
    }

    
}
