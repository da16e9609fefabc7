package com.fenribex.view.fragments;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The first instant of a year and month in the default time zone. The constructor starts at the
 * current month, and the step methods change the value in place and return this so calls can be
 * chained.
 */
class HistoryFragment$MonthStartTime {

    private int year;
    private int month;

    public HistoryFragment$MonthStartTime() {
        Calendar cal = GregorianCalendar.getInstance();
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH);
    }

    /**
     * Starts at now, then overwrites both fields. Changing the copy leaves the original unchanged.
     */
    public HistoryFragment$MonthStartTime copy() {
        HistoryFragment$MonthStartTime that = new HistoryFragment$MonthStartTime();
        that.year = this.year;
        that.month = this.month;
        return that;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryFragment$MonthStartTime that = (HistoryFragment$MonthStartTime) o;

        return this.year == that.year && this.month == that.month;
    }

    public Date getDate() {
        return new GregorianCalendar(year, month, 1).getTime();
    }

    @Override
    public int hashCode() {
        // Matches equals: for example, year 2020 and month 5 give 62625.
        return year * 31 + month;
    }

    public HistoryFragment$MonthStartTime nextMonth() {
        int next = month + 1;

        // Months are zero-based as in Calendar, so 11 (December) rolls over to 0 of the next year.
        if (next > 11) {
            ++year;
            next = 0;
        }

        month = next;
        return this;
    }

    public HistoryFragment$MonthStartTime previousMonth() {
        int prev = month - 1;

        if (prev < 0) {
            --year;
            prev = 11;
        }

        month = prev;
        return this;
    }

}
