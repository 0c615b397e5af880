package stubs.oracle;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.YearMonth;

/**
 * STAND-IN for the Oracle database: Oracle functions that H2 (MODE=Oracle) lacks or implements
 * differently, registered by {@link OracleStandInFilter} with CREATE ALIAS.
 */
public class OracleFunctions {

	/**
	 * Oracle MONTHS_BETWEEN: whole months when both dates fall on the same day of the month or on
	 * the last days of their months, otherwise a fraction counted on a 31-day month. Returned as a
	 * double: H2 types a BigDecimal result with an unbounded scale and then divides it at thousands of digits.
	 */
	public static Double monthsBetween(Timestamp date1, Timestamp date2) {
		if (date1 == null || date2 == null) {
			return null;
		}
		LocalDateTime d1 = date1.toLocalDateTime();
		LocalDateTime d2 = date2.toLocalDateTime();
		int months = (d1.getYear() - d2.getYear()) * 12 + d1.getMonthValue() - d2.getMonthValue();
		boolean lastDay1 = d1.getDayOfMonth() == YearMonth.from(d1).lengthOfMonth();
		boolean lastDay2 = d2.getDayOfMonth() == YearMonth.from(d2).lengthOfMonth();
		if (d1.getDayOfMonth() == d2.getDayOfMonth() || (lastDay1 && lastDay2)) {
			return (double) months;
		}
		double seconds1 = d1.getDayOfMonth() * 86400.0 + d1.toLocalTime().toSecondOfDay();
		double seconds2 = d2.getDayOfMonth() * 86400.0 + d2.toLocalTime().toSecondOfDay();
		return months + (seconds1 - seconds2) / (31 * 86400.0);
	}

	public static BigDecimal toNumber(String value) {
		return value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim());
	}

	/**
	 * Oracle TO_DATE for the elements YYYY, MM, DD, HH24, HH, MI, SS. As in Oracle, any
	 * punctuation in the format matches any punctuation or blank in the text, numbers may have fewer
	 * digits, elements missing at the end of the text take their defaults (month and day 1, time
	 * 0), and text left over after the format is an error.
	 */
	public static Timestamp toDate(String text, String format) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String f = format.toUpperCase();
		int[] fields = { 0, 1, 1, 0, 0, 0 };
		int fi = 0;
		int ti = 0;
		while (fi < f.length()) {
			while (ti < text.length() && text.charAt(ti) == ' ' && Character.isLetterOrDigit(f.charAt(fi))) {
				ti++;
			}
			if (ti >= text.length()) {
				break;
			}
			int field;
			int width;
			if (f.startsWith("YYYY", fi)) {
				field = 0;
				width = 4;
			} else if (f.startsWith("MM", fi)) {
				field = 1;
				width = 2;
			} else if (f.startsWith("DD", fi)) {
				field = 2;
				width = 2;
			} else if (f.startsWith("HH24", fi)) {
				field = 3;
				width = 4;
			} else if (f.startsWith("HH", fi)) {
				field = 3;
				width = 2;
			} else if (f.startsWith("MI", fi)) {
				field = 4;
				width = 2;
			} else if (f.startsWith("SS", fi)) {
				field = 5;
				width = 2;
			} else if (!Character.isLetterOrDigit(f.charAt(fi))) {
				if (Character.isLetterOrDigit(text.charAt(ti))) {
					throw new IllegalArgumentException("ORA-01861: literal does not match format string: " + text);
				}
				fi++;
				ti++;
				continue;
			} else {
				throw new IllegalArgumentException("unsupported date format: " + format);
			}
			int digits = field == 0 ? 4 : 2;
			int start = ti;
			while (ti < text.length() && ti - start < digits && Character.isDigit(text.charAt(ti))) {
				ti++;
			}
			if (ti == start) {
				throw new IllegalArgumentException("ORA-01858: a non-numeric character was found: " + text);
			}
			fields[field] = Integer.parseInt(text.substring(start, ti));
			fi += width;
		}
		if (text.substring(ti).trim().length() > 0) {
			throw new IllegalArgumentException("ORA-01830: date format picture ends before converting entire input string: " + text);
		}
		return Timestamp.valueOf(LocalDateTime.of(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]));
	}
}
