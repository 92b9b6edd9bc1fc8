package com.game.earnmoney.scratchforcash.utils;

/**
 * One answered quiz question, marked "Correct", "Wrong" or "Missed".
 */
public class DataQuiz {
    /**
     * This is plain text. The quiz tests set exactly "Correct", "Wrong" or "Missed", matched by
     * spelling and case.
     */
    private String message = "";

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
