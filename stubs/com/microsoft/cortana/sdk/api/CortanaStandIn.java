// Stand-in control of the Cortana SDK (sign-in and voice service, not rebuilt): what a test or the start command
// gives the service. It stays signed out until signIn() is called, recognises nothing by itself and hands back only
// the answers, tips and proactive answers given here (the start command may give one answer as -Dcortana.answer=JSON).
package com.microsoft.cortana.sdk.api;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CortanaStandIn {
    static final LinkedList<String> answers = new LinkedList<>();
    static final List<CortanaAnswer> proactiveAnswers = new ArrayList<>();
    static CortanaTip tip;

    /** Signs the account in, completing a sign-in or sign-up that is waiting for the user. */
    public static void signIn() {
        CortanaManager.getInstance().completeSignIn();
    }

    /** The payload JSON the service hands back to the next voice or text query. */
    public static void giveAnswer(String payload) {
        answers.add(payload);
    }

    public static void giveTip(CortanaTip value) {
        tip = value;
    }

    public static void giveProactiveAnswer(CortanaAnswer answer) {
        proactiveAnswers.add(answer);
    }

    /** Signed out, nothing given. */
    public static void reset() {
        answers.clear();
        proactiveAnswers.clear();
        tip = null;
        CortanaManager.getInstance().signOut();
    }

    public static String nextAnswer() {
        if (answers.isEmpty()) {
            return System.getProperty("cortana.answer");
        }
        return answers.poll();
    }

    public static CortanaTip getTip() {
        return tip;
    }

    public static List<CortanaAnswer> getProactiveAnswers() {
        return new ArrayList<>(proactiveAnswers);
    }
}
