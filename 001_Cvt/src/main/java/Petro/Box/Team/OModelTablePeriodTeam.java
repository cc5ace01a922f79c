/*
 * Table model for team periods, adding nothing to CvtModelTablePeriods.
 */
package Petro.Box.Team;

import Petro.Planning.Box.CvtModelTablePeriods;

public class OModelTablePeriodTeam extends CvtModelTablePeriods
{

}
