/*
 * Formats, parses and compares calendar dates held as strings in SimpleDateFormat patterns. Each
 * method builds its own SimpleDateFormat and Calendar, so calls share no state. Weekday names come
 * from Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, mapped to Chinese suffixes. Most
 * parse failures are caught and printed: the weekday methods then give today's weekday,
 * getFormatDate returns its input and compareDate returns 0, while daysBetween lets ParseException
 * reach the caller.
 */
package com.norvavel.ule.lifepay.ule.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期相关工具类
 *
 * @ClassName: DateUtils
 */
public class DateUtils {

    /**
     * 获取当前日期，第一个参数为M月d日格式，第二个参数为 yyyyMMdd格式，第三个参数为yyyy-MM-dd E格式 第四个参数为E（当前星期）
     *
     * @return String[]
     * @Title: getNowDate
     */
    public static String[] getNowDate() {
        // All six strings are formatted from this one Date, so they describe the same instant.
        Date currentTime = new Date();
        // Six slots: 0 is M月d日, 1 is yyyyMMdd, 2 is yyyy-MM-dd followed by a space and the 星期
        // name, 3 is the 星期 name alone, 4 is yyyy-MM-dd and 5 is yyyy/MM/dd.
        String[] dayNowArray = new String[6];
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatter_week = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter_new = new SimpleDateFormat("yyyy/MM/dd");
        String dayNow = formatter.format(currentTime);
        String dayNow1 = formatter_year.format(currentTime);
        String dayNow2 = formatter_week.format(currentTime);
        // The weekday is found by re-parsing the yyyy-MM-dd string, because getWeek only accepts a
        // string.
        String dayNow3 = formatter_week.format(currentTime) + " "
                + getWeek(dayNow2);
        String dayWeek = getWeek(dayNow2);
        String dayNow5 = formatter_new.format(currentTime);
        dayNowArray[0] = dayNow;
        dayNowArray[1] = dayNow1;
        dayNowArray[2] = dayNow3;
        dayNowArray[3] = dayWeek;
        dayNowArray[4] = dayNow2;
        dayNowArray[5] = dayNow5;
        return dayNowArray;

    }

    /**
     * 如果需要调用getWeek（） 方法，因为yyyy-MM-DD 这种格式的日期经常有
     * 于是使用这方法可以防止重复写一个这方法。。针对所有的yyyy-MM-DD 类型
     */
    private static String getWeek(String pDate) {
        // Builds 星期 plus one character, so Sunday gives 星期天.
        String Week = "星期";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, c keeps the current time from getInstance, and today's weekday is
            // returned.
            c.setTime(dateFormat.parse(pDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one of these seven checks matches, because DAY_OF_WEEK is always between 1 and
        // 7.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;

    }

    /**
     * 针对所有的yyyy-MM-DD 类型，第二个参数为日期的格式。例如yyyy-MM-dd，yyyyMMdd等等
     */
    public static String getWeek(String pDate, String pattern) {
        // Uses the same mapping as the private getWeek, but with the 周 prefix and a caller-chosen
        // pattern, so Sunday gives 周天.
        String Week = "周";

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(pDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;

    }


    /**
     * 周一-周日的处理
     */
    public static String getWeekforzhouri(String pDate, String pattern) {
        // Differs from getWeek(String, String) only for Sunday, which gives 周日 instead of 周天.
        String Week = "周";

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(pDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;

    }


    /**
     * @return String
     * @Description: 返回定义好格式的日期
     */
    public static String getFormatDate(String str, String oldformat,
                                       String newformat) {
        String s;
        try {
            // Any failure, including an invalid pattern, returns the original string unchanged.
            Date date = new SimpleDateFormat(oldformat).parse(str);
            s = new SimpleDateFormat(newformat).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            s = str;
        }
        return s;
    }

    /**
     * 得到指定日期的前一天 (已知yyyyMMdd 格式的日期),
     * 第一个参数是M月d日格式，第二个参数是yyyyMMdd格式
     *
     * @param specifiedDay
     * @return
     */
    public static String[] getDayBefore(String specifiedDay) {
        String[] beforeArray = new String[2];
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyyMMdd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar is lenient by default, so setting day-of-month to day - 1 on the 1st rolls back
        // to the last day of the previous month.
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);
        String dayBefore_format = new SimpleDateFormat("M月d日").format(c.getTime());
        String dayBefore_year = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        beforeArray[0] = dayBefore_format;
        beforeArray[1] = dayBefore_year;
        return beforeArray;
    }

    /**
     * 得到指定日期的后一天 (已知format 格式的日期), 第一个参数是M月d日格式，第二个参数是yyyyMMdd格式
     * 第三个参数是 yyyy/MM/dd格式
     *
     * @param specifiedDay
     * @return
     */
    public static String[] getDayAfter(String specifiedDay, String format) {
        String[] dayAfterArray = new String[3];
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat(format).parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Setting day + 1 past the end of the month rolls over to the 1st of the next month. The
        // format argument only governs parsing; the three outputs always use fixed patterns.
        c.set(Calendar.DATE, day + 1);
        String dayBefore_format = new SimpleDateFormat("M月d日").format(c.getTime());
        String dayBefore_year = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        String dayBefore_year2 = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
        dayAfterArray[0] = dayBefore_format;
        dayAfterArray[1] = dayBefore_year;
        dayAfterArray[2] = dayBefore_year2;
        return dayAfterArray;
    }

    /**
     * 比较两个日期的大小
     *
     * @param date1
     * @param date2
     * @param format
     * @return 前者大于后者，返回1；前者小于后者，返回-1；相同返回0；
     */
    public static int compareDate(String date1, String date2, String format) {
        // Starts at 0, so a parse failure reports the two dates as equal.
        int i = 0;
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            // Compares milliseconds, so with a pattern that has no time fields, two strings for
            // the same day compare equal.
            if (dt1.getTime() > dt2.getTime()) {
                i = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                i = -1;
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        return i;
    }

    /**
     * Throws ParseException instead of catching it. The result is negative when bdate is earlier
     * than smdate, and Integer.parseInt throws NumberFormatException if the count does not fit in
     * an int.
     */
    public static int daysBetween(String smdate, String bdate, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Long division truncates toward zero, so a gap of 36 hours gives 1.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 计算两个日期之间相差的天数（stype为1时为月数，为2时为年数）
     *
     * @param startDay 较小的时间
     * @param endDay   较大的时间，为null时取当前日期
     * @param stype    计算类型
     * @return 相差数
     */
    public static int betweenDate(String startDay, String endDay, int stype) {
        // Counts by stepping c1 forward one unit at a time until it passes c2. With stype 1 it
        // steps months on yyyyMM strings; with any other value it steps days on yyyyMMdd strings,
        // and stype 2 then turns the days into years.
        int n = 0;
        String[] ss = new String[]{"天", "月", "年"};
        String formatStyle = "";
        if (stype == 1) {
            formatStyle = "yyyyMM";
        } else {
            formatStyle = "yyyyMMdd";
        }
        if (endDay == null) {
            // A null endDay becomes today in yyyyMMdd form. The yyyyMM pattern of stype 1 still
            // reads it, because parse ignores trailing text.
            endDay = getCurrentDate("yyyyMMdd");
        }
        DateFormat df = new SimpleDateFormat(formatStyle);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(startDay));
            c2.setTime(df.parse(endDay));
        } catch (Exception e3) {
            // If parsing fails, any calendar not yet set keeps the current time, so the count is
            // taken against now.
            System.out.println("wrong occured");
        }
        // The loop also counts the start unit itself, hence the n - 1 below: from day 1 to day 3
        // of a month, n reaches 3 and the result is 2.
        while (!c1.after(c2)) {
            n++;
            if (stype == 1) {
                c1.add(Calendar.MONTH, 1);
            } else {
                c1.add(Calendar.DATE, 1);
            }
        }
        // If startDay is after endDay, the loop never runs and the result is -1, or 0 after the
        // stype 2 division.
        n = n - 1;
        if (stype == 2) {
            // Integer division, so 730 days gives 2 and 729 gives 1.
            n = n / 365;
        }
        return n;
    }

    public static String getCurrentDate(String format) {
        Calendar day = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment.
        day.add(Calendar.DATE, 0);
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(day.getTime());
    }

}
