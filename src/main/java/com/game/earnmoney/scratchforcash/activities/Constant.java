/*
 * Holds app-wide settings as mutable static fields: ad unit ids, the backend base URL with the
 * endpoint names appended to it, and runtime flags that other classes read and rewrite. EarnCode,
 * for example, checks ADDDATA and IS_FULL_ADS_RUNNABLE before loading ads and resets fields when
 * its timer ends.
 */
package com.game.earnmoney.scratchforcash.activities;

import com.game.earnmoney.scratchforcash.utils.DataQuiz;

import java.util.ArrayList;

public class Constant {

    public static String ADS_ID = "YOUR_ADMOB_APP_ID";
    public static String BANNER_ADS = "YOUR_BANNER_AD_UNIT_ID";
    public static String G_INTERSTITIAL_ADS = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String REWARD_ADS = "YOUR_REWARDED_AD_UNIT_ID";
    public static String NATIVE_ADS = "YOUR_NATIVE_AD_UNIT_ID";

    /**
     * The endpoint names below are appended to this, e.g. BASE_URL + COINS_HISTORY in
     * CoinsActivity, so it must end with a slash.
     */
    public static String BASE_URL = "https://backend.example/scratch/";
    public static String CHANGE_PASSWORD = "ChangePassword.php";
    public static String FORGOT_PASSWORD = "ForgotPassword.php";
    public static String COINS_HISTORY = "getCoinHistory.php";
    public static String REFERRAL_HISTORY = "getReferralHistory.php";
    public static String SCOREBOARD = "getScoreBoard.php";
    public static String TRANSACTION_HISTORY = "getTransaction.php";
    public static String USER_DATA = "getUserData.php";
    public static String SIGN_IN = "Login.php";
    public static String SIGN_UP = "Register.php";
    public static String WITHDRAW = "Payout.php";
    public static String REFERRAL_CODE = "PromoCode.php";
    public static String EDIT_SPIN = "UpdateCoinsSpin.php";
    public static String EDIT_QUIZ = "UpdateCoinsQuiz.php";
    public static String EDIT_SCRATCH = "UpdateCoinsScratch.php";
    public static String DAILY_CHECK = "DailyCheckIn.php";
    public static String EDIT_PROFILE = "UpdateProfile.php";

    /**
     * Banner and interstitial ads are requested only while this equals "Yes".
     */
    public static String ADDDATA = "Yes";
    public static int CHANGE_SCREEN_TIME_OUT = 500;
    public static int QUESTION_COUNTER = 1;
    public static int SPIN_VALUE = 5;
    public static String PHONE_NUMBER = "";
    public static ArrayList<DataQuiz> answeredQuestions = new ArrayList<>();

    /**
     * Interstitials load only in the state "onWork"; EarnCode's timer turns "offWork" back into
     * "onWork" after ADS_TIMER milliseconds.
     */
    public static String IS_FULL_ADS_RUNNABLE = "onWork";
    public static int ADS_TIMER = 10000;

}
