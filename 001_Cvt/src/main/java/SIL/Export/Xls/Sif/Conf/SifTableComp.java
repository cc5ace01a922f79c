/*
 * Builds one Excel table of a SIF part's components with Apache POI: a title row of group headers,
 * a sub-title row, then one row per component. Subclasses supply the part id, the ordered
 * title-to-subtitles map and the per-component value groups. The helpers here build each group's
 * headers and its values, either formatted from the component's properties or filled with N/A or
 * null placeholders for components that are not instruments. export writes the two header rows and
 * then walks the part's channels and each channel's components, calling getCompParametersValues
 * for every row. Columns line up only if each value group has the same size and position as its
 * subtitle list, which checkColumnAlignement asserts.
 */
package SIL.Export.Xls.Sif.Conf;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.Export.Excel.XlsUtils;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/** to export SIF components **/
public abstract class SifTableComp extends SifTable
{
	// abstract methods to assign a specific instance per part type
	protected abstract SPart.PartID getPartID();
	/**
	 * Map of group title to its subtitles; insertion order fixes the left-to-right column order,
	 * and export feeds the same map to both the title row and the sub-title row.
	 */
	protected abstract LinkedHashMap<String, LinkedList<String>> getTitleAndSubtitles();
	protected abstract String getCompTypeName();
	protected abstract LinkedList<String> getAdvancedParamSubTitle();
	protected abstract LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp);
	/**
	 * One inner list per column group, in the same order as getTitleAndSubtitles; each inner list
	 * must have as many entries as that group's subtitles or later cells shift under the wrong
	 * headers.
	 */
	protected abstract LinkedList<LinkedList<String>> getCompParametersValues(SPart spart, SPart spartRef, SChanel chanel, SChanel chanRef, SLogComponentActuSensor comp, SLogComponentActuSensor compRef);

	/** constants**/
	protected final static BorderStyle borderStyleExt = BorderStyle.THICK;
	/**
	 * Thin borders separate cells inside a group and rows inside the table.
	 */
	protected final static BorderStyle borderStyleIn = BorderStyle.THIN;
	/**
	 * Must equal the size of getInstrumentParamSubTitle: 8 lambda/DC columns plus SFF, MTTR and
	 * gamma gives 11.
	 */
	protected final static int INSTRUMENT_PARAM_COMP_NB_COL = 11; /** number of columns of parameters for each instrument component **/
	/**
	 * Must equal the size of getTestSubTitle: law, T1 and T0.
	 */
	protected final static int TEST_COMP_NB_COL = 3; /** number of test related parameters **/
	/**
	 * Must equal the size of getAdvancedParamBaseSubTitle, which has 8 headers.
	 */
	protected final static int ADVANCED_PARAM_COMP_NB_COL = 8; /** number of columns of advanced parameters for each instrument component **/
	/**
	 * Must equal the size of getPartialStrokingSubTitle, which has 5 headers.
	 */
	protected final static int PARTIAL_STROKING_COMP_NB_COL = 5; // For each instrumental component

	public SifTableComp(SifSheets exporter)
	{
		super(exporter);
	}

	/**
	 * Identification group: the title entry plus five subtitles, the first being the subclass's
	 * component type name; the order matches the five values from getIdentificationCompValues.
	 */
	protected Map.Entry<String, LinkedList<String>> getIdentificationTitles()
	{
		LinkedList<String> list = new LinkedList<>()
		{
			{
				add(getCompTypeName());
				add(ResSIL.getString("EXPORT_XLS_COMP_IDT_LBL"));
				add(ResSIL.getString("EXPORT_XLS_COMP_IDT_TYPE"));
				add(ResSIL.getString("EXPORT_XLS_COMP_IDT_MANUFACTURER"));
				add(ResSIL.getString("EXPORT_XLS_DESC_SIF_SOURCE"));
			}
		};
		return new AbstractMap.SimpleEntry<>(ResSIL.getString("EXPORT_XLS_COMP_IDT"), list);
	}

	/**
	 * The name cell gets at most one "(ref. ...)" suffix, checked in order part reference, channel
	 * reference, component reference. Example: export name "PT1" with a part reference named "S2"
	 * gives "PT1 (ref. S2)" even if chanRef is also set.
	 */
	protected LinkedList<String> getIdentificationCompValues(SPart spartRef, SLogComponentActuSensor comp, SLogComponentActuSensor compRef, SChanel chanRef)
	{

		StringBuffer sb = new StringBuffer();
		sb.append(comp.getExportName());
		if (spartRef != null)
			sb.append(" (ref. ").append(spartRef.getUserUnderstandableName()).append(")");
		else if (chanRef != null)
			sb.append(" (ref. ").append(chanRef.getUserUnderstandableName()).append(")");
		else if (compRef != null)
			sb.append(" (ref. ").append(compRef.getSif().getUserUnderstandableName()).append(")");
		final StringBuffer sb2 = sb;

		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");
		EnumWithDesc type = (EnumWithDesc) comp.getTrueProperty("TypeInstru");
		// Five values in subtitle order; the type column shows the instrument type description for
		// instruments and the nature description otherwise.
		return new LinkedList<>()
		{
			{
				// name + code
				add(sb2.toString());
				add(comp.getCompCode().getCode());
				// type
				add(compNature == SCompNature.INSTRUM ? type.getDesc() : compNature.getDesc());
				// manufacturer
				add((String) comp.getTrueProperty("Manufacturer"));
				// source
				add((String) comp.getTrueProperty("DataSource"));
			}
		};
	}

	/**
	 * Eleven subtitles: the eight from getFactorisedDevelopedLambdaSubTitle followed by SFF, MTTR
	 * and gamma.
	 */
	protected LinkedList<String> getInstrumentParamSubTitle()
	{
		return new LinkedList<>()
		{
			{
				addAll(getFactorisedDevelopedLambdaSubTitle());
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_SFF"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_MTTR"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_GAMMA"));
			}
		};
	}

	protected LinkedList<String> getFactorisedDevelopedLambdaSubTitle()
	{
		return new LinkedList<>()
		{
			{
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_DFF"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_DC_D"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_DC_S"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DU"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DD"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SU"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SD"));
			}
		};
	}

	/**
	 * Components that are not instruments get 11 nulls, so their cells stay blank but still
	 * bordered. For instruments, disableNoLambda blanks SFF, MTTR and gamma with N/A but leaves
	 * the eight lambda/DC columns filled.
	 */
	protected LinkedList<String> getParamInstrumentCompValues(SLogComponentActuSensor comp, boolean disableNoLambda)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");
		// mttr & disable_lambda
		double mttr = comp.getMTTR();
		// A NaN MTTR shows N/A; otherwise it is the formatted value, a space and the unit symbol,
		// with the unit chosen by getRealUnit.
		final String mttrValue;
		if (Double.isNaN(mttr))
			mttrValue = getNA();
		else
			mttrValue = _dformat.format(mttr) + " " + ((TimeUnit) getRealUnit(comp, "MTTR", "MTTRUnit")).getSymbol();

		if (compNature == SCompNature.INSTRUM)
			return new LinkedList<>()
			{
				{
					addAll(getFactorisedDevelopedLambdaValues(comp));
					add(disableNoLambda ? getNA() : _pformat.format(comp.getSafeFailureFraction()));
					// mttr && gamma
					add(disableNoLambda ? getNA() : mttrValue);
					// Gamma shows N/A either when disableNoLambda is set or when the component
					// does not use gamma.
					add(disableNoLambda || !comp.isGammaUsed() ? getNA() : _dformat.format(comp.getGammaVal()));
				}
			};
		else
			return getNullValues(INSTRUMENT_PARAM_COMP_NB_COL);
	}

	/**
	 * The Dff, DC and DCs properties are held as 0–100 and divided by 100 before the percent
	 * formatter. For example, a DC of 90 passes 0.9 to _pformat. Lambda values go to the decimal
	 * formatter unchanged.
	 */
	protected LinkedList<String> getFactorisedDevelopedLambdaValues(SLogComponentActuSensor comp)
	{
		return new LinkedList<>()
		{
			{
				// lambda
				add(_dformat.format(comp.getNumericValue("Lambda")));
				// DC
				add(_pformat.format(comp.getNumericValue("Dff") / 100.0));
				add(_pformat.format(comp.getNumericValue("DC") / 100.0));
				add(_pformat.format(comp.getNumericValue("DCs") / 100.0));
				// lambda value
				add(_dformat.format(comp.getNumericValue("LambdaDU")));
				add(_dformat.format(comp.getNumericValue("LambdaDD")));
				add(_dformat.format(comp.getNumericValue("LambdaSU")));
				add(_dformat.format(comp.getNumericValue("LambdaSD")));
			}
		};
	}

	protected LinkedList<String> getTestSubTitle()
	{
		return new LinkedList<>()
		{
			{
				add(ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW"));
				add(ResSIL.getString("EXPORT_XLS_COMP_TEST_T1"));
				add(ResSIL.getString("EXPORT_XLS_COMP_TEST_T0"));
			}
		};
	}

	/**
	 * Test group of three cells: law type, T1 and T0. Components that are not instruments get
	 * three nulls.
	 */
	protected LinkedList<String> getTestValues(SLogComponentActuSensor comp)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");
		if (compNature == SCompNature.INSTRUM)
		{
			// law type
			LawType lawType = (LawType) comp.getTrueProperty("LawType");
			final String lawTypeValue;
			// An instrument must have its LawType set, since switching on a null enum throws
			// NullPointerException; any law other than the three listed shows N/A.
			switch (lawType)
			{
			case TESTUNITWORK:
				lawTypeValue = (ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW_0"));
				break;
			case TESTUNITSTOP:
				lawTypeValue = (ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW_1"));
				break;
			case EXP:
				lawTypeValue = (ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW_2"));
				break;
			default:
				lawTypeValue = (getNA());
				break;
			}

			// T1
			// T0
			final String testT1Value;
			final String testT0Value;
			// The exponential law has no test intervals, so T1 and T0 are N/A; other laws show the
			// value and the unit symbol from getRealUnit.
			if (lawType == LawType.EXP)
			{
				testT1Value = getNA();
				testT0Value = getNA();
			}
			else
			{
				testT1Value = _dformat.format(comp.getNumericValue("T1")) + " " + ((TimeUnit) getRealUnit(comp, "T1", "T1Unit")).getSymbol();
				testT0Value = _dformat.format(comp.getNumericValue("T0")) + " " + ((TimeUnit) getRealUnit(comp, "T0", "T0Unit")).getSymbol();
			}

			return new LinkedList<>()
			{
				{
					add(lawTypeValue);
					add(testT1Value);
					add(testT0Value);
				}
			};
		}
		else
			return getNullValues(TEST_COMP_NB_COL);
	}

	protected LinkedList<String> getAdvancedParamBaseSubTitle()
	{
		return new LinkedList<>()
		{
			{
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_X"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_LAMBDASTAR"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_PI"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_SIGMA"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_OMEGA_TEST"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_OMEGA"));
				add(ResSIL.getString("EXPORT_XLS_COMP_BEHAVIOR"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_PROOF_COVERAGE"));
			}
		};
	}

	/**
	 * All eight values start as N/A and are overwritten only where they apply, so a component with
	 * the EXP law ends with N/A everywhere except possibly behavior.
	 */
	protected LinkedList<String> getAdvancedParamBaseValues(SLogComponentActuSensor comp)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");
		if (compNature != SCompNature.INSTRUM)
			return getNullValues(ADVANCED_PARAM_COMP_NB_COL);

		LawType lawType = (LawType) comp.getTrueProperty("LawType");

		String x = getNA();
		String lambdaStar = getNA();
		String pi = getNA();
		String sigma = getNA();
		String omegaTest = getNA();
		String omega = getNA();
		String proofCoverage = getNA();
		String behavior = getNA();

		// if law type == exp, x...coverage is N.A.
		if (lawType != LawType.EXP)
		{
			// X
			final boolean yesno = ((CvtBool) comp.getTrueProperty("Khi")).Bool();
			x = yesno ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");

			// lambda*, Pi and Sigma
			lambdaStar = _dformat.format(comp.getLambdaStarVal());
			// Under TESTUNITSTOP the Pi column is N/A; other non-EXP laws show Pi with its time
			// unit.
			if (lawType == LawType.TESTUNITSTOP)
				// Pi is not used
				pi = getNA();
			else
				pi = _dformat.format(comp.getNumericValue("Pi")) + " " + ((TimeUnit) getRealUnit(comp, "Pi", "PiUnit")).getSymbol();
			sigma = _dformat.format(comp.getNumericValue("Sigma"));

			// omegaTest
			omegaTest = _dformat.format(comp.getNumericValue("OmegaTest"));

			// omega
			omega = _dformat.format(comp.getNumericValue("Omega"));

			// test coverage
			proofCoverage = _dformat.format(comp.getNumericValue("CoverageTest"));
		}

		// behaviour
		SLogComponentActuSensor.SifComponentBehavior behaviorSif = (SLogComponentActuSensor.SifComponentBehavior) comp.getTrueProperty("CompBehavior");
		// Behavior is set for every law type, but a DEFAULT behavior keeps N/A.
		if (behaviorSif != SLogComponentActuSensor.SifComponentBehavior.DEFAULT)
			behavior = behaviorSif.getDesc();

		// Adding from locals lets behavior come before proof coverage, matching the subtitle order
		// where BEHAVIOR precedes PROOF_COVERAGE.
		LinkedList<String> list = new LinkedList<>();
		list.add(x);
		list.add(lambdaStar);
		list.add(pi);
		list.add(sigma);
		list.add(omegaTest);
		list.add(omega);
		list.add(behavior);
		list.add(proofCoverage);
		return list;
	}

	protected LinkedList<String> getPartialStrokingSubTitle()
	{
		return new LinkedList<>()
		{
			{
				add(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE_EFF"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_X"));
				add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_PI"));
				add(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE_PANNES"));
				add(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE_TESTS"));
			}
		};
	}

	/**
	 * Partial-stroking group. The PartialStroking flag drives all five cells: when it is off, the
	 * first cell is N and the other four are N/A.
	 */
	protected LinkedList<String> getPartialStrokingValues(SLogComponentActuSensor comp)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");
		if (compNature != SCompNature.INSTRUM)
			return getNullValues(PARTIAL_STROKING_COMP_NB_COL);

		// declare variables
		String value, dispo, eff, duree, nbTests, pannes;
		// Each of these is reassigned below before use; value only feeds duree.
		value = dispo = eff = duree = nbTests = pannes = null;
		TimeUnit unit;

		// Partial Stroking Set?
		boolean test = ((CvtBool) comp.getTrueProperty("PartialStroking")).Bool();

		// Test X
		if (test)
		{
			boolean yesno = ((CvtBool) comp.getTrueProperty("KhiPartialStroking")).Bool();
			dispo = yesno ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");
		}
		else
			dispo = getNA();

		// Test Pi
		if (test)
		{
			// value
			value = _dformat.format(comp.getNumericValue("PiPartialStroking"));
			// unit
			unit = (TimeUnit) getRealUnit(comp, "PiPartialStroking", "PiUnitPartialStroking");
			// Duration cell is the formatted Pi value, a space and the symbol of the unit from
			// getRealUnit.
			duree = value + " " + unit.getSymbol();
		}
		else
			duree = getNA();

		// Efficacité
		// Pannes
		// Nb tests
		eff = test ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");
		// EffPartialStroking is held as 0–100 and divided by 100 for the percent formatter, as
		// with the DC columns.
		pannes = test ? _pformat.format(comp.getNumericValue("EffPartialStroking") / 100.0) : getNA();
		// The test count is rendered with String.valueOf, not with the decimal formatter.
		nbTests = test ? String.valueOf(comp.getNumericValue("nbTestsPartialStroking")) : getNA();

		// Order follows getPartialStrokingSubTitle: enabled flag, Khi, Pi duration, failure
		// percentage, test count.
		LinkedList<String> res = new LinkedList<>();
		res.add(eff);
		res.add(dispo);
		res.add(duree);
		res.add(pannes);
		res.add(nbTests);
		return res;
	}

	/** Write table on sheet exporter, at the good row and col. Method exportRowTitle writes title. exportRowSubTitle writes sub-titles.
	 * Method exportRowComponent (for each component) writes datas in the row **/
	public void export(Workbook wb, Sheet sheet, int col, int row)
	{
		// cell styles
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short) 9);
		CellStyle csData = wb.createCellStyle();
		csData.setFont(fData);

		int nextRow, idx;
		nextRow = row;
		LinkedHashMap<String, LinkedList<String>> titles;

		// write title and sub-title
		titles = getTitleAndSubtitles();
		// Post-increment puts the title at row, the subtitles at row + 1 and the first component
		// at row + 2.
		exportRowTitle(wb, sheet, (nextRow++), col, titles);
		exportRowSubTitle(wb, sheet, (nextRow++), col, titles);

		// retrieve components and references from current part
		SPart spart = _sif.getPart(getPartID());
		// rowCount comes from the recursive component list of this part and is used only to pick
		// which written row gets the thick bottom border.
		List<SLogComponentActuSensor> components = (List<SLogComponentActuSensor>) spart.getAllComponentsRec();
		int rowCount = components.size();

		// write each component datas
		idx = 0;
		// The part is fetched again with the extra false argument. When it has a boolean
		// reference, channels are read from the reference part, while spart itself is still passed
		// down for the value builders.
		spart = _sif.getPart(getPartID(), false);
		SPart spartRef = (SPart)spart.getBooleanReference();
		SPart parentPart = spartRef == null ? spart : spartRef;
		List<SChanel> chanels = (List<SChanel>) parentPart.getFLProperty("sons").getAttachedLogicals();
		for (SChanel chanel : chanels)
		{
			SChanel chanRef = (SChanel)chanel.getBooleanReference();
			SChanel parentChan = chanRef == null ? chanel : chanRef;
			int newRow = getAndProcessRows(wb, sheet, col, nextRow, rowCount, idx, chanel, chanRef, parentChan, csData, spartRef, spart);
			// idx carries the running component count across channels. For example, a channel that
			// writes two rows starting at 5 returns 7, so idx grows by 2 and the next channel
			// starts at row 7.
			idx += newRow - nextRow;
			nextRow = newRow;
		}
	}
	
	// ***********
	// ** Utils **
	// ***********
	
	protected int getAndProcessRows(Workbook wb, Sheet sheet, int col, int row, int rowCount, int idx, SChanel chanel, SChanel chanRef, SChanel parentChan, CellStyle csData, SPart spartRef, SPart spart)
	{
		List<SLogComponentActuSensor> components;
		int nextRow = row;
		// Components are read from the referenced channel when one exists, but the channel itself
		// and its reference are both passed to getCompParametersValues.
		components = (List<SLogComponentActuSensor>) parentChan.getFLProperty("sons").getAttachedLogicals();
		for (SLogComponentActuSensor comp: components)
		{
			SLogComponentActuSensor compRef = (SLogComponentActuSensor)comp.getBooleanReference();
			// The row whose running index reaches rowCount gets the thick bottom border. With
			// rowCount 3, the third component written closes the table.
			boolean lastRow = idx + 1 == rowCount;
			LinkedList<LinkedList<String>> compParametersValues = getCompParametersValues(spart, spartRef, chanel, chanRef, comp, compRef);
			exportRowComponent(wb, sheet, col, nextRow++, compParametersValues, lastRow);
			idx++;
		}
		return nextRow;
	}
	
	protected void exportRowComponent(Workbook wb, Sheet sheet, int col, int row, LinkedList<LinkedList<String>> componentParameters, boolean lastRow)
	{
		exportRow(wb, sheet, row, col, componentParameters, lastRow, false);
	}

	/**
	 * Writes one row with one cell per value, grouped as given. Each group is framed with thick
	 * left and right edges, and the bottom edge is thick only when bottomBorder is set. header
	 * switches the font to bold 10 pt instead of 9 pt.
	 */
	private void exportRow(Workbook wb, Sheet sheet, int row, int col, LinkedList<LinkedList<String>> groupsCellsValues, boolean bottomBorder, boolean header)
	{
		/** each cell is put in regarding to the map. Each cell has border style. */
		Row r = sheet.createRow(row);
		Cell c = null;

		// cell styles
		Font fTitle = wb.createFont();
		if (header)
		{
			fTitle.setFontHeightInPoints((short) 10);
			fTitle.setBold(true);
		}
		else
			fTitle.setFontHeightInPoints((short) 9);

		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		csTitle.setWrapText(true);
		csTitle.setBorderTop(borderStyleIn);
		if (bottomBorder)
			csTitle.setBorderBottom(borderStyleExt);
		else
			csTitle.setBorderBottom(borderStyleIn);

		int i=col;
		// for each component group
		for (LinkedList<String> cellsValues: groupsCellsValues)
		{
			boolean firstcellOfGroup = true;
			// write each value (cell)
			// case no values (blank cells placeholder)
			if (cellsValues.isEmpty())
			{
				// An empty group still takes one column, matching the Math.max(1, ...) width used
				// for its title, so the following groups stay aligned.
				c = r.createCell(i++);
				csTitle = XlsUtils.clone(wb, csTitle);
				csTitle = XlsUtils.clone(wb, csTitle);
				csTitle.setBorderLeft(borderStyleExt);
				csTitle.setBorderRight(borderStyleExt);
				c.setCellStyle(csTitle);
				// next group
				continue;
			}
			// case contains values
			int idy = 0;
			for (String value: cellsValues)
			{
				idy++;
				boolean lastCellOfGroup = idy == cellsValues.size();
				// get new cell
				c = r.createCell(i++);
				// write value
				if (value != null)
					c.setCellValue(value);
				// The style is cloned before its borders change, because the previous cell still
				// holds the old style object and changing it in place would alter that cell too. A
				// null value leaves the cell empty but still bordered.
				csTitle = XlsUtils.clone(wb, csTitle);
				if (firstcellOfGroup)
				{
					csTitle.setBorderLeft(borderStyleExt);
					csTitle.setBorderRight(borderStyleIn);
				}
				else if (lastCellOfGroup)
				{
					csTitle.setBorderLeft(borderStyleIn);
					csTitle.setBorderRight(borderStyleExt);
				}
				else
				{
					csTitle.setBorderLeft(borderStyleIn);
					csTitle.setBorderRight(borderStyleIn);
				}
				c.setCellStyle(csTitle);
				firstcellOfGroup = false;
			}
		}
	}

	/**
	 * Title row: one bold cell per group, merged across the group's subtitle columns, with thick
	 * top, left and right edges.
	 */
	private void exportRowTitle(Workbook wb, Sheet sheet, int row, int col, LinkedHashMap<String, LinkedList<String>> titles)
	{
		/** cells title are added dynamically, depending on the number of map entries and the number of sub-titles for each entry  **/
		Row r = null;
		Cell c = null;

		// create cell styles
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short) 10);
		fTitle.setBold(true);
		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		csTitle.setWrapText(true);

		// write a line with title
		r = sheet.createRow(row);
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleExt);
		csTitle.setBorderBottom(borderStyleIn);
		// i moves right by each group's width, so each title starts above its first subtitle
		// column.
		int i=col;
		// loop on map entries
		for (Map.Entry<String, LinkedList<String>> titleGroup: titles.entrySet())
		{
			// add title depending on the number of sub-titles (without empty to avoid cell merging error)
			i = addTitle(wb, sheet, i, row, r, csTitle, titleGroup.getKey(), Math.max(1, titleGroup.getValue().size()));
		}
	}

	/** add title group (merge if several sub-titles), return new col **/
	private int addTitle(Workbook wb, Sheet sheet, int col, int row, Row r, CellStyle csTitle, String title, int nbSubtitle)
	{
		// The title goes in the group's first cell; the merge region covers the rest of the
		// group's columns.
		Cell c = r.createCell(col);
		c.setCellValue(title);
		c.setCellStyle(csTitle);

		// merge cells for sub-titles
		if (nbSubtitle >= 2)
			XlsUtils.addMergeRegion(wb, sheet, row, row, col, col + nbSubtitle - 1);

		// Returns the next free column. Example: col 3 with 4 subtitles merges columns 3 to 6 and
		// returns 7.
		return col + nbSubtitle;
	}

	private void exportRowSubTitle(Workbook wb, Sheet sheet, int row, int col, LinkedHashMap<String, LinkedList<String>> titles)
	{
		// The sub-title row uses the same writer as component rows, with the header font, so group
		// framing matches the data below.
		exportRow(wb, sheet, row, col, new LinkedList<>(titles.values()), false, true);
	}

	/* Retourne l'unité de mesure à considérer en fonction de l'existence d'une formule */
	protected final CvtUnit getRealUnit(SLogComponent log, String prop, String propUnit)
	{
		// FLProperty of interest
		FormatLogicals fl = log.getFLProperty(prop);

		// The unit property is cast to TimeUnit, so it must hold one. When the property has
		// formula logicals attached, the unit's standard unit is returned instead of the stored
		// unit.
		CvtUnit unit = (TimeUnit) log.getTrueProperty(propUnit);
		// if formula bound, then return main unit
		if (fl.getLogicals() == null || fl.getLogicals().isEmpty())
			return unit; // time unit
		else
			return unit.getStandardUnit();
	}

	/** inducing that each line represents a linkedlist, and each element of a linked list represents a cell  **/
	@SuppressWarnings("unused")
	protected void checkColumnAlignement(LinkedList<LinkedList<String>> rowValues, LinkedHashMap<String, LinkedList<String>> titles)
	{
		// These checks run only when assertions are enabled: the number of groups must match, then
		// each group's value count must equal its subtitle count, compared in map order.
		assert rowValues.size() == titles.size();
		int index = 0;
		// for each component group
		for (Map.Entry<String, LinkedList<String>> entry : titles.entrySet())
		{
			// assert size of sub title list equals size of component group value list
			LinkedList<String> subTitleList = entry.getValue();
			LinkedList<String> valuesList = rowValues.get(index++);
			assert subTitleList.size() == valuesList.size();
		}
	}

	protected String getNA()
	{
		// Localized not-applicable text used for every N/A cell.
		return ResSIL.getString("EXPORT_XLS_COMP_NA");
	}

	protected LinkedList<String> getNAValues(int nb)
	{
		return new LinkedList<>(Collections.nCopies(nb, getNA()));
	}

	/** get object list with null values of the specified size **/
	protected LinkedList<String> getNullValues(int nb)
	{
		// Null entries make exportRow create styled cells with no value, which keeps the column
		// count of a group whose values do not apply.
		return new LinkedList<>(Collections.nCopies(nb, null));
	}
}
