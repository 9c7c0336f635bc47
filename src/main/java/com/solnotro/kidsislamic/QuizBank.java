/*
 * Maps a quiz bank key to its QuizData question array and to its display title. Both lookups
 * compare against literal strings with equals, so a null key is handled without error. A null or
 * unknown key gets the general question bank but the generic title "Quiz".
 */
package com.solnotro.kidsislamic;

/** Registry of quiz banks by key. */
public class QuizBank {
    public static String[][] get(String bankKey) {
        if ("QUIZ_GENERAL".equals(bankKey)) return QuizData.QUIZ_GENERAL;
        if ("QUIZ_NAMAZ".equals(bankKey))   return QuizData.QUIZ_NAMAZ;
        if ("QUIZ_SEERAT".equals(bankKey))  return QuizData.QUIZ_SEERAT;
        if ("QUIZ_QURAN".equals(bankKey))   return QuizData.QUIZ_QURAN;
        if ("QUIZ_FAMILY".equals(bankKey))  return QuizData.QUIZ_FAMILY;
        if ("MATH".equals(bankKey))         return QuizData.MATH;
        // This fallback means get never returns null for the keys it checks. It can only hand back
        // whatever array QuizData holds for the general bank.
        return QuizData.QUIZ_GENERAL;
    }

    public static String titleOf(String bankKey) {
        if ("QUIZ_GENERAL".equals(bankKey)) return "Islamic Quiz";
        if ("QUIZ_NAMAZ".equals(bankKey))   return "Prayer Quiz";
        if ("QUIZ_SEERAT".equals(bankKey))  return "Seerat Quiz";
        if ("QUIZ_QURAN".equals(bankKey))   return "Quran Quiz";
        if ("QUIZ_FAMILY".equals(bankKey))  return "Family Quiz";
        if ("MATH".equals(bankKey))         return "Islamic Math Game";
        // This is reached for any unmatched key, including ones that get() has already redirected
        // to the general bank.
        return "Quiz";
    }
}
