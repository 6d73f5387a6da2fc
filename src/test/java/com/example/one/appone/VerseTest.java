/*
 * Checks convert on a single phrase and on two phrases of unequal length.
 */
package com.example.one.appone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VerseTest {
    @Test
    public void phrasesBecomeColumnsFromRightToLeft() {
        assertEquals("白\n日\n依", new Verse().convert("白日依"));
        assertEquals("黄白\n河日\n入依\n海\u3000", new Verse().convert("白日依 黄河入海"));
    }
}
