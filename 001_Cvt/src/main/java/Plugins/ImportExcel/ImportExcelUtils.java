package Plugins.ImportExcel;

import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petro.Cmd.OCmdEditFlow;
import Petro.Cmd.OCmdUpdateFlowUsers;
import Petro.Doc.OLogFlow;

import Util.Export.Excel.XlsUtils;
import Util.Logging.Loggeur;
import Util.Time.DateUtility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

/**
 * This class allow to group static methods that are used by the Menu and the
 * treatments.
 *
 */
public class ImportExcelUtils
{

	public static List<Profile> createTabProfilesFromProperty(Document doc, ApplProperties properties)
	{
		String pathFile = properties.getProperty("FILE_PATH");
		Map<String, String> profNameToCell = new LinkedHashMap<String, String>();
		Map<String, TableModel> nameSheetToTable = ImportExcelPlugin.getInstance().getTableByName(pathFile);
		// An empty map means the workbook could not be provided. The caller receives null here,
		// not an empty list.
		if (nameSheetToTable.isEmpty())
		{
			return null;
		}

		// extraction donnees profil
		int nbrProfiles = Integer.parseInt(properties.getProperty("NBR_PROF"));
		String typeProfiles = properties.getProperty("PROFILE_TYPE");
		String offsetType = properties.getProperty("OFFSET_TYPE");
		int offsetVal = Integer.parseInt(properties.getProperty("OFFSET_VALUE"));
		String tableProfile = properties.getProperty("PROFILE_TABLE");
		String posFstProf = properties.getProperty("FIRST_POS_PROF");
		boolean isSuffixed = Boolean.parseBoolean(properties.getProperty("PROFILE_SUFF"));
		String suffixValue = properties.getProperty("PROFILE_SUFF_VAL");

		// extraction donnees temps
		boolean commonTime = Boolean.parseBoolean(properties.getProperty("COMMON_TIMES"));
		boolean vertWayTime = Boolean.parseBoolean(properties.getProperty("VERTICAL_WAY_TIMES"));
		String posFstTime = properties.getProperty("FIRST_POS_TIME");
		String unitTime = properties.getProperty("UNIT_TIME");
		String typeTime = properties.getProperty("TYPE_TIME");
		String tableTime = properties.getProperty("TIME_TABLE");
		String dateT0Value = properties.getProperty("DATE_T0_VALUE");

		// extraction donnees flow
		boolean vertWayFlow = Boolean.parseBoolean(properties.getProperty("VERTICAL_WAY_FLOW"));
		int nbrFlow = Integer.parseInt(properties.getProperty("NUMBER_FLOW"));

		// recuperation des noms des profil
		List<String> profilesName = retrieveProfileNames(nameSheetToTable, nbrProfiles, posFstProf, typeProfiles, offsetType,
														 offsetVal, tableProfile, profNameToCell, isSuffixed, suffixValue);
		List<List<String>> times = transformTimes(retrieveTimes(nameSheetToTable, nbrProfiles, posFstTime, offsetVal,
																offsetType, commonTime, vertWayTime, tableTime),
												  unitTime, typeTime, dateT0Value, doc);
		// map pour chaque flow l'ensemble des flow associé au profils (suivant le positionnement czns l'objet profil)
		List<Integer> numberOfElementsTimes = times.stream().map(e -> e.size()).collect(Collectors.toList());
		Map<String, List<List<Double>>> flows = new LinkedHashMap<String, List<List<Double>>>();
		// Flow properties are numbered from 1 to NUMBER_FLOW. Each flow is stored under its
		// TYPE_FLOW_N name, so two flows with the same type overwrite each other.
		for (int id = 1; id < nbrFlow + 1; id++)
		{
			double factorFlow = Double.parseDouble(properties.getProperty("FACT_FLOW_N" + id));
			String posCellFlow = properties.getProperty("FIRST_POS_FLOW_N" + id);
			String tableFlow = properties.getProperty("FLOW_TABLE_N" + id);
			List<List<Double>> flowID = transformFlow(retrieveMultipleFields(nameSheetToTable, nbrProfiles, posCellFlow,
																			 tableFlow, false, offsetVal, offsetType,
																			 vertWayFlow, numberOfElementsTimes),
													  factorFlow);
			flows.put(properties.getProperty("TYPE_FLOW_N" + id), flowID);
		}
		String excelName = properties.getProperty("FILE_NAME");
		return createListProfiles(excelName, profilesName, times, flows, tableProfile, profNameToCell, suffixValue);
	}

	/**
	 * retrieve the values of the profil specified in the menu and create the
	 * items for this profil
	 * 
	 * @param properties
	 * @param posCellRef
	 * @param doc
	 * @return
	 */
	public static List<FormatLogicals> retrieveOneTabProfile(ApplProperties properties, String posCellRef, Document doc)
	{
		if (properties == null)
		{
			return new ArrayList<FormatLogicals>();
		}
		String pathFile = properties.getProperty("FILE_PATH");
		Map<String, TableModel> nameSheetToTable = ImportExcelPlugin.getInstance().getTableByName(pathFile);
		// extraction donnees profil
		int nbrProfiles = Integer.parseInt(properties.getProperty("NBR_PROF"));
		String typeProfiles = properties.getProperty("PROFILE_TYPE");
		String offsetType = properties.getProperty("OFFSET_TYPE");
		int offsetVal = Integer.parseInt(properties.getProperty("OFFSET_VALUE"));
		String tableProfile = properties.getProperty("PROFILE_TABLE");
		String posFstProf = properties.getProperty("FIRST_POS_PROF");
		// extraction donnees temps
		boolean commonTime = Boolean.parseBoolean(properties.getProperty("COMMON_TIMES"));
		boolean vertWayTime = Boolean.parseBoolean(properties.getProperty("VERTICAL_WAY_TIMES"));
		String posFstTime = properties.getProperty("FIRST_POS_TIME");
		String unitTime = properties.getProperty("UNIT_TIME");
		String typeTime = properties.getProperty("TYPE_TIME");
		String tableTime = properties.getProperty("TIME_TABLE");
		String dateT0Value = properties.getProperty("DATE_T0_VALUE");
		// extraction donnees flow
		boolean vertWayFlow = Boolean.parseBoolean(properties.getProperty("VERTICAL_WAY_FLOW"));
		int nbrFlow = Integer.parseInt(properties.getProperty("NUMBER_FLOW"));
		// recuperation de l'indice de la serie
		String tableNameRef = posCellRef.substring(posCellRef.indexOf('\"') + 1, posCellRef.lastIndexOf('\"'));
		String coordRef = null;
		if (typeProfiles.equals("OPT_PROFILE_TYPE_CELL_GIVEN"))
		{
			coordRef = posCellRef.substring(posCellRef.indexOf('[') + 1, posCellRef.lastIndexOf(']'));
		}
		else
		{
			coordRef = null;
		}
		// iter is the profile position of the reference cell or sheet, and -1 when nothing
		// matches. The later get(iter) calls then throw IndexOutOfBoundsException.
		int iter = computeOffset(nameSheetToTable, posFstProf, coordRef, offsetType, offsetVal, tableNameRef, tableProfile,
								 nbrProfiles);
		// les temps
		List<List<String>> times = transformTimes(retrieveTimes(nameSheetToTable, nbrProfiles, posFstTime, offsetVal,
																offsetType, commonTime, vertWayTime, tableTime),
												  unitTime, typeTime, dateT0Value, doc);
		// les flows
		List<Integer> numberOfElementsTimes = times.stream().map(e -> e.size()).collect(Collectors.toList());
		Map<String, List<Double>> flows = new LinkedHashMap<String, List<Double>>();
		for (int id = 1; id < nbrFlow + 1; id++)
		{
			double factorFlow = Double.parseDouble(properties.getProperty("FACT_FLOW_N" + id));
			String posCellFactor = properties.getProperty("FIRST_POS_FLOW_N" + id);
			String tableFlow = properties.getProperty("FLOW_TABLE_N" + id);
			List<List<Double>> flowID = transformFlow(retrieveMultipleFields(nameSheetToTable, nbrProfiles, posCellFactor,
																			 tableFlow, false, offsetVal, offsetType,
																			 vertWayFlow, numberOfElementsTimes),
													  factorFlow);
			flows.put(properties.getProperty("TYPE_FLOW_N" + id), flowID.get(iter));
		}
		Map<String, List<String>> listFlowsAndTime = new LinkedHashMap<String, List<String>>();
		// A single time list means the times are common, and it is used for whichever profile was
		// chosen.
		if (times.size() == 1)
		{
			listFlowsAndTime.put(ResCvt.getString("GLOBAL_TIME_LIST"), times.get(0));
		}
		else
		{
			listFlowsAndTime.put(ResCvt.getString("GLOBAL_TIME_LIST"), times.get(iter));
		}
		for (String flow : flows.keySet())
		{
			listFlowsAndTime.put(flow, flows.get(flow).stream().map(e -> String.valueOf(e)).collect(Collectors.toList()));
		}
		return createListFormatLogicals(doc, listFlowsAndTime);
	}

	/**
	 * create the new name of the profil based on what the user choose in the
	 * menu (for renaming)
	 * 
	 * @param configuration
	 * @param posCellRef
	 * @return
	 */
	public static String getNewName(ApplProperties configuration, String posCellRef)
	{
		String pathFile = configuration.getProperty("FILE_PATH");
		String typeProfile = configuration.getProperty("PROFILE_TYPE");
		Map<String, TableModel> nameSheetToTable = ImportExcelPlugin.getInstance().getTableByName(pathFile);
		String tableNameRef = posCellRef.substring(posCellRef.indexOf('\"') + 1, posCellRef.lastIndexOf('\"'));
		if (typeProfile.equals("OPT_PROFILE_TYPE_CELL_GIVEN"))
		{
			String coordRef = posCellRef.substring(posCellRef.indexOf('[') + 1, posCellRef.lastIndexOf(']'));
			int[] coordCell = XlsUtils.getXYFromA1(coordRef);
			// getXYFromA1 returns {column, row}, while TableModel takes the row first.
			Object value = nameSheetToTable.get(tableNameRef).getValueAt(coordCell[1], coordCell[0]);
			if (value == null)
			{
				return "<null_value>";
			}
			return String.valueOf(value);
		}
		return tableNameRef;
	}

	/**
	 * retrieve the names of the profil
	 * 
	 * @param nameSheetToTable
	 * @param nbrProfiles
	 * @param posFstProf
	 * @param typeProfiles
	 * @param offsetType
	 * @param offsetVal
	 * @param tableProfileName
	 * @param profNameToCell
	 * @param suffixed
	 * @param suffixedValue
	 * @return
	 */
	private static List<String> retrieveProfileNames(Map<String, TableModel> nameSheetToTable, int nbrProfiles,
													 String posFstProf, String typeProfiles, String offsetType, int offsetVal,
													 String tableProfileName, Map<String, String> profNameToCell,
													 boolean suffixed, String suffixedValue)
	{
		List<String> result = new ArrayList<String>();
		if (typeProfiles.equals("OPT_PROFILE_TYPE_FROM_ONGL"))
		{
			List<String> listSheets = new ArrayList<String>(nameSheetToTable.keySet());
			int indexTable = listSheets.indexOf(tableProfileName);
			int endTable = indexTable + nbrProfiles * offsetVal;
			// Reading starts at the profile sheet and takes nbrProfiles sheets, offsetVal apart. A
			// missing sheet gives -1 and the get call throws.
			while ((indexTable < endTable) && (indexTable < listSheets.size()))
			{
				String nameTable = listSheets.get(indexTable) + (suffixed ? suffixedValue : "");
				profNameToCell.put(nameTable, "\"" + nameTable + "\"");
				result.add(nameTable);
				indexTable += offsetVal;
			}
		}
		else
		{
			TableModel model = nameSheetToTable.get(tableProfileName);
			int[] positionFirstCell = XlsUtils.getXYFromA1(posFstProf);
			int firstCol = positionFirstCell[0];
			int firstRow = positionFirstCell[1];
			int cpt = 0;
			switch (offsetType)
			{
			case "OFFSET_TYPE_ONGLET":
				List<String> nameSheets = new ArrayList<String>(nameSheetToTable.keySet());
				int index = nameSheets.indexOf(tableProfileName);
				// Here the bound is index + nbrProfiles steps of offsetVal. Sheets that are
				// too small or have an empty start cell are skipped and produce no name.
				for (int k = index; (k < nbrProfiles * offsetVal + index) && (k < nameSheets.size()); k += offsetVal)
				{
					if (nameSheets.get(k) != null)
					{
						TableModel tableTmp = nameSheetToTable.get(nameSheets.get(k));
						// Sheets that do not contain the start cell are skipped.
						if ((firstRow >= tableTmp.getRowCount()) || (firstCol >= tableTmp.getColumnCount()))
						{
							continue;
						}
						else if (tableTmp.getValueAt(firstRow, firstCol) == null)
						{
							continue;
						}
						String nameProf = getNameByType(tableTmp.getValueAt(firstRow, firstCol), nameSheets.get(k), typeProfiles,
														cpt) + (suffixed ? suffixedValue : "");
						profNameToCell.put(nameProf, "\"" + nameSheets.get(k) + "\":["
													 + XlsUtils.getA1FromXY(new int[] { firstCol, firstRow }) + "]");
						result.add(nameProf);
						cpt++;
					}
				}
				break;
			case "OFFSET_TYPE_LIGNE":
				// The loop stops after nbrProfiles names or at the edge of the sheet, whichever
				// comes first. Empty cells still produce a "<null_value>" name.
				for (int i = firstRow; i < model.getRowCount(); i += offsetVal)
				{
					Object o = model.getValueAt(i, firstCol);
					String nameProf = getNameByType(o, tableProfileName, typeProfiles, cpt)
									  + (suffixed ? suffixedValue : "");
					result.add(nameProf);
					profNameToCell.put(nameProf, "\"" + tableProfileName + "\":["
												 + XlsUtils.getA1FromXY(new int[] { firstCol, i }) + "]");

					if (++cpt == nbrProfiles)
					{
						break;
					}
				}
				break;
			case "OFFSET_TYPE_COLONNE":
				for (int j = firstCol; j < model.getColumnCount(); j += offsetVal)
				{
					Object o = model.getValueAt(firstRow, j);
					String nameProf = getNameByType(o, tableProfileName, typeProfiles, cpt)
									  + (suffixed ? suffixedValue : "");
					result.add(nameProf);
					profNameToCell.put(nameProf, "\"" + tableProfileName + "\":["
												 + XlsUtils.getA1FromXY(new int[] { j, firstRow }) + "]");
					if (++cpt == nbrProfiles)
					{
						break;
					}
				}
				break;
			}
		}
		return result;
	}

	/**
	 * getter name by type
	 * 
	 * @param obj
	 * @param tableName
	 * @param type
	 * @param idx
	 * @return
	 */
	public static String getNameByType(Object obj, String tableName, String type, int idx)
	{
		if (type.equals("OPT_PROFILE_TYPE_FROM_ONGL"))
		{
			return tableName;
		}
		else
		{
			if (obj == null)
			{
				return "<null_value>";
			}
			else
			{
				return String.valueOf(obj);
			}
		}
	}

	/**
	 * method that retrieve the list of times based on different settings
	 * 
	 * @param nameSheetToTable
	 * @param nbrProfiles
	 * @param posFstTime
	 * @param offsetVal
	 * @param offsetID
	 * @param commonTime
	 * @param vertWayTime
	 * @param tableTime
	 * @return
	 */
	private static List<List<String>> retrieveTimes(Map<String, TableModel> nameSheetToTable, int nbrProfiles,
													String posFstTime, int offsetVal, String offsetID, boolean commonTime,
													boolean vertWayTime, String tableTime)
	{
		List<List<String>> result = new ArrayList<List<String>>();
		int[] posCellXY = XlsUtils.getXYFromA1(posFstTime);
		int firstCol = posCellXY[0];
		int firstRow = posCellXY[1];
		TableModel table = nameSheetToTable.get(tableTime);
		if (commonTime)
		{
			List<String> times = new ArrayList<String>();
			if (vertWayTime)
			{
				for (int i = firstRow; i < table.getRowCount(); i++)
				{
					Object o = table.getValueAt(i, firstCol);
					if (o == null)
					{
						/// cas d'ou l'on s'arrête
						break;
					}
					times.add(String.valueOf(table.getValueAt(i, firstCol)));
				}
			}
			else
			{
				for (int j = firstCol; j < table.getColumnCount(); j++)
				{
					Object o = table.getValueAt(firstRow, j);
					if (o == null)
					{
						/// cas d'ou l'on s'arrête
						break;
					}
					times.add(String.valueOf(table.getValueAt(firstRow, j)));
				}
			}
			result.add(times);
			return result;
		}
		else
		{
			return retrieveMultipleFields(nameSheetToTable, nbrProfiles, posFstTime, tableTime, true, offsetVal, offsetID,
										  vertWayTime, null);
		}
	}

	/**
	 * transform the times into durations in hours
	 * 
	 * @param times
	 * @param unitTime
	 * @param typeTime
	 * @param dateT0Val
	 * @param doc
	 * @return
	 */
	private static List<List<String>> transformTimes(List<List<String>> times, String unitTime, String typeTime,
													 String dateT0Val, Document doc)
	{
		if (typeTime.equals("TYPE_TIME_DURATION"))
		{

			int factor = 1;
			if (unitTime.equals("UNIT_TIME_YEAR"))
			{
				factor = 365 * 24;
			}
			else if (unitTime.equals("UNIT_TIME_MONTH"))
			{
				factor = 365 * 24 / 12;
			}
			int FACTOR = factor;
			// Durations are converted to hours: a year counts 365 * 24 = 8760 hours and a month
			// a twelfth of that, so 2 in UNIT_TIME_YEAR gives "17520.0". Any other unit keeps
			// the factor 1. Each cell must parse as a double, otherwise the stream throws
			// NumberFormatException.
			return times.stream().map(e -> e.stream().map(val -> String.valueOf(Double.valueOf(val) * FACTOR))
					.collect(Collectors.toList())).collect(Collectors.toList());
		}
		else if (typeTime.equals("TYPE_TIME_DATE"))
		{
			List<List<String>> result = new ArrayList<List<String>>();
			for (List<String> dates : times)
			{
				List<String> dateToDuration = new ArrayList<String>();
				// The first cell of each time series is used both to choose a formatter and,
				// unless the document start date applies, as the origin of the durations. The
				// series therefore starts at 0 hours, and an empty series throws here.
				String valRef = String.valueOf(dates.get(0));
				DateFormat formatter = createFormatter(unitTime, valRef);
				if (formatter == null)
				{
					Loggeur.log(Level.SEVERE, "invalid date formatter " + unitTime + " - " + valRef);
					// A series whose formatter cannot be built is dropped entirely, so the result
					// can hold fewer lists than there are profiles and the indexes used by later
					// callers shift.
					continue;
				}
				else
				{
					OptionsTools opts = doc.getDocOptions();
					String startingDate = MocaOptions.isCalendarMode(opts)
										  ? MocaOptions.getCalendarValues(opts).get(0)
										  : null;
					Date dateRef;
					// The document calendar start date replaces the first cell only when
					// DATE_T0_VALUE_DOC is selected and the document is in calendar mode with a
					// non-empty value.
					if (!dateT0Val.equals("DATE_T0_VALUE_DOC") || (startingDate == null)
						|| (startingDate.isEmpty()))
					{
						dateRef = getDate(formatter, valRef);
						if (dateRef == null)
						{
							Loggeur.log(Level.SEVERE, "invalid reference date " + valRef);
							continue;
						}
					}
					else
					{
						dateRef = DateUtility.getDateFromStr(startingDate);
						if (dateRef == null)
						{
							Loggeur.log(Level.SEVERE, "invalid document date " + startingDate);
							continue;
						}
					}
					for (int i = 0; i < dates.size(); i++)
					{
						String valDate = String.valueOf(dates.get(i));
						Date date = getDate(formatter, valDate);
						// An unparseable date is logged and kept as -Infinity, so this list stays
						// aligned by index with the flow lists, and the row is dropped with its
						// flow values like any time before the reference.
						if (date == null)
						{
							// date invalide
							Loggeur.log(Level.SEVERE, "invalid date " + valDate);
							dateToDuration.add(String.valueOf(Double.NEGATIVE_INFINITY));
						}
						else
						{
							// The value is truncated to whole hours. For example 01/01/2020 to
							// 02/01/2020 gives 24, and dates before the reference give negative
							// values.
							long timeBetweenRefAndVal = Duration.between(dateRef.toInstant(), date.toInstant()).toHours();
							dateToDuration.add(String.valueOf(timeBetweenRefAndVal));
						}
					}
					result.add(dateToDuration);
				}
			}
			return result;
		}
		else
		{
			// Any TYPE_TIME other than duration or date yields null, and the callers then fail
			// when they call times.stream().
			return null;
		}
	}

	/**
	 * retrieve the data of each profil, moving by the offset between profils
	 *
	 * @param nameSheetToTable
	 * @param nbrProfiles
	 * @param posFirstData
	 * @param tableData
	 * @param isTime
	 * @param offsetVal
	 * @param offsetID
	 * @param isVertical
	 * @param maxSize
	 * @return
	 */
	private static List<List<String>> retrieveMultipleFields(Map<String, TableModel> nameSheetToTable, int nbrProfiles,
															 String posFirstData, String tableData, boolean isTime,
															 int offsetVal, String offsetID, boolean isVertical,
															 List<Integer> maxSize)
	{
		List<List<String>> result = new ArrayList<List<String>>();
		int[] posCellXY = XlsUtils.getXYFromA1(posFirstData);
		TableModel table = nameSheetToTable.get(tableData);
		int firstCol = posCellXY[0];
		int firstRow = posCellXY[1];
		int decal = offsetVal;

		// Sheets are located by their position in the map's iteration order, so the map has to
		// keep the workbook order for offsets between sheets to mean anything.
		List<TableModel> tableList = new ArrayList<TableModel>(nameSheetToTable.values());
		int start = tableList.indexOf(table);
		for (int idx = 0; idx < nbrProfiles; idx++)
		{
			int indexMax = -1;
			// maxSize carries the number of time values: either one shared count or one count for
			// each profile. Empty cells inside that range become NaN so that the flow stays the
			// same length as the times. Past that range an empty cell ends the read. Time series
			// always stop at their first empty cell.
			if ((maxSize != null) && (maxSize.size() == 1))
			{
				indexMax = maxSize.get(0) + (isVertical ? firstRow : firstCol);
			}
			else if (maxSize != null)
			{
				indexMax = maxSize.get(idx) + (isVertical ? firstRow : firstCol);
			}
			List<String> flow = new ArrayList<String>();
			// A profile is read only when both coordinates are inside the table.
			if ((firstCol < table.getColumnCount()) && (firstRow < table.getRowCount()))
			{
				if (isVertical)
				{
					for (int i = firstRow; i < table.getRowCount(); i++)
					{
						Object o = table.getValueAt(i, firstCol);
						if (o == null)
						{
							/// cas d'ou l'on s'arrête
							if (isTime)
							{
								break;
							}
							else if ((maxSize != null) && (i >= indexMax))
							{
								break;
							}
							else
							{
								flow.add(String.valueOf(Double.NaN));
							}
						}
						else
						{
							flow.add(String.valueOf(table.getValueAt(i, firstCol)));
						}
					}
				}
				else
				{
					for (int j = firstCol; j < table.getColumnCount(); j++)
					{
						Object o = table.getValueAt(firstRow, j);
						if (o == null)
						{
							/// cas d'ou l'on s'arrête
							if (isTime)
							{
								break;
							}
							else if ((maxSize != null) && (j >= indexMax))
							{
								break;
							}
							else
							{
								flow.add(String.valueOf(Double.NaN));
							}
						}
						else
						{
							flow.add(String.valueOf(table.getValueAt(firstRow, j)));
						}
					}
				}
			}
			else
			{
				if (!offsetID.equals("OFFSET_TYPE_ONGLET"))
				{
					break;
				}
				else
				{
					// When moving across sheets, a sheet that does not contain the start cell is
					// skipped and no entry is added for it. The following results therefore move
					// up one position relative to the profile index.
					start += decal;
					if (start > (tableList.size() - 1))
					{
						break;
					}
					else
					{
						table = tableList.get(start);
					}
					// the data is outside the current sheet: go on with the next one
					continue;
				}
			}
			result.add(flow);
			// The start cell moves by offsetVal rows or columns between profiles. With any other
			// offset type the same cell is read on the sheet offsetVal positions further along in
			// map order. The loop ends when no sheet is left.
			if (offsetID.equals("OFFSET_TYPE_LIGNE"))
			{
				firstRow += decal;
			}
			else if (offsetID.equals("OFFSET_TYPE_COLONNE"))
			{
				firstCol += decal;
			}
			else
			{
				start += decal;
				if (start > (tableList.size() - 1))
				{
					break;
				}
				else
				{
					table = tableList.get(start);
				}
			}

		}
		return result;
	}

	/**
	 * transform the flow with a factor
	 * @param retrieveFlows
	 * @param factorFlow
	 * @return
	 */
	private static List<List<Double>> transformFlow(List<List<String>> retrieveFlows, double factorFlow)
	{
		double FACTOR = factorFlow;
		return retrieveFlows.stream().map(e -> e.stream().map(val -> Double.parseDouble(val) * FACTOR).collect(Collectors.toList()))
			.collect(Collectors.toList());
	}

	/**
	 * create the list of map for the logical data and profil <string,double>
	 * @param excelName
	 * @param profilesName
	 * @param times
	 * @param flows
	 * @param nameTableProf
	 * @param profNameToCell
	 * @param suffix
	 * @return
	 */
	private static List<Profile> createListProfiles(String excelName, List<String> profilesName, List<List<String>> times,
													Map<String, List<List<Double>>> flows, String nameTableProf,
													Map<String, String> profNameToCell, String suffix)
	{
		List<Profile> listTabsProfiles = new ArrayList<Profile>();
		int i = 0;
		// When the times are common there is a single list and every profile shares it. Otherwise
		// times and flows are indexed by the profile position i, which assumes one entry for each
		// retrieved profile name.
		List<String> currentTime = times.get(0);
		for (String profileName : profilesName)
		{
			Map<String, List<String>> listFlow = new LinkedHashMap<String, List<String>>();
			if (times.size() > 1)
			{
				currentTime = times.get(i);
			}
			// Leading negative times, which are entries dated before the reference or unreadable,
			// are cut off. The flow lists are trimmed from the same index so that times and values
			// stay aligned.
			int idx = idxNegativeNumbers(currentTime);
			listFlow.put(ResCvt.getString("GLOBAL_TIME_LIST"), currentTime.subList(idx, currentTime.size()));
			List<String> flowsName = new ArrayList<String>();
			boolean onlyNaN = true;
			for (String flow : flows.keySet())
			{
				List<Double> flowList = flows.get(flow).get(i);
				// onlyNaN is cumulative: the first flow that has at least one real value ends the
				// NaN check, and every following flow is kept. Flows holding only NaN before it are
				// skipped, and the profile is not created when every flow holds only NaN. Boxed
				// equals treats NaN as equal to NaN, unlike ==.
				onlyNaN &= flowList.stream().allMatch(e -> e.equals(Double.NaN));
				if (onlyNaN)
				{
					continue;
				}
				List<String> tmpList = flowList.stream().map(e -> String.valueOf(e)).collect(Collectors.toList());
				// The flow is cut to the length of the time list. A flow that is shorter than the
				// times throws IndexOutOfBoundsException.
				listFlow.put(flow, tmpList.subList(idx, currentTime.size()));
				flowsName.add(flow);
			}

			if (!onlyNaN)
			{
				Profile prof = new Profile(excelName, profNameToCell.get(profileName), listFlow, profileName, flowsName,
										   suffix);
				listTabsProfiles.add(prof);
			}
			i++;
		}
		return listTabsProfiles;
	}

	/**
	 * return the boolean depending on the format string of the date
	 * @param unitYear
	 * @return
	 */
	public static boolean getFormatYear(String unitYear)
	{
		return unitYear.equals("yyyy") || unitYear.equals("uuuu");
	}

	/**
	 * treatment of double -> integer
	 * @param s
	 * @return
	 */
	private static String getData(String s)
	{
		try
		{
			Double d = Double.parseDouble(s);
			// This truncates toward zero, so a year that the spreadsheet reads as 2020.0 becomes
			// "2020". Text that does not parse is passed through unchanged.
			return String.valueOf(d.intValue());
		}
		catch (NumberFormatException e)
		{
			return s;
		}
	}

	/**
	 * get the date
	 * @param df
	 * @param s
	 * @return
	 */
	private static Date getDate(DateFormat df, String s)
	{
		try
		{
			return df.parse(s);
		}
		catch (Exception e)
		{
			Loggeur.log(Level.WARNING, e.getMessage());
			return null;
		}
	}

	/**
	 * create the date formatter with the locale
	 * @param unitTime
	 * @param valRef
	 * @param locale
	 * @return
	 */
	public static DateFormat createFormatter(String unitTime, String valRef, Locale locale)
	{
		try
		{
			// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which this
			// method turns into null.
			DateFormat formatter = new SimpleDateFormat(unitTime, locale);
			Date date = getDate(formatter, valRef);
			if (date == null)
			{
				return null;
			}
			return formatter;
		}
		catch (Exception err)
		{
			return null;
		}
	}

	/**
	 * create the date formatter based on the time and the different locales
	 * @param unitTime
	 * @param valRef
	 * @return
	 */
	public static DateFormat createFormatter(String unitTime, String valRef)
	{
		DateFormat formatter;
		boolean isOnlyYear = getFormatYear(unitTime);
		Date date;
		String newRef;
		if (isOnlyYear)
		{
			// A bare year is first tried as the first of January of that year in a dd/MM/yyyy
			// pattern.
			newRef = "01/01/" + getData(valRef);
			formatter = new SimpleDateFormat("dd/MM/" + unitTime);
			date = getDate(formatter, newRef);
			if (date != null)
			{
				return formatter;
			}
		}
		// Locales are tried in a fixed order: default, French, English, then US. The first one
		// that parses the reference value wins. This matters for month and day names.
		formatter = createFormatter(unitTime, valRef, Locale.getDefault());
		if (formatter != null)
		{
			return formatter;
		}
		formatter = createFormatter(unitTime, valRef, Locale.FRENCH);
		if (formatter != null)
		{
			return formatter;
		}
		formatter = createFormatter(unitTime, valRef, Locale.ENGLISH);
		if (formatter != null)
		{
			return formatter;
		}
		formatter = createFormatter(unitTime, valRef, Locale.US);
		if (formatter != null)
		{
			return formatter;
		}
		return null;
	}

	/**
	 * compute the offset
	 *	@param  nameSheetToTable
	 * 	@param  posFstProf
	 * 	@param  posCellRef
	 * 	@param  offsetType
	 * 	@param  offsetVal
	 * 	@param  tableRef
	 * 	@param  tableFirst
	 * 	@param  nbrProf
	 *	@return
	 */
	private static int computeOffset(Map<String, TableModel> nameSheetToTable, String posFstProf, String posCellRef,
									 String offsetType, int offsetVal, String tableRef, String tableFirst, int nbrProf)
	{
		int[] coordCellFst = XlsUtils.getXYFromA1(posFstProf);
		int[] coordCellRef = XlsUtils.getXYFromA1(posCellRef);
		int val = 0;
		if (offsetType.equals("OFFSET_TYPE_COLONNE") || offsetType.equals("OFFSET_TYPE_LIGNE"))
		{
			int firstX = coordCellFst[0];
			int firstY = coordCellFst[1];
			int refX = coordCellRef[0];
			int refY = coordCellRef[1];
			// Starting from the first cell, the method steps offsetVal at a time for at most
			// nbrProf steps until it lands on the reference cell. For example, with first cell B2,
			// a column offset of 2 and a reference of F2, it returns 2.
			while (val < nbrProf)
			{
				if ((firstX == refX) && (firstY == refY))
				{
					return val;
				}
				if (offsetType.equals("OFFSET_TYPE_COLONNE"))
				{
					firstX += offsetVal;
				}
				else
				{
					firstY += offsetVal;
				}
				val++;
			}
		}
		else
		{
			List<String> nameSheets = new ArrayList<String>(nameSheetToTable.keySet());
			int indexRef = nameSheets.indexOf(tableFirst);
			// For sheets, the result counts positions from the first sheet in steps of
			// offsetVal.
			while ((indexRef < nameSheets.size()) && (val < nbrProf))
			{
				String table = nameSheets.get(indexRef);
				if (table.equals(tableRef))
				{
					return val;
				}
				val++;
				indexRef += offsetVal;
			}
		}
		return -1;
	}

	/**
	 * remplis la liste des formatslogicals
	 * @param doc
	 * @param values
	 * @return
	 */
	public static List<FormatLogicals> createListFormatLogicals(Document doc, Map<String, List<String>> values)
	{
		List<FormatLogicals> listRslt = new ArrayList<FormatLogicals>();
		List<String> profileTime = values.get(ResCvt.getString("GLOBAL_TIME_LIST"));
		for (int j = 0; j < profileTime.size(); j++)
		{
			String time = profileTime.get(j);
			// Times that contain "-", which means negative values, are skipped. Each remaining
			// time produces a row: the time, then one value for each document flow in collect
			// order, with 0 for a flow that has no imported column.
			if (!time.contains("-"))
			{

				listRslt.add(new FormatLogicals(profileTime.get(j)));
				for (Object dataFlow : doc.getLogicalManager().collect(DataTypes.PETRO_FLOW))
				{
					OLogFlow flow = (OLogFlow) dataFlow;
					String nameFlow = String.valueOf(flow.getProperty("Name"));
					if (values.containsKey(nameFlow))
					{
						String value = values.get(flow.getProperty("Name")).get(j);
						listRslt.add(new FormatLogicals(value));
					}
					else
					{
						listRslt.add(new FormatLogicals("0"));
					}
				}
			}
		}
		return listRslt;
	}

	/**
	 * flows importation
	 * @param doc : le document mgu
	 * @param listNameFlows : la liste des flux à importer
	 * @param unimportedFlows : la liste des flux qui n'ont pas fonctionnés à
	 *        l'importation
	 * @return la liste des nom de flux mis à jour
	 */
	public static List<String> checkForFlows(Document doc, List<String> listNameFlows, List<String> unimportedFlows)
	{
		// When doc is null this still goes on to dereference doc below.
		if ((unimportedFlows == null) || (doc == null))
		{
			/// si liste est nulle ou doc est nul
			unimportedFlows = new ArrayList<>();
		}

		Set<OLogFlow> flowsGRIF = doc.getLogicalManager().collect(DataTypes.PETRO_FLOW);
		Set<String> flowNamesGRIF = flowsGRIF.stream().map(e -> String.valueOf(e.getProperty("Name")))
			.collect(Collectors.toSet());
		for (String flowImported : listNameFlows)
		{
			if (!(flowNamesGRIF.contains(flowImported)) && !(unimportedFlows.contains(flowImported)))
			{
				//On cree le flux s'il n'existe pas
				OCmdEditFlow cmd = new OCmdEditFlow(doc);
				cmd.setDefaultName(flowImported);
				cmd.firstdo();
				// A flow whose created log has no document counts as not created. Its name is
				// recorded, so later profiles do not try to create it again.
				if (cmd.getCreatedLog().getDoc() == null)
				{
					// le flux n'a pas marché
					unimportedFlows.add(String.valueOf(cmd.getCreatedLog().getProperty("Name")));

				}
				else
				{
					doc.addCommandUndo(cmd);
					// ok pour ajout de flux
					OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(doc);
					// Each flow that is created successfully pushes two undo commands: the
					// creation, then the update of the users.
					cmdUpdate.firstdo();
					doc.addCommandUndo(cmdUpdate);
				}

			}
		}
		return unimportedFlows;

	}

	/**
	 * importe les flux de tous les profils et renvoie ceux qui n'ont pas pu
	 * être créés
	 * 
	 * @param doc
	 * @param profilesToImport
	 * @return
	 */
	public static List<String> checkForFlowsProfiles(Document doc, List<Profile> profilesToImport)
	{
		List<String> unimportedFlows = new ArrayList<>();
		for (Profile prof : profilesToImport)
		{
			List<String> listFlows = prof.getListNameFlows();
			// The shared list collects failures across all profiles, because checkForFlows appends
			// to the list it receives.
			checkForFlows(doc, listFlows, unimportedFlows);
		}
		return unimportedFlows;

	}

	/**
	 * get the index of the first non-negative value in a list
	 */
	private static int idxNegativeNumbers(List<String> currentTime)
	{
		int i = 0;
		for (; i < currentTime.size(); i++)
		{
			double value = Double.parseDouble(currentTime.get(i));
			if (value >= 0)
			{
				return i;
			}
		}
		// Returns size() when every value is negative, which leaves empty sublists.
		return i;
	}

}
