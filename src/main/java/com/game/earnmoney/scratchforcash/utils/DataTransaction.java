/*
 * Simple holder for one transaction's id, title, date text and approval value, filled through
 * setters and read by the transaction list adapter.
 */
package com.game.earnmoney.scratchforcash.utils;

/**
 * One withdrawal request as the transaction history lists it.
 */
public class DataTransaction {
    /**
     * Only id starts as null. The other three start as empty strings, so their getters return text
     * unless a setter was given null.
     */
    private String id;
    private String title = "";
    private String dttime = "";
    private String approve = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDttime(String dttime) {
        this.dttime = dttime;
    }

    public String getDttime() {
        return dttime;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public String getApprove() {
        return approve;
    }
}
