/*
 * Maps Cortana action-name strings to internal int action types with one static switch. Answer
 * domains get 1 to 10 and 13, calendar queries 11, calls 12 and local tips 14. Text message, open
 * app and alarm review get the negative codes -101 to -103, and every other name maps to -1.
 */
package com.telbenex.thirdsdk.cortana.controller;

public class ActionTypeMapper {
    /**
     * Cortana服务器传送的actionName到内部使用的actionType的对应表
     *
     * @return action type int
     */
    public static int toActionType(String actionName) {
        // A switch on a String calls hashCode on it, so a null actionName throws
        // NullPointerException. Matching is exact and case-sensitive.
        switch (actionName) {
            case "action://Client/AnswerDomain/Chitchat":
                return 1;
            case "action://Client/AnswerDomain/Weather":
                return 2;
            case "action://Client/AnswerDomain/News":
                return 3;
            case "action://Client/AnswerDomain/Movie":
                return 4;
            case "action://Client/AnswerDomain/Sports":
                return 5;
            case "action://Client/AnswerDomain/Translation":
                return 6;
            case "action://Client/AnswerDomain/Places":
                return 7;
            case "action://Client/AnswerDomain/Flights":
                return 8;
            case "action://Client/AnswerDomain/Fact":
                return 9;
            case "action://Client/AnswerDomain/Finance":
                return 10;
            case "action://Calendar/QueryAppointment":
                return 11;
            case "action://Communication/Call":
                return 12;
            case "action://Client/AnswerDomain/Cat3b":
                return 13;
            case "action://Local/localtips":
                return 14;
            case "action://Communication/TextMessage":
                return -101;
            case "action://Client/AnswerDomain/OpenAPP":
                return -102;
            case "action://Alarm/Review":
                return -103;
            // Unknown names, including ones that differ only in case, map to -1.
            default:
                return -1;
        }
    }
}
