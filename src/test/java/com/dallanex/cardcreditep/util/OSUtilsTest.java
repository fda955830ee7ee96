/*
 * Checks that OSUtils.getProperty returns the caller's default when the system property is not
 * set.
 */
package com.dallanex.cardcreditep.util;

import static org.junit.Assert.assertEquals;

import com.dallanex.cardcreditep.AppTestCase;

import org.junit.Test;

public class OSUtilsTest extends AppTestCase {

    @Test
    public void getPropertyGivesTheCallersDefaultForAnUndefinedProperty() {
        assertEquals("none", OSUtils.getProperty("ro.cardcreditep.undefined", "none"));
    }
}
