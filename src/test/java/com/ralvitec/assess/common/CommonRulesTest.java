/*
 * Pins VersionUtils.compareVersion. Parts compare as numbers, so 1.10.0 beats 1.9.3, a missing
 * part counts lower, and an empty version sorts below 1.0.
 */
package com.ralvitec.assess.common;

import static org.junit.Assert.assertEquals;

import com.ralvitec.assess.util.VersionUtils;

import org.junit.Test;

/** The version rule that the update job rests on. */
public class CommonRulesTest {

    @Test
    public void compareVersionComparesNumbersPartByPart() {
        assertEquals(1, VersionUtils.compareVersion("1.10.0", "1.9.3"));
        assertEquals(-1, VersionUtils.compareVersion("1.2", "1.3"));
        assertEquals(-1, VersionUtils.compareVersion("2.0", "2.0.1"));
        assertEquals(-1, VersionUtils.compareVersion("", "1.0"));
    }
}
