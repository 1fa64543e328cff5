/*
 * Transfer object for the result of an issue call, set field by field: a boolean outcome, a token,
 * a password and coutMeals. The boolean reads false until setResult is called, while coutMeals
 * stays null unless it is set.
 */
package cz.telroto.res;

import java.math.BigDecimal;

/**
 * Vysledek vydeje (setOrd): result, the count of pieces still to issue when asked for, and the
 * signed answer.
 */
public class ResResult {
    private boolean result;
    private String token;
    private String password;
    private BigDecimal coutMeals;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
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

    public BigDecimal getCoutMeals() {
        return coutMeals;
    }

    public void setCoutMeals(BigDecimal coutMeals) {
        this.coutMeals = coutMeals;
    }
}
