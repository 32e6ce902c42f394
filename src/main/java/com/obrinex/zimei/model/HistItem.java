/*
 * Holds five strings for one record (an id, a name, a sex, a birth date and a birth time), each
 * with a getter and a setter.
 */
package com.obrinex.zimei.model;

public class HistItem {
    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    String histID;
    String histName;
    String histSex;
    String histBDate;
    String histBTime;

    /**
     * Arguments are stored as given, in the order id, name, sex, date, time, and nothing is
     * checked or parsed.
     */
    public HistItem(String id, String name, String sex, String dt, String tm) {
        this.histID = id ;
        this.histName = name ;
        this.histSex = sex;
        this.histBDate = dt;
        this.histBTime = tm;
    }
    public String getHistID() {
        return histID;
    }

    public void setHistID(String histID) {
        this.histID = histID;
    }

    public String getHistName() {
        return histName;
    }

    public void setHistName(String histName) {
        this.histName = histName;
    }

    public String getHistSex() {
        return histSex;
    }

    public void setHistSex(String histSex) {
        this.histSex = histSex;
    }

    public String getHistBDate() {
        return histBDate;
    }

    public void setHistBDate(String histBDate) {
        this.histBDate = histBDate;
    }

    public String getHistBTime() {
        return histBTime;
    }

    public void setHistBTime(String histBTime) {
        this.histBTime = histBTime;
    }


}
