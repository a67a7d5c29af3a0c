/*
 * Wraps a Calendar, whose instant and time zone together make the value, and converts it to and
 * from text. Free-form text goes through parseAnyOf, which tries every entry of FORMATS leniently
 * and lets pickMatchingDate choose among the successes. Fixed layouts go through parseWithPattern,
 * which cuts a zone suffix off both pattern and text, turns it into a TimeZone and parses
 * strictly; parseUtcTime only picks that pattern from the text's length. Formatting uses the
 * calendar's zone, toUtc and toLocal return copies, addMillis and addSeconds change this instance,
 * and failures surface as CodedException 202.
 */
package BribeBex;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

class DateTime
{
  /**
   * Order matters: parseAnyOf tries every entry and, when no 'Z'-terminated pattern fits,
   * pickMatchingDate returns the earliest-listed match.
   */
  public static final String FORMATS[] = {
      "EEE, d MMM yy HH:mm:ss Z",
      "EEE, d MMM yyyy HH:mm:ss Z",
      "d MMM yy HH:mm:ss Z",
      "d MMM yyyy HH:mm:ss Z",
      "MM/dd/yyyy HH:mm:ss",
      "EEEE, MMMM dd, yyyy h:mm:ss a",
      "yyyy'-'MM'-'dd'T'HH':'mm':'ss",
      "yyyy'-'MM'-'dd HH':'mm':'ss",
      "yyyy'-'MM'-'dd HH':'mm':'ss'Z'",
      "M/d/yyyy hh:mm:ss a",
      "M/d/yyyy hh:mm a",
      "EEEE, MMMM dd, yyyy h:mm:ss a",
      "EEEE, MMMM dd yyyy h:mm a",
      "yyMMddHHmmssZ",
      "yyyyMMddHHmmssZ",
      "yyyyMMddHHmmss'Z'",
      "yyMMddHHmmss'Z'",
      "yyMMddHHmmsszzzz",
      "yyyyMMddHHmmsszzzz",
      "yyyyMMddHHmmssSSSS",
      "dd-MMM-yyyy HH:mm:ss",
      "MMM dd yyyy HH:mm:ss",
      "MMM dd yyyy HH:mm:ssZ"
  };

  /**
   * Fixed to US so day and month names such as Mon or Jan parse and print the same whatever the
   * default locale is.
   */
  private static Locale LOCALE = Locale.US;
  private Calendar calendar = null;

  static Date tryParse(String pattern, String text)
  {
    return tryParse(pattern, text, false);
  }

  /**
   * Returns null instead of throwing for any failure, a bad pattern included. A quoted 'Z' is only
   * a literal to the formatter, so its zone is set to GMT here. Lenient mode, the default, rolls
   * out-of-range fields over, and parse(String) need not consume the whole text, so several
   * formats can match one string.
   */
  static Date tryParse(String pattern, String text, boolean strict)
  {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern, LOCALE);
      if (pattern.endsWith("'Z'"))
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
      sdf.setLenient(!strict);
      return sdf.parse(text);
    } catch (Exception ex) { } return null;
  }

  /**
   * Rewrites tokens into SimpleDateFormat syntax; example: "yyyy-MM-ddTHH:mm:ss.fff" becomes
   * "yyyy-MM-dd'T'HH:mm:ss.SSS", and a trailing Z or GMT becomes a quoted literal.
   */
  private static String normalizePattern(String pattern)
  {
    String shortPattern = pattern;
    if (shortPattern.endsWith("Z")) {
      shortPattern = shortPattern.substring(0, shortPattern.length() - 1) + "'Z'";
    }
    int index = shortPattern.indexOf("T");
    if ((index >= 0) && (index + 1 < shortPattern.length()) && (shortPattern.charAt(index + 1) != '\'')) {
      shortPattern = shortPattern.replace("T", "'T'");
    }
    if (shortPattern.endsWith("GMT")) {
      shortPattern = shortPattern.substring(0, shortPattern.length() - 3) + "'GMT'";
    }
    // Longer runs are replaced first: doing .f first would turn ".fff" into ".Sff", and ddd first
    // would turn dddd into EEEd.
    shortPattern = shortPattern.replace("ffff", "SSSS").replace("fff", "SSS").replace(".ff", ".SS").replace(".f", ".S").replace("dddd", "EEEE").replace("ddd", "EEE");
    return shortPattern;
  }

  /**
   * Picks a fixed pattern from the text's length and whether it carries a + or - offset, then
   * hands off to parseWithPattern. Text shorter than two characters or starting with non-digits
   * fails in substring or parseInt when twoDigitYear is set, not with a CodedException.
   */
  public static DateTime parseUtcTime(String date, boolean twoDigitYear)
  {
    String original = date;
    if (twoDigitYear) {
      // two-digit years from 50 up belong to the 1900s
      int year = Integer.parseInt(date.substring(0, 2));
      // "49" becomes 2049, "50" becomes 1950.
      if (year >= 50)
        date = "19" + date;
      else {
        date = "20" + date;
      }
      // Lengths here are after the prefix: "491231235959Z" (13 chars) becomes "20491231235959Z"
      // (15) and matches yyyyMMddHHmmssZ, while "4912312359Z" becomes 13 chars and has no seconds.
      int len = date.length();
      if (date.endsWith("Z")) {
        if (len == 13)
          return parseWithPattern("yyyyMMddHHmmZ", date);
        if (len == 15)
          return parseWithPattern("yyyyMMddHHmmssZ", date);
        throw new CodedException(202, "Invalid UTCTime '" + original + "'");
      }
      // Example: "4912312359+0100" becomes 17 chars, and parseWithPattern turns its last five
      // characters into the zone GMT+01:00.
      if ((date.contains("-")) || (date.contains("+"))) {
        if (len == 17)
          return parseWithPattern("yyyyMMddHHmm-XXxx", date);
        if (len == 19) {
          return parseWithPattern("yyyyMMddHHmmss-XXxx", date);
        }
        throw new CodedException(202, "Invalid UTCTime '" + original + "'");
      }
      throw new CodedException(202, "Invalid UTCTime '" + original + "'");
    }

    // Example: "20491231235959.1+0100" has 21 characters: 14 digits, ".1" and five offset
    // characters.
    int len = date.length();
    if ((date.contains("-")) || (date.contains("+"))) {
      if (len == 15)
        return parseWithPattern("yyyyMMddHH-XXxx", date);
      if (len == 17)
        return parseWithPattern("yyyyMMddHHmm-XXxx", date);
      if (len == 19)
        return parseWithPattern("yyyyMMddHHmmss-XXxx", date);
      if (len == 21)
        return parseWithPattern("yyyyMMddHHmmss.f-XXxx", date);
      if (len == 22)
        return parseWithPattern("yyyyMMddHHmmss.ff-XXxx", date);
      if (len == 23) {
        return parseWithPattern("yyyyMMddHHmmss.fff-XXxx", date);
      }
      throw new CodedException(202, "Invalid UTCTime '" + original + "'");
    }

    if (len == 11)
      return parseWithPattern("yyyyMMddHHZ", date);
    if (len == 13)
      return parseWithPattern("yyyyMMddHHmmZ", date);
    if (len == 15)
      return parseWithPattern("yyyyMMddHHmmssZ", date);
    if (len == 17)
      return parseWithPattern("yyyyMMddHHmmss.fZ", date);
    if (len == 18)
      return parseWithPattern("yyyyMMddHHmmss.ffZ", date);
    if (len == 19) {
      return parseWithPattern("yyyyMMddHHmmss.fffZ", date);
    }
    throw new CodedException(202, "Invalid UTCTime '" + original + "'");
  }

  public static String formatCurrentUs()
  {
    return formatCurrent("MM/dd/yyyy HH:mm:ss");
  }

  public static String formatCurrent(String pattern) {
    return new DateTime().formatSimple(pattern);
  }

  static Date parseAnyDate(String text) {
    return parseAnyDate(text, true);
  }

  static Date parseAnyDate(String text, boolean failOnUnrecognizedFormat) {
    return parseAnyOf(text, FORMATS, failOnUnrecognizedFormat);
  }

  // Prefers a 'Z'-terminated format whose length fits the text, otherwise the first match.
  static Date pickMatchingDate(Vector<String> formatsMatched, Vector<Date> datesParsed, String text)
  {
    if (formatsMatched.size() == 0) {
      return null;
    }

    // Scanning from the end lets the latest-listed fitting format win. The length test compares
    // pattern letters with text characters: for "20240102030405Z", "yyyyMMddHHmmss'Z'" leaves 14
    // letters against 14 digits and is taken, while "yyMMddHHmmss'Z'" leaves 12 and is not.
    for (int i = formatsMatched.size() - 1; i >= 0; --i) {
      String format = formatsMatched.get(i);
      if (format.endsWith("'Z'") && text.endsWith("Z")) {
        String formatWithoutZ = format.substring(0, format.length() - 3);
        String textWithoutZ = text.substring(0, text.length() - 1);
        if (formatWithoutZ.length() == textWithoutZ.length()) {
          return datesParsed.get(i);
        }
      }
    }
    return datesParsed.get(0);
  }

  static Date parseAnyOf(String text, String formats[], boolean failOnUnrecognizedFormat)
  {
    try
    {
      // Every format is tried, with no early exit, and successes are kept in FORMATS order so
      // index i of both vectors refers to the same match.
      Vector formatsMatched = new Vector();
      Vector datesParsed = new Vector();
      Date lastParsedDate = null;
      for (int i = 0; i < formats.length; ++i) {
        Date date;
        if ((date = tryParse(formats[i], text)) != null) {
          formatsMatched.add(formats[i]);
          datesParsed.add(date);
        }
      }
      Date matchingDate = pickMatchingDate(formatsMatched, datesParsed, text);
      if (matchingDate != null) {
        return matchingDate;
      }
    }
    catch (Exception ex) {
    }
    // Reached both when nothing matched and when any exception escaped the loop.
    throw new CodedException(202, "Date string is in an unknown format.");
  }

  static String formatDate(Date date, String pattern) {
    try {
      return new SimpleDateFormat(pattern, LOCALE).format(date);
    }
    catch (Exception ex) {
      throw new CodedException(202, "Could not parse date format string. (" + ex.getMessage() + ")");
    }
  }

  public static String formatRfc2822Now()
  {
    return formatCurrent("EEE, d MMM yyyy HH:mm:ss Z");
  }

  public static DateTime newInstance()
  {
    return new DateTime();
  }

  public static DateTime nowUtc()
  {
    return newInstance().toUtc();
  }

  private int getOffsetMillis() {
    // Zone plus daylight offset at the calendar's instant, e.g. 7200000 for a zone one hour ahead
    // of GMT during summer time.
    return this.calendar.get(Calendar.ZONE_OFFSET) + this.calendar.get(Calendar.DST_OFFSET);
  }

  public DateTime()
  {
    this(new Date());
  }

  public DateTime(Date date)
  {
    this.calendar = Calendar.getInstance();
    this.calendar.setTime(date);
  }

  public static DateTime parseWithPattern(String pattern, String text)
  {
    String originalText = text;
    // A trailing zzz is handled like -XXxx, a four-digit offset such as +0130 at the end of the
    // text.
    if (pattern.endsWith("zzz")) {
      pattern = pattern.substring(0, pattern.length() - 3) + "-XXxx";
    }
    String timeZone = "";
    if (pattern.endsWith("-XXxx")) {
      pattern = pattern.substring(0, pattern.length() - 5);
      // Trace for text ending in "+0130": offset is "GMT+0130", the colon goes in before the last
      // two digits to give "GMT+01:30", and the five characters are cut from the text.
      String offset = "GMT" + text.substring(text.length() - 5, text.length());
      timeZone = offset.substring(0, offset.length() - 2) + ":" + offset.substring(offset.length() - 2);
      text = text.substring(0, text.length() - 5);
    } else if (pattern.endsWith("-XX:xx")) {
      pattern = pattern.substring(0, pattern.length() - 6);
      timeZone = "GMT" + text.substring(text.length() - 6, text.length());
      text = text.substring(0, text.length() - 6);
    } else if (pattern.endsWith("Z")) {
      // The literal Z is optional in the text; either way the result is read as GMT.
      if (text.endsWith("Z")) {
        text = text.substring(0, text.length() - 1);
      }
      pattern = pattern.substring(0, pattern.length() - 1);
      timeZone = "GMT";
    } else if (pattern.endsWith("GMT")) {
      if (text.endsWith("GMT")) {
        text = text.substring(0, text.length() - 3).trim();
      }
      pattern = pattern.substring(0, pattern.length() - 3).trim();
      timeZone = "GMT";
    }

    pattern = normalizePattern(pattern);
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, LOCALE);
    TimeZone tz = TimeZone.getTimeZone(timeZone);
    if (!Settings.isNullOrEmpty(timeZone)) {
      sdf.setTimeZone(tz);
    }
    sdf.setLenient(false);
    try {
      DateTime dtm = new DateTime(sdf.parse(text));
      // A non-GMT zone with the same offset as the local zone at the parsed instant is replaced by
      // the local zone, so its daylight rules apply.
      if ((!timeZone.equals("GMT")) && (tz.getRawOffset() == TimeZone.getDefault().getOffset(dtm.getTime().getTime()))) {
        sdf.setTimeZone(TimeZone.getDefault());
      }
      // The calendar keeps the parsed zone, so later formatting of this value shows the time in
      // the zone the text named.
      dtm.calendar.setTimeZone(sdf.getTimeZone());
      return dtm;
    }
    catch (Exception ex) {
    }
    throw new CodedException(202, "Failed to parse date string '" + originalText + "'");
  }

  /**
   * Suffixes: -XXxx appends the offset without colon, e.g. +0130; -XX:xx appends +01:30; a
   * trailing Z prints in UTC followed by a literal Z, which normalizePattern quotes. Other
   * patterns print in the calendar's zone.
   */
  private String formatInZone(String pattern)
  {
    if (pattern.endsWith("zzz")) {
      pattern = pattern.substring(0, pattern.length() - 3) + "-XXxx";
    }
    boolean inUtc = false;
    try {
      Date date = getTime();
      String offset = "";
      if (pattern.endsWith("-XXxx")) {
        pattern = pattern.substring(0, pattern.length() - 5);
        offset = getOffsetString().replace(":", "");
      }
      else if (pattern.endsWith("-XX:xx")) {
        pattern = pattern.substring(0, pattern.length() - 6);
        offset = getOffsetString();
      } else if (pattern.endsWith("Z")) {
        // The instant is unchanged; the UTC zone set below is what shifts the printed fields.
        date = toUtc().getTime();
        inUtc = true;
      }
      pattern = normalizePattern(pattern);
      SimpleDateFormat sdf = new SimpleDateFormat(pattern, LOCALE);
      sdf.setTimeZone(this.calendar.getTimeZone());
      if (inUtc) {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      }
      return sdf.format(date) + offset;
    } catch (Exception ex) {
    }
    throw new CodedException(202, "Could not parse date format string.");
  }

  public DateTime(String text)
  {
    this(parseAnyDate(text));
  }

  /**
   * The millis count from the epoch; the instance ends in the default zone.
   */
  public DateTime(long millis) {
    this.calendar = Calendar.getInstance();
    TimeZone local = this.calendar.getTimeZone();
    this.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    this.calendar.setTime(new Date(millis));
    this.calendar.setTimeZone(local);
  }

  public DateTime(String text, String format) {
    DateTime dtm = parseWithPattern(format, text);
    this.calendar = dtm.calendar;
  }

  @Override
  public String toString()
  {
    return formatSimple("MM/dd/yyyy HH:mm:ss");
  }

  /**
   * The pattern is used as given, without normalizePattern, and printed in the calendar's zone.
   */
  public String formatSimple(String pattern) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern, LOCALE);
      sdf.setTimeZone(this.calendar.getTimeZone());
      return sdf.format(getTime());
    }
    catch (Exception ex) {
      throw new CodedException(202, "Could not parse date format string. (" + ex.getMessage() + ")");
    }
  }

  public String formatZoned(String pattern)
  {
    return formatInZone(pattern);
  }

  /**
   * Formats with the pattern, where .fff is the milliseconds; the same as formatZoned.
   */
  public String format(String pattern)
  {
    return formatZoned(pattern);
  }

  /**
   * Formats with the pattern in the given time zone, or in this date's zone when it is null.
   */
  public String format(String pattern, TimeZone zone)
  {
    if (zone == null)
      return formatZoned(pattern);
    // Works on a copy so this instance keeps its own zone.
    DateTime d = new DateTime(getTime());
    d.calendar.setTimeZone(zone);
    return d.formatZoned(pattern);
  }

  public Date getTime() {
    return this.calendar.getTime();
  }

  public long getGmtMillis() {
    // In UTC the raw offset is 0, so this is the plain epoch millisecond count.
    return toUtc().getLocalAdjustedMillis();
  }

  public long getLocalAdjustedMillis() {
    // Only the raw offset is added, not daylight saving; e.g. a zone at GMT+1 adds 3600000 all
    // year.
    int offset = this.calendar.getTimeZone().getRawOffset();
    return this.calendar.getTimeInMillis() + offset;
  }

  public String formatGmt(String pattern)
  {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, LOCALE);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    return sdf.format(this.calendar.getTime());
  }

  public DateTime toUtc() {
    // A fresh value with the same instant; this instance is left as it is.
    DateTime d = new DateTime();
    d.calendar.setTime(this.calendar.getTime());
    d.calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    return d;
  }

  public DateTime toLocal() {
    DateTime d = new DateTime();
    d.calendar.setTime(this.calendar.getTime());
    d.calendar.setTimeZone(Calendar.getInstance().getTimeZone());
    return d;
  }

  public String getOffsetString() {
    // Builds a sign and HH:MM from the offset; leftover seconds are dropped by integer division.
    // Example: -19800000 ms is negated to 19800000, giving 5 hours and 30 minutes, so "-05:30".
    int offsetMillis = getOffsetMillis();
    if (offsetMillis >= 0) {
      int hours = offsetMillis / 3600000;
      int min = offsetMillis % 3600000 / 60000;
      return "+" + (hours < 10 ? "0" + hours : new StringBuilder("").append(hours).toString()) + ":" + (min < 10 ? "0" + min : new StringBuilder("").append(min).toString());
    }

    offsetMillis *= -1;

    int hours = offsetMillis / 3600000;
    int min = offsetMillis % 3600000 / 60000;
    return "-" + (hours < 10 ? "0" + hours : new StringBuilder("").append(hours).toString()) + ":" + (min < 10 ? "0" + min : new StringBuilder("").append(min).toString());
  }

  public int getYear()
  {
    return this.calendar.get(Calendar.YEAR);
  }

  public DateTime addMillis(long numMillis)
  {
    // Changes this instance and returns it, so calls can be chained.
    this.calendar.setTimeInMillis(this.calendar.getTimeInMillis() + numMillis);
    return this;
  }

  public DateTime addSeconds(int s)
  {
    this.calendar.add(Calendar.SECOND, s);
    return this;
  }

  public int compareTo(DateTime obj)
  {
    // Compares instants only; the zones of the two values play no part.
    return getTime().compareTo(obj.getTime());
  }
}
