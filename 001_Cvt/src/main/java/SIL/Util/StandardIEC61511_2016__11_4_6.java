package SIL.Util;

/**
 * Class to handle components and graphs in accordance with IEC 61511:2016 11.4.6, which allows the
 * requirements of IEC 61508-2 (route 2H, 7.4.4.3) in place of table 6: these are the rules of
 * {@link StandardIEC61508_2H}.
 */
public class StandardIEC61511_2016__11_4_6 extends StandardIEC61508_2H {
}
