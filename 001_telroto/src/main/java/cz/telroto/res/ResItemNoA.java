/*
 * Holds one order as a terminal result, filled by setters: id, meal symbol, priority, availability
 * and a display time. Ordering compares priority only, so items with equal priority compare as 0.
 * A stable sort such as Collections.sort keeps such items in the order they were added.
 */
package cz.telroto.res;

import java.util.Date;

/**
 * Objednavka stravnika, kterou ted na tomto terminalu vydat nelze (mimo cas vydeje nebo uz
 * vydana). Sorted like ResItem, by ascending priority only.
 */
public class ResItemNoA implements Comparable<ResItemNoA> {
    private Integer id;
    private String mealSymb;
    private int priority;
    private boolean available;
    private Date timeDisplay;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    /**
     * Boxes the primitive field, so it never returns null; before setPriority is called it reads
     * 0.
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * A null priority (no template found) throws NullPointerException, as ResItem.setPriority
     * does when it is passed one.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public Date getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(Date timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    /**
     * Integer.compare avoids the overflow that subtracting two priorities could cause. For
     * priorities 2 and 5 it returns a negative number, so 2 sorts first.
     */
    public int compareTo(ResItemNoA t) {
        return Integer.compare(priority, t.priority);
    }
}
