/*
 * Holds one coin-history row as plain strings. Title, coins and dttime start empty rather than
 * null, so a row whose fields were never set still returns empty text.
 */
package com.game.earnmoney.scratchforcash.utils;

/**
 * One coin-history entry: what earned the coins, how many and when.
 */
public class DataCoins {
    private String id;
    private String title = "";
    /**
     * Coins are kept as text, not as a number, so any sum over rows has to parse each value first.
     */
    private String coins = "";
    private String dttime = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCoins() {
        return coins;
    }

    public void setDttime(String dttime) {
        this.dttime = dttime;
    }

    public String getDttime() {
        return dttime;
    }
}
