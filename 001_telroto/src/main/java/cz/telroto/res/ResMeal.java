/*
 * Holds one meal line with a name, symbols, a BigDecimal count, a position and a size, and orders
 * meals first by position and then by size.
 */
package cz.telroto.res;

import java.math.BigDecimal;

public class ResMeal implements Comparable<ResMeal> {

    private String name;
    private String rtrSymb;
    private int position;
    private int mealSize;
    private BigDecimal count;
    private String mealSymb;

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRtrSymb() {
        return rtrSymb;
    }

    public void setRtrSymb(String rtrSymb) {
        this.rtrSymb = rtrSymb;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMealSize() {
        return mealSize;
    }

    public void setMealSize(int mealSize) {
        this.mealSize = mealSize;
    }

    /**
     * Compares position first and falls back to mealSize only on a tie: positions 2 and 2 with
     * sizes 1 and 3 give a negative result, while position 1 sorts before position 2 whatever the
     * sizes.
     */
    public int compareTo(ResMeal o) {
        int lastCmp = new Integer(position).compareTo(new Integer(o.position));
        return (lastCmp != 0 ? lastCmp : new Integer(mealSize).compareTo(new Integer(o.mealSize)));       
    }
}
