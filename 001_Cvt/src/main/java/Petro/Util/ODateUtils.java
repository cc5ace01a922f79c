package Petro.Util;

import Util.Math.TimeUnit;
import Util.Time.DateUtility;

import java.util.Calendar;
import java.util.Date;

/**
 * Classe utilitaire qui permet d'associer un code &agrave; une unit&eacute; de temps (<i>TimeUnit</i>) pour pouvoir faire la
 * diff&eacute;rence entre une croissance ind&eacute;pendante selon l'ann&eacute;e, le mois, le jour, &quot;law[time]&quot;.
 */
public abstract class ODateUtils {

  /**
   * La classe est abstraite et ne doit &ecirc;tre utilis&eacute;e que de mani&egrave;re statique.
   */
  private ODateUtils(){
    // Throwing here also blocks instantiation through reflection.
    throw new IllegalAccessError();
  }

  /**
   * Donne la date correspondant &agrave; un temps donn&eacute;e pour une unit&eacute; donn&eacute;e.
   * @param ms temps en milisecondes depuis lequel on veut retrouver la date.
   * @param unit temps associ&eacute;.
   * @return une cha&icirc;ne de caract&egrave;res correspondant &agrave; la date qui s&eacute;pare l'interval
   * de temps.
   */
  static public final String getDateFromTime(long ms, TimeUnit unit){
    //Construit un calendrier avec les milisecondes donn&eacute;es.
    Date d = new Date(ms);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    switch (unit){
      // Hours are counted from the epoch: 7200000 ms gives "2".
      case HOUR : return String.valueOf((ms/3600000));
      case DAY : return DateUtility.getStrFromDate("dd MMM", d);
      case WEEK : return DateUtility.getStrFromDate("yyyy ww", d);
      case MONTH :
        // Only a month start is shown as month and year; any other day falls back to the full
        // date.
        if(cal.get(Calendar.DAY_OF_MONTH) == 1){
          return DateUtility.getStrFromDate("yyyy MMM", d);
        }else{
          return DateUtility.getStrFromDate(d);
        }
      case QUARTER :
        String date = DateUtility.getStrFromDate("yyyy", d);
        // A quarter label is given only on the first day of January, April, July or October;
        // months are counted from 0.
        if(cal.get(Calendar.DAY_OF_MONTH) == 1){
          if(cal.get(Calendar.MONTH) == 0){
            return date+" - Q1";
          }else if(cal.get(Calendar.MONTH) == 3){
            return date+" - Q2";
          }else if(cal.get(Calendar.MONTH) == 6){
            return date+" - Q3";
          }else if(cal.get(Calendar.MONTH) == 9){
            return date+" - Q4";
          }
        }
        //Pas un debut de trimestre : affichage au mois.
        return getDateFromTime(ms, TimeUnit.MONTH);
      case YEAR :
        if((cal.get(Calendar.DAY_OF_MONTH) == 1) && (cal.get(Calendar.MONTH) == 0)){
          return DateUtility.getStrFromDate("yyyy", d);
        }else{
          return getDateFromTime(ms, TimeUnit.MONTH);
        }
      // Units not listed, such as WEEK in getInterval, reach this path and return null when
      // assertions are off.
      default : assert false;
    }
    return null;
  }

  /**
   * Donne l'intervalle de temps correspondant précédant le temps donn&eacute;.
   * @param ms temps en milisecondes depuis lequel on veut retrouver l'intervalle de temps.
   * @param unit temps associ&eacute;
   * @return une cha&icirc;ne de caract&egrave;res correspondant à la période courante.
   */
  static public final String getInterval(long ms, TimeUnit unit){
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(ms);
    switch (unit){
      case HOUR : cal.add(Calendar.HOUR, -1); break;
      case DAY : cal.add(Calendar.DAY_OF_YEAR, -1); break;
      case MONTH : cal.add(Calendar.MONTH, -1); break;
      // A quarter steps back three months, then is labelled as a quarter only if the result is a
      // quarter start.
      case QUARTER : cal.add(Calendar.MONTH, -3); break;
      case YEAR : cal.add(Calendar.YEAR, -1); break;
      default : assert false; return null;
    }
    return getDateFromTime(cal.getTimeInMillis(), unit);
  }

  /**
   * Convertit une date <i>String</i> pour une unit&eacute; donn&eacute;e en <i>ms</i>.
   * @param date date sous forme de cha&icirc;ne de caract&egrave;res.
   * @param unit temps associ&eacute;.
   * @return le temps correspond en <i>ms</i> depuis une date de r&eacute;f&eacute;rence.
   */
  static public final Long getTimeFromDate(String date, TimeUnit unit){
    switch (unit){
      case HOUR : return Long.parseLong(date) * 3600000L;
      case DAY : return DateUtility.getLongFromDate("dd MMM", date);
      case MONTH :
        if(DateUtility.canBeParsed("yyyy MMM", date)){
          return DateUtility.getLongFromDate("yyyy MMM", date);
        }else{
          return DateUtility.getLongFromDate("yyyy/MM/dd", date);
        }
      case QUARTER :
        // The date must contain a space after the year, as in "2000 - Q3"; without one substring
        // throws.
        String beginYear = date.substring(0, date.indexOf(' '));
        Date newDate = DateUtility.getDateFromStr(beginYear+"/01/01");
        Calendar cal = Calendar.getInstance();
        cal.setTime(newDate);
        // Text with no Q1 to Q4 marker gives January 1st of that year.
        if(date.contains("Q1")){
          cal.add(Calendar.MONTH, 0);
        }else if(date.contains("Q2")){
          cal.add(Calendar.MONTH, 3);
        }else if(date.contains("Q3")){
          cal.add(Calendar.MONTH, 6);
        }else if(date.contains("Q4")){
          cal.add(Calendar.MONTH, 9);
        }
        return cal.getTimeInMillis();
      case YEAR : return DateUtility.getLongFromDate("yyyy", date);
    }
    // WEEK and other unhandled units return 0 instead of failing.
    return 0L;
  }
}
