package com.game.earnmoney.scratchforcash.utils;

/**
 * Transaction record; setTitle and getTitle read and write the payment field.
 */
public class DataTransaction {
    private String id;
    /**
     * Defaults to empty strings so unset values display as blank rather than null.
     */
    private String payment = "";
    private String dttime = "";
    private String approve = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.payment = title;
    }

    public String getTitle() {
        return payment;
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
