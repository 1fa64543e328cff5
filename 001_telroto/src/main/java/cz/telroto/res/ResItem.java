/*
 * Holds one orderable item with its identity, counts, meal markers and a priority, and sorts by
 * that priority so arrays of items can be ordered with the standard sorting calls; ResOrder keeps
 * these in its ordItem array.
 */
package cz.telroto.res;

public class ResItem implements Comparable<ResItem>{
    private String name;
    private int id;
    private String rtrSymb;
    private int countAvailable;
    private int countAll;
    private String mealAttribute;
    private int priority;
    private String mealSymb;
    private int beep;

    public int getBeep() {
        return beep;
    }

    public void setBeep(int beep) {
        this.beep = beep;
    }

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCountAvailable() {
        return countAvailable;
    }

    public void setCountAvailable(int countAvailable) {
        this.countAvailable = countAvailable;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public String getMealAttribute() {
        return mealAttribute;
    }

    public void setMealAttribute(String mealAttribute) {
        this.mealAttribute = mealAttribute;
    }

    public String getRtrSymb() {
        return rtrSymb;
    }

    public void setRtrSymb(String rtrSymb) {
        this.rtrSymb = rtrSymb;
    }
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by priority in ascending order: priority 1 against 3 gives a negative result, so the
     * item with 1 sorts first. Items with equal priority compare as 0 even when every other field
     * differs, and a null argument throws NullPointerException on t.getPriority().
     */
    public int compareTo(ResItem t) {
        return new Integer(priority).compareTo(new Integer(t.getPriority()));
    }

    
    
    
}
