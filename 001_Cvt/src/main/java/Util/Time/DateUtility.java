package Util.Time;

import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Classes utilitaires autour de la date */
public class DateUtility {

	private DateUtility() {
	    // Throws so that even reflective instantiation fails.
	    throw new IllegalStateException("Utility class");
	}

	// Formats pour un affichage aligné du temps en secondes et en ms.
	protected final static NumberFormat __frmInteger2 = new DecimalFormat("00");
	protected final static NumberFormat __frmInteger3 = new DecimalFormat("000");

	/*
     * @param la duree en milliseconde
     * @return String en format aligne (<b>nbs secondes.nbms</b>) (par ex. 34.105)
     */
    public static String getDurationInSec(long duration) {
        // Assumes a non-negative duration; e.g. 34105 gives "(sec) : 34.105". A negative value
        // yields a negative millisecond field.
        long sec = duration / 1000L;
        duration -= sec*1000L;
        StringBuffer sb = new StringBuffer(128);
        sb.append("(sec) : ");
        sb.append(Long.toString(sec));
        sb.append(".");
        sb.append(__frmInteger3.format(duration));
        return sb.toString();
    }
  	
    /**
     * @param la duree en milliseconde
     * @return String en format aligne (<b>hh:mm:ss.ms</b>) (par ex. 01:15:34.105)
     */
  	public static String getDurationHMS(long timer) {
  		// Hours are not wrapped at 24, e.g. 90061001 ms gives "25:01:01.001".
  		long sec = timer / 1000L;
  		timer -= sec*1000L;
  		
  		StringBuffer sb = new StringBuffer(128);
  		
  		long min = sec / 60L;
  		sec -= min*60L;
  		
  		long hours = min / 60L;
  		min -= hours*60L;
  		
  		sb = new StringBuffer(128);
  		sb.append(Long.toString(hours));
  		sb.append(":");
  		sb.append(__frmInteger2.format(min));
  		sb.append(":");
  		sb.append(__frmInteger2.format(sec));
  		sb.append(".");
  		sb.append(__frmInteger3.format(timer));
  		
  		return sb.toString();
  	}
  	
  	/*
      * @param le nombre d'heures
      * @return une durée en années, mois, jours et heures (heures décimales si non entières)
      * Exemple : getDurationYMDH(48)
      * retourne : "2 jour(s)"
      */
  	public static String getDurationYMDH(double hours) {
  		
  		StringBuffer txt = new StringBuffer();
  		
  		// Hours per year and month come from TimeUnit, so the breakdown follows its definitions,
  		// not calendar lengths.
  		double hoursInAyear = TimeUnit.YEAR.toStandardValue(1.0);
  		double hoursInAmonth = TimeUnit.MONTH.toStandardValue(1.0);
  		double hoursInAday = TimeUnit.DAY.toStandardValue(1.0);
  		
  		// Each unit is shown only when at least one is present and the remainder passes to the
  		// next, e.g. 49.5 gives 2 days then 1.50 hours. Under one hour gives an empty string;
  		// output keeps a trailing space.
  		if (hours >= hoursInAyear) {
  			txt.append(String.valueOf((int) (hours / hoursInAyear)));
  			txt.append(" ");
  			txt.append(ResCvt.getString("GLOBAL_YEARS"));
  			hours = hours % hoursInAyear;
  			txt.append(" ");
  		}
  		
  		if (hours >= hoursInAmonth) {
  			txt.append(String.valueOf((int) (hours / hoursInAmonth)));
  			txt.append(" ");
  			txt.append(ResCvt.getString("GLOBAL_MONTHS"));
  			hours = hours % hoursInAmonth;
  			txt.append(" ");
  		}
  		
  		if (hours >= hoursInAday) {
  			txt.append(String.valueOf((int) (hours / hoursInAday)));
  			txt.append(" ");
  			txt.append(ResCvt.getString("GLOBAL_DAYS"));
  			hours = hours % hoursInAday;
  			txt.append(" ");
  		}
  		
  		if (hours >= 1.0) {
  			if ((hours % 1.0) == 0) {
  				txt.append(String.valueOf((int)hours));
  			} else {
  				txt.append(new DecimalFormat("0.00").format(hours));
  			}
  			txt.append(" ");
  			txt.append(ResCvt.getString("GLOBAL_HOURS"));
  			txt.append(" ");
  		}
  		return txt.toString();
  	}
  
  	/**
     * @param le nombre d'heure
     * @return une durée en jour, mois, années si plus de 24 heures
     * Exemple : getDurationHoursAndYMDH(48)
     * retourne : "48 hour(s) (2 jour(s)) "
     */
  	public static String getDurationHoursAndYMDH(double hours) {
  		StringBuffer sb = new StringBuffer();

  		// Integral values print without decimals; others print with two decimals, e.g. 36.5 gives
  		// "36.50".
  		if (hours == (int) hours) {
  			sb.append(String.valueOf((int) hours));
  				
  		} else {
  			sb.append(new DecimalFormat("0.00").format(hours));
  		}
  		sb.append(" ");
  		sb.append(ResCvt.getString("GLOBAL_HOURS"));

  		// The breakdown is appended only from one full day, e.g. 48 gives "48 hours (2 days )".
  		if (hours >= HOURS_IN_DAY) {
  			sb.append(" (");
  			sb.append(getDurationYMDH(hours));
  			sb.append(")");
  		}
  		return sb.toString();
  	}

	public static final long HOUR_IN_MILISECOND = 60 * 60 * 1000L;
	public static final int HOURS_IN_MONTH = 30 * 24;
	public static final int HOURS_IN_DAY = 24;

	// Cache des SimpleDateFormat
	private static final Map<String, SimpleDateFormat > __cache = new HashMap<>();
	/** Cache pour une meilleur performance the SimpleDateFormat depuis un format */
	public static SimpleDateFormat getDateFormatter(String format) {
		// Unlike DateTimeUtility's cache these formatters use the JVM default zone; each caller
		// gets its own copy of the cached pattern.
		return (SimpleDateFormat) __cache.computeIfAbsent(format, f -> {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf;
		}).clone();
	}

	/** The pattern used by default by {@link DateUtility#getStrFromDate(Date)} and {@link DateUtility#getDateFromStr(String)}*/
	public static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";

	public static Date getDateFromStr(String format, String dateStr) {
        // Creation du formatteur à base du patron
		SimpleDateFormat formatter = DateUtility.getDateFormatter(format);
        // Parsing de la chaine de charactère
        try {
        	// Lenient parsing with the default settings; an unparseable string gives null rather
        	// than an exception.
        	return formatter.parse(dateStr);
        } catch (ParseException error) {
        	return null;
        }
	}

	public  static String getStrFromDate(String format, Date date) {
		if (date == null) {
			return null;
		}
		// Creation du formatteur à base du patron
		SimpleDateFormat formatter = getDateFormatter(format);
		// Formatage de la date
		return formatter.format(date);
	}
					
	/**
	 * Parse the given date depending on the global format.
	 * @param dateStr The date must follow the following format: YYYY/MM/DD
     */
	public static Date getDateFromStr(String dateStr) {
        return getDateFromStr(DEFAULT_DATE_FORMAT, dateStr);
	}

	/**
	 * Format the given date depending on the global format: YYYY/MM/DD
	 * @param date The date to format.
     */
	public static String getStrFromDate(Date date) {
		return getStrFromDate(DEFAULT_DATE_FORMAT, date);
	}

	/**
	 * Throw an exception when the given date format is not correct.
	 * @param pattern Used to display the pattern error.
	 * @param dateStr Used to display the date error.
     */
	public static void throwDateException(String pattern, String dateStr) throws GrifException {
		throw new GrifException(ResCvt.msgFormat("DATE_FORMAT_ERROR", pattern, dateStr));
	}

	/**
     * Count the number of hours between begin date and end date.
     *
     * @param beginDateStr Begin string date.
     * @param endDateStr End string date.
     * @param endDateIncluded Whether the the end date should be taken into account when counting the number of hours.
     * @return Return the number of hour between the two dates if the dates are correct, otherwise return -1.
     */
	public static long getHoursBetweenTwoDates(String beginDateStr, String endDateStr, boolean endDateIncluded) {
        // Declaration des dates.
        Date beginDate = DateUtility.getDateFromStr(beginDateStr);
        Date endDate = DateUtility.getDateFromStr(endDateStr);
                
        // Si la fin est inclue dans le calcul, on ajoute un jour à la date de fin.
        if(endDateIncluded && endDate != null){
        	// Adds one calendar day so the whole end day is counted, e.g. 2024/01/01 to 2024/01/01
        	// included gives 24.
        	GregorianCalendar cal = new GregorianCalendar(Locale.UK);
            cal.setTime(endDate);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            endDate = cal.getTime();
        }

        // Si tout c'est bien passe, on calcul le nomnre d'heures entre les deux dates.
        if((beginDate != null) && (endDate != null) && (beginDate.before(endDate) || (beginDate.getTime() == endDate.getTime()))){
            long nbHours = ((endDate.getTime() - beginDate.getTime()) / HOUR_IN_MILISECOND);
            return nbHours;
        }
        // Si c'est faux, on retourne -1.
        return -1;
    }

	public static boolean canBeParsed(String format, String date) {
		if (date == null || format == null || date.isEmpty() || format.isEmpty()) {
			return false;
		}
		
		// A fresh non-lenient formatter, so values like month 13 are rejected; the shared cached
		// lenient one is deliberately not used here.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setLenient(false);
		try {
			formatter.parse(date);
			return true;
			
		} catch (ParseException e) {
            return false;
        }
	}

	/**
     * Look if date can be parsed with the following pattern : YYYY/MM/DD
     *
     * @param date The date to parse.
     * @return true if the date can be parsed, false else.
     */
	public static boolean canBeParsed(String date) {
		return canBeParsed("yyyy/MM/dd", date);
	}

	
	/**
     * Look if the date string has the good syntax.
     *
     * @param dateStr The date to verify
     * @return true if the date has the good syntax, false else.
     */
	public static boolean hasGoodSyntax(String dateStr) {
		
		// Expression permettant de spécifier le patron de la date.
		String regex = "[0-9]{4}/[0-9]{2}/[0-9]{2}";
		
		// Creation du motif.
		Pattern p = Pattern.compile(regex);
		
		// Creation de l'objet Matcher.
		Matcher m = p.matcher(dateStr);
		
		// Le résultat du test de la date par rapport à l'expression régulière.
		return m.matches();
	}

	/**
     * Convert date from string to long.
     *
     * @param formatStr The string date format.
     * @param date The date to convert.
     * @return date in long, or -1 if it cannot be parsed.
     */
	public static final Long getLongFromDate(String formatStr, String date) {
		SimpleDateFormat format =  DateUtility.getDateFormatter(formatStr);
		try {
			Date d = format.parse(date);
			return d.getTime();
		} catch (ParseException error) {
			return -1L;
		}
	}

	/**
     * Convert date from long to string.
     *
     * @param formatStr The string date format.
     * @param ms The date to convert, in milliseconds.
     * @return date in string, or null if ms is 0.
     */
	public static final String getDateStrFromLong(String formatStr, long ms) {
		// Zero is treated as "no date" and returns null, so the epoch instant itself cannot be
		// formatted.
		if (ms == 0L) return null;
		Date date = new Date(ms);
		SimpleDateFormat format = DateUtility.getDateFormatter(formatStr);
		return format.format(date);
	}

	/**
     * Générer une liste de temps en heures depuis une même date par rapport à un interval de temps donné.
     *
     * @param startingDateVal The starting date used as a reference to compute the list.
     * @param endDateVal The appraisal date to ending the interval.
     * @param stepUnit The unit of time used for the interval eg: a chronicle dispatched to year, month, quarter.
     * @param calendarYear A boolean value, in order to align the steps on the calendar.
     * @param endDateIncluded A boolean value, in order to calcul if appraisal date is included or not.
     * @return The list of times in hours from the starting date.
     */
	public static final List<Long> generateListOfTimes(long startingDateVal, long endDateVal, TimeUnit stepUnit, boolean calendarYear, boolean endDateIncluded) {

		Date currentDate;
		
		// Liste contenant le temps en heures des dates.
		List<Long> listTimes = new ArrayList<Long>();
		
		// Ajout de la date de départ dans la liste.
		listTimes.add(0L);
		
		// Les deux dates.
		Date startDate = new Date(startingDateVal);
		Date endDate = new Date(endDateVal);

		// Si la date de fin de calcul est inclue dans le calcul, alors on ajoute juste une journée à la date de fin (puisqu'il n'est que question de regarder
		// chaque journée).
		GregorianCalendar cal = new GregorianCalendar(Locale.UK);
		cal.setTime(endDate);
		
        if(endDateIncluded){
            // On ajoute un jour à la date de fin.
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        
        // Date de fin ajustée.
        endDate = cal.getTime();

		// On reinitialise le GregorianCalendar.
		cal.setTime(startDate);
		
		// Pour un pas calé sur le calendrier, on avance au premier jour du mois le plus proche.
		if ((stepUnit == TimeUnit.YEAR || stepUnit == TimeUnit.QUARTER || stepUnit == TimeUnit.MONTH) && calendarYear) {
			
			// Calendar alignment moves forward to the next first of a month, then to January or a
			// quarter start; a start already aligned stays put.
			while (cal.get(Calendar.DATE) != 1) {
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}

			// Pour un pas annuel ou trimestriel, on avance au mois de début de période le plus proche.
			switch (stepUnit) {
			
			case YEAR:
				// On prend le premier mois de l'année le plus proche.
				while (cal.get(Calendar.MONTH) != Calendar.JANUARY) {
					cal.add(Calendar.MONTH, 1);
				}
				break;
				
			case QUARTER:
				// On prend le premier mois de chaque trimestre le plus proche.
				while ((cal.get(Calendar.MONTH) != Calendar.JANUARY) && (cal.get(Calendar.MONTH) != Calendar.APRIL)
						&& (cal.get(Calendar.MONTH) != Calendar.JULY) && (cal.get(Calendar.MONTH) != Calendar.OCTOBER)) {
					cal.add(Calendar.MONTH, 1);
				}
				break;
				
			default: // Pas mensuel : le premier jour du mois suffit
				break;
			}
			
			long time = (cal.getTimeInMillis() - startingDateVal)/HOUR_IN_MILISECOND;
			
			// When the start is already aligned the offset is 0, which is already in the list as
			// the first element.
			if (time != 0) { // Ne pas dupliquer la premier date dans la liste
				listTimes.add(time);
			}
		}
		
		// Entries are hours since startingDateVal, truncated; calendar steps give uneven hour gaps
		// across months and DST.
		while (cal.getTime().before(endDate)) {
			
            // Sauvegarde de la date du GregorianCalendar courant.
            currentDate = cal.getTime();
            
			// On ajoute au calendar selon le pas d'unité.
			switch (stepUnit) {
			
			case YEAR:
				// On regarde les temps des années.
				cal.add(Calendar.YEAR, 1);
				break;
			
			case QUARTER:
				// On regarde les temps des quarters.
				cal.add(Calendar.MONTH, 3);
				break;
			
			case MONTH:
				// On regarde les temps des mois.
				cal.add(Calendar.MONTH, 1);
				break;
			
			case DAY:
				// On regarde les temps des jours.
				cal.add(Calendar.DAY_OF_YEAR, 1);
				break;
				
			case HOUR:
				// Calendar.HOUR with add moves one hour of elapsed time, the same as HOUR_OF_DAY
				// here.
				cal.add(Calendar.HOUR, 1);
				break;
			// Other units produce no step; with assertions disabled the loop never advances and
			// never ends.
			default: // C'est impossible --> lever une erreur dans ce cas
				assert false : "Aucun autre type n'est autorisé."; //$NON-NLS-1$
			}
			
			// Si la date dépasse la date de fin, on repart de la date précédente et on avance jour par jour
			// jusqu'à atteindre la date de fin.
			if (cal.getTime().after(endDate)) {

			    // Remise à la date initiale.
                cal.setTime(currentDate);
                
                // On avance la date jusqu'à la date de fin.
                while(cal.getTime().before(endDate)){
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }
			}

			// On ajoute à la liste le temps de la date dans le calendar.
			listTimes.add((cal.getTimeInMillis() - startingDateVal) / HOUR_IN_MILISECOND);
		}
		
		return listTimes;
	}

	/**
     * Get the maximum day of the month.
     *
     * @param year The year of the date.
     * @param month The month of the date.
     * @return The maximum of day in the month.
     */
	public static final int getMaximumDayInMonth(int year, int month) {
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, year);
		// Month is zero-based as in Calendar (0 is January); other fields keep the current time,
		// which does not affect the result.
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public final static String DURATION_TYPE = "DURATION_TYPE";
	
	public final static String DATE_TYPE = "DATE_TYPE";
	
	/**
	 * Conversion of Strings into Floats.
	 * For example:<br/>
	 * "10" --> 10 hours<br/>
	 * "100" with "DAY" --> 2400 hours (100 * 24)<br/>
	 * etc.<br/>
	 * @param listDates A liste de dates in string.
	 * @param type The type (STRING).
	 * @param unitOrFormat The format or unit depending on the type.
	 * @return The list of number in float even in duration or date.
	 */
	public static List<List<Float>> convertTimeToHours(List<List<Object>> listDates, String type, String unitOrFormat) {
		
		// Null or empty input returns null rather than an empty list.
		if(listDates == null || listDates.isEmpty() || type == null || unitOrFormat == null || unitOrFormat.isEmpty()){
			return null;
		}
		
		SimpleDateFormat formatter = null;
		
		// On initialise le SimpleDateFormat.
		if(type.equals(DATE_TYPE)){
			// A type matching neither constant leaves every inner list empty.
			formatter = new SimpleDateFormat(unitOrFormat);
		}
		
		// Creation de la liste.
		List<List<Float>> list = new ArrayList<List<Float>>();
		
		for(int i=0; i<listDates.size(); i++){
			
			// Creation de la liste qui va accueillir les valeurs converties.
			List<Float> listHours = new ArrayList<Float>();
			
			List<Object> listAt = listDates.get(i);
			for(int j=0; j<listAt.size(); j++){
				
				// On recupere la date/duree au rang position.
				String s = String.valueOf(listAt.get(j));
				
				// Si c'est des dates, on calcule le temps écoulé depuis l'origine (epoch).
				if(type.equals(DATE_TYPE)){
					
					// On convertit la date du rang position en minutes depuis l'origine.
					Date date = null;
					try {
						date = formatter.parse(s);
						// Date values are converted to minutes since the epoch, not hours, despite
						// the method name.
						long value = date.getTime() / (60 * 1000);
						listHours.add(Float.valueOf(String.valueOf(value)));
						
					} catch (ParseException e) {
						Loggeur.log(Level.SEVERE, e.getMessage());
						// One unparseable entry discards all results and returns null.
						return null;
					}
				}
				
				// Si ce sont des duree, on calcul en fonction de l'unite.
				else if(type.equals(DURATION_TYPE)){
					
					// On recupere la valeur dans la chaine de charactere.
					Float f = Float.valueOf(s);
					
					// On convertit cette valeur en heure selon l'unite.
					if(unitOrFormat.equals(TimeUnit.DAY.name())){
						f = f * 24;
					}
					else if(unitOrFormat.equals(TimeUnit.YEAR.name())){
						f = f * (24 * 365);
					}
					
					listHours.add(f);
				}
			}
				
			list.add(listHours);
		}
		
		return list;
	}


	public static boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

	public static boolean isLeapDay(Date date) {
		Calendar cal = Calendar.getInstance();
		// Fields are read in UTC, so a date near midnight can be a leap day here and not in the
		// local zone.
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		return isLeapYear(cal.get(Calendar.YEAR)) && (cal.get(Calendar.MONTH) + 1 == 2) && (cal.get(Calendar.DAY_OF_MONTH) == 29);
	}

	public static LocalDateTime toLocalDateTime(Date date, ZoneId zoneId) {
        return date.toInstant()
                .atZone(zoneId)
                .toLocalDateTime();
    }

    public static LocalDate toLocalDate(Date date, ZoneId zoneId) {
        return date.toInstant()
                .atZone(zoneId)
                .toLocalDate();
    }
}
