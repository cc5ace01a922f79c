package Util.Time;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.Temporal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** Classes utilitaires autour de la date */
public class DateTimeUtility {
	public final static String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateTimeUtility() {}

	// Cache des DateTimeFormatter
	private static final Map<String, DateTimeFormatter> __cache1 = new HashMap<>();
	/** Cache pour une meilleur performance the {@link DateTimeFormatter} depuis un format */
	public static DateTimeFormatter getDateTimeFormatter(String format) {
		// Plain HashMap with computeIfAbsent, so concurrent first use of a new pattern from
		// several threads is not synchronized.
		return __cache1.computeIfAbsent(format, k1 -> DateTimeFormatter.ofPattern(format));
	}
	
	// Cache des SimpleDateFormat
	private static final Map<String, SimpleDateFormat> __cache2 = new HashMap<>();
	/** Cache pour une meilleur performance the {@link SimpleDateFormat} depuis un format */
	public static SimpleDateFormat getDateFormatter(String format) {
		// Cached SimpleDateFormat instances are mutable, so each caller gets its own copy of the
		// cached pattern; they are forced to UTC once at creation.
		return (SimpleDateFormat) __cache2.computeIfAbsent(format, k1 -> {
			// Création du SimpleDateFormat
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Configuration du SimpleDateFormat
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf;
		}).clone();
	}
	
	/**
	 * @see LocalDateTime/LocalDate
	 * */
	public static LocalDateTime getDateTimeFromStr(String dateStr) throws DateTimeParseException {
		return getDateTimeFromStr(DEFAULT_DATETIME_FORMAT, dateStr);
	}

	/**
	 * Parse the given date depending on the given format.
	 * @see LocalDateTime/LocalDate
     */
	public static LocalDateTime getDateTimeFromStr(String format, String dateStr) throws DateTimeParseException {
		// Creation parseur
        DateTimeFormatter formatter = getDateTimeFormatter(format);
        // LocalDateTime.parse needs a pattern with time fields; a date-only pattern throws
        // DateTimeParseException.
        return LocalDateTime.parse(dateStr, formatter); 
	}

	
	/**
	 * @see LocalDateTime/LocalDate
	 */
	public static String getStrFromDateTime(LocalDateTime date) {
		return getStrFromDateTime(DEFAULT_DATETIME_FORMAT, date);
	}

	/**
	 * @see LocalDateTime/LocalDate
	 */
	public static String getStrFromDateTime(String format, LocalDateTime date) {
		// Null in, null out, so callers can format optional dates without checks.
		if (date == null) {
			return null;
		}

		// Creation parseur
		DateTimeFormatter formatter = getDateTimeFormatter(format);
		return formatter.format(date);
	}

	/**
	 * Look whether the year is a leap year.
	 * A year is a leap year if it is divisible by 4 and not divisible by 100, unless it is divisible by 400.
	 * @see LocalDateTime/LocalDate
     */
    public static boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

	// Vérifie si la date est un 29 février.
	public static boolean isLeapDay(LocalDateTime date) {
		// The leap year check is redundant for valid dates since 29 February exists only in leap
		// years, but it is cheap.
		return isLeapYear(date.getYear()) && (date.getMonthValue() == 2) && (date.getDayOfMonth() == 29);
	}

	// Conversion
	public static Date toDate(LocalDate localDate) {
		// Midnight UTC, so the resulting instant does not depend on the JVM default zone.
		return Date.from(localDate.atStartOfDay(ZoneOffset.UTC).toInstant());
	}
	public static Date toDate(LocalDateTime localDateTime) {
		return Date.from(localDateTime.toInstant(ZoneOffset.UTC));
	}

	public static LocalDateTime toLocalDateTime(Date date) {
		return toLocalDateTime(date, true);
	}
	public static LocalDateTime toLocalDateTime(Date date, boolean ignoreTimeZoneInfos) {
		LocalDateTime ldt = LocalDateTime.ofInstant(date.toInstant(), ZoneOffset.UTC);
		
		// Reads the fields in the JVM default zone, so the wall-clock value seen locally is kept
		// and the offset dropped; milliseconds are discarded. With false the fields are read in
		// UTC instead.
		if (ignoreTimeZoneInfos) {
			// Obtenez les champs de date à partir de la date fournie
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1; // Le mois commence à 0
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			
			// Créez une LocalDateTime avec les valeurs extraites
			// (on enlève l'information de fuseau horaire)
			return LocalDateTime.of(year, month, day, hour, minute, second);
		}
		else {
			return ldt;
		}
    }

    public static LocalDateTime toLocalDateTime(Temporal temporal) {
		// A LocalDate becomes midnight of that day; other temporals must carry date and time or
		// LocalDateTime.from throws.
		if (temporal instanceof LocalDate) {
			LocalDate ld = (LocalDate)temporal;
			return ld.atStartOfDay();
		}
		else {
			return LocalDateTime.from(temporal);
		}
	}

    /**	
	 * @see LocalDateTime
     */
	public static long calculateHoursBetween(Temporal startDate, Temporal endDate) {
		// toHours truncates toward zero, e.g. 90 minutes gives 1 and minus 90 minutes gives -1.
		LocalDateTime startDateTime = toLocalDateTime(startDate);
		LocalDateTime endDateTime = toLocalDateTime(endDate);
		// Calculer la durée entre les deux dates
		Duration duration = Duration.between(startDateTime, endDateTime);
		// Obtenir la différence de temps en heures
		return duration.toHours();
	}

	/**
	 * Instants are viewed in UTC before conversion so no zone shift enters the hour count.
	 */
	public static double getDurationHoursWithoutLeap(Instant startInclusive, Instant endExclusive) {
		LocalDateTime start = LocalDateTime.ofInstant(startInclusive, ZoneId.of("UTC"));
		LocalDateTime end = LocalDateTime.ofInstant(endExclusive, ZoneId.of("UTC"));
		return getDurationHoursWithoutLeap(start, end);
	}
	public static double getDurationHoursWithoutLeap(Temporal startInclusive, Temporal endExclusive) {
		LocalDateTime startInclusiveLD = DateTimeUtility.toLocalDateTime(startInclusive);
		LocalDateTime endExclusiveLD = DateTimeUtility.toLocalDateTime(endExclusive);

		// Whole hours only; each 29 February inside [start, end] removes 24 hours, e.g. 2024-01-01
		// to 2025-01-01 gives 8784 - 24 = 8760.
		double period = Duration.between(startInclusiveLD, endExclusiveLD).toHours();
		// countLeapDays returns 0 when start is after end, so a reversed range gets no correction
		// here.
		long nbLeapDays = DateTimeUtility.countLeapDays(startInclusiveLD, endExclusiveLD);
		return period - (nbLeapDays * 24);
	}

	public static double getAbsDurationHoursWithoutLeap(Temporal startInclusive, Temporal endExclusive) {
		LocalDateTime startInclusiveLD = DateTimeUtility.toLocalDateTime(startInclusive);
		LocalDateTime endExclusiveLD = DateTimeUtility.toLocalDateTime(endExclusive);

		double period = Duration.between(startInclusiveLD, endExclusiveLD).toHours();
		// Bounds are ordered before counting so a reversed range still loses its leap days.
		long nbLeapDays = startInclusiveLD.isBefore(endExclusiveLD) ?
				DateTimeUtility.countLeapDays(startInclusiveLD, endExclusiveLD) : 
				DateTimeUtility.countLeapDays(endExclusiveLD, startInclusiveLD);
		return Math.abs(period) - (nbLeapDays * 24);
	}

	public static long countLeapDays(LocalDateTime start, LocalDateTime end) {
		if (start.isAfter(end)) {
            return 0;  // If start date is after end date, no days to count
        }
        
        int startYear = start.getYear();
        int endYear = end.getYear();
        long leapDaysCount = 0;

        // Checks each year once; 29 February at midnight counts when it lies within the range,
        // bounds included.
        for (int year = startYear; year <= endYear; year++) {
            if (isLeapYear(year)) {
                // February 29th only possible when February has 29 days in this year
				LocalDateTime leapDay = LocalDateTime.of(year, 2, 29, 0, 0, 0);

                if (!leapDay.isBefore(start) && !leapDay.isAfter(end)) {
                    leapDaysCount++;
                }
            }
        }

        return leapDaysCount;
    }
}
