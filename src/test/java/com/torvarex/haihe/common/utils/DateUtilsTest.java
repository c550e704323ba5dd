/*
 * Pins down two DateUtils helpers. isDateAfter is true when either date is null or the first is
 * not after the second. getListTime lists each calendar day from the first date through the last
 * as yyyy-MM-dd strings, regardless of the time of day.
 */
package com.torvarex.haihe.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void isDateAfterHoldsForMissingDatesAndOrderedRanges() {
        Date earlier = DateUtils.string2date("2024-03-01 08:00:00");
        Date later = DateUtils.string2date("2024-03-02 08:00:00");
        assertTrue(DateUtils.isDateAfter(null, null));
        assertTrue(DateUtils.isDateAfter(null, later));
        assertTrue(DateUtils.isDateAfter(earlier, null));
        assertTrue(DateUtils.isDateAfter(earlier, earlier));
        assertTrue(DateUtils.isDateAfter(earlier, later));
        assertFalse(DateUtils.isDateAfter(later, earlier));
    }

    @Test
    void getListTimeGivesEveryDayInclusive() {
        Date from = DateUtils.string2date("2024-02-28 15:30:00");
        Date to = DateUtils.string2date("2024-03-01 01:00:00");
        // The range spans a leap day: an afternoon start and an early-morning end still give three
        // whole days, the leap day included.
        assertEquals(List.of("2024-02-28", "2024-02-29", "2024-03-01"), DateUtils.getListTime(from, to));
    }
}
