/*
 * Each test calls the static checks in StringUtils and DateUtils directly, with inputs to accept
 * and inputs to refuse. None of them needs the database or the event bus.
 */
package com.dalverix.mvms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalverix.mvms.local.table.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The checks the account, router and device screens run on what is typed, and the date texts
 * that go from an alarm to its playback search; each with an input it must refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class FormChecksTest {

    @Test
    public void accountFormChecks() {
        assertTrue(StringUtils.isAlphanumeric("alice01"));
        // An underscore is enough to fail the alphanumeric check.
        assertFalse(StringUtils.isAlphanumeric("alice_01"));
        assertTrue(StringUtils.isEmail("alice.b@mail.example.com"));
        // A domain with no dot is refused, and the next line refuses a space in place of the at
        // sign.
        assertFalse(StringUtils.isEmail("alice@example"));
        assertFalse(StringUtils.isEmail("alice example.com"));
        assertTrue(StringUtils.isNonBlankWords("pass word1"));
        assertFalse(StringUtils.isNonBlankWords(" password1"));
        assertTrue(StringUtils.isStrongPassword("secret123"));
        // Letters alone and digits alone are both refused, while secret123 mixes the two and
        // passes.
        assertFalse(StringUtils.isStrongPassword("secretpassword"));
        assertFalse(StringUtils.isStrongPassword("12345678"));
    }

    @Test
    public void addressChecks() {
        assertTrue(StringUtils.isIpAddress("192.168.1.254"));
        // The last part, 256, is out of range, and the next line is one part short.
        assertFalse(StringUtils.isIpAddress("192.168.1.256"));
        assertFalse(StringUtils.isIpAddress("192.168.1"));
        assertTrue(StringUtils.isNumericCode("0420"));
        assertFalse(StringUtils.isNumericCode("04a0"));
        // Twelve hex digits come back uppercased and split into pairs with colons; a suffix after
        // a slash is kept, and a host name is returned unchanged.
        assertEquals("02:D0:A1:00:00:01", StringUtils.formatMacAddress("02d0a1000001"));
        assertEquals("02:D0:A1:00:00:01/2", StringUtils.formatMacAddress("02D0A1000001/2"));
        assertEquals("cam.example.com", StringUtils.formatMacAddress("cam.example.com"));
        // Router screens list the devices found by address, numerically.
        List<String> found = new ArrayList<>(Arrays.asList("192.168.1.100", "192.168.1.9", "192.168.1.10"));
        // Plain string order would give .10, .100, .9, so compareVersion must compare each
        // dot-separated part as a number.
        found.sort(StringUtils::compareVersion);
        assertEquals(Arrays.asList("192.168.1.9", "192.168.1.10", "192.168.1.100"), found);
    }

    @Test
    public void alarmTimeTextLeadsBackToItsSecond() {
        long second = 1718000000L;
        AlarmInfo alarm = new AlarmInfo();
        alarm.setTime(second);
        assertEquals(second, DateUtils.parseToUnixSeconds(alarm.getTimeStr()));
        // formatDateTime takes milliseconds, hence second * 1000, while the parser returns
        // seconds.
        assertEquals(second, DateUtils.parseToUnixSeconds(DateUtils.formatDateTime(second * 1000)));
        // February 30 is refused, not rolled over into March, and a time with no date is refused
        // too.
        assertEquals(-1, DateUtils.parseToUnixSeconds("2024/02/30 10:00:00"));
        assertEquals(-1, DateUtils.parseToUnixSeconds("10:00:00"));
        assertEquals(-1, DateUtils.parseToUnixSeconds(""));
    }
}
