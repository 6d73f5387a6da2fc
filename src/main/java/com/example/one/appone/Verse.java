/*
 * Turns a line of space-separated phrases into rows of text: row i holds the i-th character of
 * every phrase, last phrase first.
 */
package com.example.one.appone;

/**
 * Lays a verse out the traditional vertical way: each space-separated phrase is a column read
 * from top to bottom, the first phrase on the right.
 */
public class Verse {
    public String convert(String verse) {
        // Splitting on a single space means two spaces in a row give an empty phrase, which
        // becomes a column of full-width spaces; an empty verse gives no rows and an empty result.
        String[] phrases = verse.split(" ");
        int rows = 0;
        for (String phrase : phrases) {
            rows = Math.max(rows, phrase.length());
        }
        StringBuilder result = new StringBuilder();
        // With "白日依 黄河入海" there are 4 rows, row 0 is "黄白" and row 3 is "海" plus a full-width
        // space.
        for (int row = 0; row < rows; row++) {
            if (row > 0) {
                result.append('\n');
            }
            // The leftmost column is the last phrase. A shorter column gets a full-width space.
            for (int column = phrases.length - 1; column >= 0; column--) {
                String phrase = phrases[column];
                result.append(row < phrase.length() ? phrase.charAt(row) : '\u3000');
            }
        }
        return result.toString();
    }
}
