package com.ixdefen.mfmuser;

/**
 * Capitalises the first letter of every word of a name, lower-casing the rest.
 */
public class textCapitalized {
    public static String changeCapitalized(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }
}
