package com.game.earnmoney.scratchforcash.utils;

/**
 * One scoreboard row: the rank shown, the user's name, coins and the date they joined.
 */
public class DataScoreBoard {
    private String id;
    private String title = "";
    /**
     * Coins are an int here, unlike the text coins of DataCoins and DataReferral, and stay 0 until
     * set. The scoreboard test parses the shown value as a whole number.
     */
    private int coins;
    private String dttime = "";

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

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCoins() {
        return coins;
    }

    public void setDttime(String dttime) {
        this.dttime = dttime;
    }

    public String getDttime() {
        return dttime;
    }
}
