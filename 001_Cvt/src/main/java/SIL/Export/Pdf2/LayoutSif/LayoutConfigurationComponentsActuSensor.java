/*
 * Writes the actuator or sensor part of a safety function into a PDF table as one row per
 * component. `export` adds a title cell spanning all rows, then walks the part's channels (and,
 * for actuators, the groups inside each channel) and hands each component to `actuSensors`.
 * `actuSensors` emits six cells per row: code, name, then four cells that are either one
 * "identical" note, a nature cell plus a behaviour note, or nature, parameters, other parameters
 * and partial stroking. Parameter text comes from `printParametersCell` and
 * `printOtherParametersCell`, which both format single properties through `getValueForReport`.
 * Part, channel and component may each be a boolean reference to another SIF; the referenced
 * object's children are read, and the row is flagged as a reference.
 */
package SIL.Export.Pdf2.LayoutSif;

import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.H_1;

import Bool.Doc.BoolLogCst;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.LawType;
import SIL.Doc.ParamsMode;
import SIL.Doc.SChanel;
import SIL.Doc.SCompNature;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponent.SifComponentDeterminatedChar;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentActuSensor.SifComponentBehavior;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SPart;
import SIL.Doc.SPart.PartID;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.text.NumberFormat;
import java.util.List;

public class LayoutConfigurationComponentsActuSensor {
	
	/**
	 * The `actuator` flag selects the ACTUATORS or SENSORS part and also the tree shape walked
	 * below: channel → group → component for actuators, channel → component for sensors.
	 */
	static public void export(PdfPTable table, SSIF sif, boolean actuator, NumberFormat pformat, DigitsFormater dformat) {
		
		// This first lookup is used only to count components recursively, and that count sets the
		// title cell's rowspan.
		SPart spart = actuator?sif.getPart(PartID.ACTUATORS):sif.getPart(PartID.SENSORS);
		
		List<? extends SLogComponent> components = spart.getAllComponentsRec();
		
		// The part is looked up again with the `false` argument. Its boolean reference, if any,
		// decides which tree is walked and whether the title shows the referenced SIF name and
		// part description.
		spart = actuator?sif.getPart(PartID.ACTUATORS, false):sif.getPart(PartID.SENSORS, false);
		SPart spartRef = (SPart)spart.getBooleanReference();
		
		Paragraph conf = new Paragraph();
		LayoutConfiguration.append(conf, actuator?ResSIL.getString("EXPORT_PDF_CONF_ACTUATORS"):ResSIL.getString("EXPORT_PDF_CONF_SENSORS"), Fonts.getFontTitle1());
		if (spartRef!=null) {
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, spartRef.getSif().getUserUnderstandableName(), Fonts.getFontCellRef());
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, ((PartID)spartRef.getProperty("partid")).getDesc(), Fonts.getFontCellRef());
		}
		PdfPCell cell = LayoutConfiguration.formatCellTitle2(conf, spartRef!=null);
		// The title cell spans one row per component counted above. The loops below add one
		// six-cell row per component they visit, so the two walks need to reach the same
		// components or later rows shift columns.
		cell.setRowspan(components.size());
		table.addCell(cell);
		
		// When the part is a reference, its channels are taken from the referenced part. The
		// referencing part object is still what gets passed on as `spart`.
		SPart parentPart = (spartRef==null)?spart:spartRef;
		List<SChanel> chanels = (List<SChanel>)parentPart.getFLProperty("sons").getAttachedLogicals();
		for (SChanel chanel:chanels) {
			// Each channel may itself reference another channel. Its children are read from the
			// target, while the original channel and its reference both go to `actuSensors` for
			// labelling.
			SChanel chanRef = (SChanel)chanel.getBooleanReference();
			SChanel parentChan = (chanRef==null)?chanel:chanRef;

			if (actuator) {
				List<SComponentGroup> groups = (List<SComponentGroup>)parentChan.getFLProperty("sons").getAttachedLogicals();
				for(SComponentGroup group:groups) {
					// `components` is reused here for each group's direct children, replacing the
					// recursive list whose size was already consumed by the rowspan.
					components = (List<? extends SLogComponent>)group.getFLProperty("sons").getAttachedLogicals();
					for(SLogComponent comp:components) {
						SLogComponent compRef = (SLogComponent)comp.getBooleanReference();
						actuSensors(table, sif, actuator, pformat, dformat, spart, spartRef, chanel, chanRef, comp, compRef);
					}
				}

			}
			else {
				// Sensor channels hold components directly, with no group level in between.
				components = (List<? extends SLogComponent>)parentChan.getFLProperty("sons").getAttachedLogicals();
				for(SLogComponent comp:components) {
					SLogComponent compRef = (SLogComponent)comp.getBooleanReference();
					actuSensors(table, sif, actuator, pformat, dformat, spart, spartRef, chanel, chanRef, comp, compRef);
				}
			}
		}
	}
	
	/**
	 * Builds one table row for a component. The first two cells are always written; the remaining
	 * columns always total four cells, through one of three exits, so every row has six columns.
	 */
	private static void actuSensors(PdfPTable table, SSIF sif, boolean actuator, NumberFormat pformat,
			DigitsFormater dformat,SPart spart, SPart spartRef,
			SChanel chanel, SChanel chanRef, SLogComponent comp, SLogComponent compRef) {

		SLogComponentActuSensor actuSensor = (SLogComponentActuSensor)comp;
		String value, desc;
		PdfPCell cell;
		// A row counts as a reference if any of the part, the channel or the component points
		// elsewhere. The flag is passed to every cell formatter of the row.
		boolean isRef = spartRef!=null || chanRef!=null || compRef!=null;
				
		Paragraph conf = new Paragraph();
		LayoutConfiguration.append(conf, actuSensor.getCompCode().getCode());
		// Only a channel reference adds the referenced SIF name and a readable channel ID under
		// the code. A part reference is shown in the title cell instead.
		if (chanRef!=null) {
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, chanRef.getSif().getUserUnderstandableName(), Fonts.getFontCellRef());
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, SChanel.getUserUnderstandableChannelID(chanRef.getLongProperty("chanelid")), Fonts.getFontCellRef());
		}
		cell = LayoutConfiguration.formatCellValue(conf, isRef);
		table.addCell(cell);
			
		SLogComponent compIdentical = actuSensor.getIdenticalTo();
		conf = new Paragraph();
		String trueName = actuSensor.getExportName();
		LayoutConfiguration.append(conf, trueName, true);
		// The description is shown unless the component is identical to one in the same SIF. For a
		// cross-SIF identical, or none at all, the description is printed.
		if (compIdentical==null || compIdentical.getSif()!=actuSensor.getSif()) {
			desc = actuSensor.getTrueProperty("Desc").toString();
			if (!desc.trim().isEmpty()) {
				LayoutConfiguration.append(conf, LayoutConfiguration.CR);
				LayoutConfiguration.append(conf, desc);
			}
		}
		if (compRef!=null) {
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, compRef.getSif().getUserUnderstandableName(), Fonts.getFontCellRef());
		}
		
		cell = LayoutConfiguration.formatCellValue(conf, isRef);
		table.addCell(cell);
		
		// An identical component only refers to the original one, spanning the remaining columns
		if (!isRef && compIdentical!=null) {
			trueName = compIdentical.getExportName();
			if (compIdentical.getSif()!=actuSensor.getSif()) {
				cell = LayoutConfiguration.formatCellValue(ResCvt.msgFormat("EXPORT_PDF_CONF_IDENTICAL_SIF", trueName,compIdentical.getSif().getUserUnderstandableName()), isRef);
			} else {
				cell = LayoutConfiguration.formatCellValue(ResCvt.msgFormat("EXPORT_PDF_CONF_IDENTICAL", trueName), isRef);
			}
			// Four columns: nature, parameters, other parameters and partial stroking are replaced
			// by this single note.
			cell.setColspan(4);
			table.addCell(cell);
			return;
		}

		conf = new Paragraph();
		SCompNature nature = (SCompNature)comp.getTrueProperty("CompNature");
		// Instrumented components show their instrument type; all other natures show the nature's
		// own description.
		if (nature == SCompNature.INSTRUM) {
			EnumWithDesc type = (EnumWithDesc)actuSensor.getTrueProperty("TypeInstru");
			LayoutConfiguration.append(conf, type.getDesc());
		}
		else {
			LayoutConfiguration.append(conf, nature.getDesc());
		}
		String manufacturer = (String)actuSensor.getTrueProperty("Manufacturer");
		// Manufacturer and data source are each added on a new line only when non-empty. The casts
		// assume these properties hold Strings.
		if (!manufacturer.isEmpty()) {
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, manufacturer);
		}
		String inputSource = (String)actuSensor.getTrueProperty("DataSource");
		if (!inputSource.isEmpty()) {
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.append(conf, inputSource);
		}
		cell = LayoutConfiguration.formatCellValue(conf, isRef);
		table.addCell(cell);

		SifComponentBehavior behavior = (SifComponentBehavior)actuSensor.getTrueProperty("CompBehavior");
		// Any behaviour other than DEFAULT replaces the last three columns with a behaviour note
		// spanning three, so no parameters are printed.
		if (behavior!=SifComponentBehavior.DEFAULT) {
			cell = LayoutConfiguration.formatCellValue(ResCvt.msgFormat("EXPORT_PDF_CONF_BEHAVIOR", behavior.getDesc()), isRef);
			cell.setColspan(3);
			table.addCell(cell);
			return;
		}

		conf = new Paragraph();
		conf.setFont(Fonts.getFontCell());
		printParametersCell(conf, comp, pformat, dformat);
		cell = LayoutConfiguration.formatCellValue(conf, isRef);
		table.addCell(cell);

		conf = new Paragraph();
		conf.setFont(Fonts.getFontCell());
		printOtherParametersCell(conf, comp, actuator, pformat, dformat);
		cell = LayoutConfiguration.formatCellValue(conf, isRef);
		table.addCell(cell);

		
		// Without partial stroking, an empty cell is still added so the row keeps its six columns.
		boolean test = actuSensor.isTrueProperty("PartialStroking");
		if (test) {
			conf = new Paragraph();
			conf.setFont(Fonts.getFontCell());
			// The partial-stroking flag is printed as "1" or "0" rather than as yes/no text.
			boolean yesno = ((CvtBool)actuSensor.getTrueProperty("KhiPartialStroking")).Bool();
			value = yesno?"1":"0";
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_X"), value);
			TimeUnit unit = (TimeUnit)actuSensor.getTrueProperty("PiUnitPartialStroking");
			value = getValueForReport(actuSensor, dformat, "PiPartialStroking", false, unit);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_PI"), value);
			// The stored efficiency is divided by 100 before percent formatting, e.g. 90 becomes
			// 0.9.
			value = pformat.format(actuSensor.getNumericValue("EffPartialStroking")/100);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_PARTIALSTROKING_EFF"), value);
			value = getValueForReport(actuSensor, dformat, "nbTestsPartialStroking", false);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_PARTIALSTROKING_NBTESTS"), value);
			cell = LayoutConfiguration.formatCellValue(conf, isRef);
			table.addCell(cell);
		}
		else {
			cell = LayoutConfiguration.formatCellValue("", isRef);
			table.addCell(cell);
		}
	}
	
	/**
	 * Fills the parameter cell. Non-instrumented components get only an operator probability.
	 * Instrumented ones get characteristic, test law, test times, failure rates, SFF, and
	 * optionally MTTR and gamma, each joined by COMA and CR separators.
	 */
	private static void printParametersCell(Paragraph conf, SLogComponent comp, NumberFormat pformat, DigitsFormater dformat) {
		String value, proba;

		// Any nature other than INSTRUM takes this branch, so the later cast to
		// SLogComponentActuSensor is reached only for instrumented components.
		if (comp.getTrueProperty("CompNature") != SCompNature.INSTRUM) {
			proba = getValueForReport(comp, dformat, "OperatorProba", false);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("GLOBAL_PROBABILITY"), proba);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			return;
		}
		
		
		SLogComponentActuSensor actuSensor = (SLogComponentActuSensor)comp;
		LawType lawType = (LawType)actuSensor.getTrueProperty("LawType");
		SifComponentDeterminatedChar typeComp = (SifComponentDeterminatedChar)actuSensor.getTrueProperty("DetCar");
		LayoutConfiguration.append(conf, typeComp.getDesc());
		LayoutConfiguration.append(conf, LayoutConfiguration.COMA);

		// Only the three listed law types print a law label. Any other law type adds nothing here,
		// although a separator has already been appended.
		switch(lawType) {
		case TESTUNITWORK:
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW"), ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW_0"));
			break;
		case TESTUNITSTOP:
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW"), ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW_1"));
			break;
		case EXP:
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW"), ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW_2"));
			break;
		default:
			break;
		}

		// T1 and then T0 are printed for every law except EXP, each with its own time-unit symbol.
		if (lawType != LawType.EXP) {
			CvtUnit unit = (TimeUnit)actuSensor.getTrueProperty("T1Unit");
    		value = getValueForReport(actuSensor, dformat, "T1", false, (TimeUnit)unit);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_T1"), value);
		}
		if (lawType != LawType.EXP) {
			CvtUnit unit = (TimeUnit)actuSensor.getTrueProperty("T0Unit");
    		value = getValueForReport(actuSensor, dformat, "T0", false, (TimeUnit)unit);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_T0"), value);
		}
		LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
		LayoutConfiguration.append(conf, LayoutConfiguration.CR);
		ParamsMode mode = (ParamsMode)actuSensor.getTrueProperty("ParamsMode");
		// FACTORISED mode prints one total lambda with DFF, DC and DCs as percentages. DEVELOPED
		// prints the four split rates DU, DD, SU, SD, each followed by H_1. Any other mode prints
		// no rate.
		if (mode==ParamsMode.FACTORISED) {
			value = getValueForReport(actuSensor, dformat, "Lambda", false);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDA"), value);
			LayoutConfiguration.append(conf, H_1);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			value = getValueForReport(actuSensor, pformat, "Dff", true);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_DFF"), value);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			value = getValueForReport(actuSensor, pformat, "DC", true);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_DC_D"), value);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			value = getValueForReport(actuSensor, pformat, "DCs", true);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_DC_S"), value);
		}
		else if (mode==ParamsMode.DEVELOPED) {
			value = getValueForReport(actuSensor, dformat, "LambdaDU", false);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDA_DU"), value);
			LayoutConfiguration.append(conf, H_1);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			value = getValueForReport(actuSensor, dformat, "LambdaDD", false);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDA_DD"), value);
			LayoutConfiguration.append(conf, H_1);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			value = getValueForReport(actuSensor, dformat, "LambdaSU", false);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDA_SU"), value);
			LayoutConfiguration.append(conf, H_1);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			value = getValueForReport(actuSensor, dformat, "LambdaSD", false);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDA_SD"), value);
			LayoutConfiguration.append(conf, H_1);
		}
		LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
		LayoutConfiguration.append(conf, LayoutConfiguration.CR);
		// The SFF is formatted directly with `pformat`, without the division by 100 that percent
		// properties get.
		value = pformat.format(actuSensor.getSafeFailureFraction());

		LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_SFF"), value);

		double mttr = actuSensor.getMTTR();
		// A NaN MTTR means there is none to print, so the whole MTTR entry and its separators are
		// skipped.
		if (!Double.isNaN(mttr)) {
			CvtUnit unit = (TimeUnit)actuSensor.getTrueProperty("MTTRUnit");
    		value = dformat.format(mttr)+unit.getSymbol();
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_MTTR"), value);
		}

		if (actuSensor.isGammaUsed()) {
    		double d = actuSensor.getGammaVal();
    		value = dformat.format(d);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_GAMMA"), value);
		}

	}
	
	/**
	 * Fills the "other parameters" cell. Non-instrumented components, and instrumented ones with
	 * the EXP law, leave the paragraph empty. Otherwise the Khi flag comes first, without a
	 * leading separator, and every later entry starts with COMA.
	 */
	private static void printOtherParametersCell(Paragraph conf, SLogComponent comp, boolean actuator, NumberFormat pformat, DigitsFormater dformat) {
		if (comp.getTrueProperty("CompNature") != SCompNature.INSTRUM) return;

		SLogComponentActuSensor actuSensor = (SLogComponentActuSensor)comp;
		String value;
		LawType lawType = (LawType)actuSensor.getTrueProperty("LawType");
		if (lawType != LawType.EXP) {
			boolean yesno = ((CvtBool)actuSensor.getTrueProperty("Khi")).Bool();
			value = yesno?"1":"0";
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_X"), value);
		}
		// The test interval Pi is omitted for TESTUNITSTOP as well as for EXP.
		if (lawType != LawType.EXP && lawType != LawType.TESTUNITSTOP) {
			CvtUnit unit = (TimeUnit)actuSensor.getTrueProperty("PiUnit");
    		value = getValueForReport(actuSensor, dformat, "Pi", false, (TimeUnit)unit);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_PI"), value);
		}
		if (lawType != LawType.EXP) {
			value = getValueForReport(actuSensor, dformat, "Sigma", false);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_SIGMA"), value);
		}
		if (lawType != LawType.EXP) {
			// When the "equal to lambda" flag is set, the Lambda property is shown under the
			// lambda-star label instead of LambdaStar.
			String prop = actuSensor.isTrueProperty("LambdaStarEqualToLambda")?"Lambda":"LambdaStar";
			value = getValueForReport(actuSensor, dformat, prop, false);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDASTAR"), value);
			LayoutConfiguration.append(conf, H_1);
		}
		if (lawType != LawType.EXP) {
			value = getValueForReport(actuSensor, dformat, "OmegaTest", false);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_OMEGA_TEST"), value);
		}
		if (lawType != LawType.EXP) {
			value = getValueForReport(actuSensor, dformat, "Omega", false);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_OMEGA"), value);
		}
		if (lawType != LawType.EXP) {
			value = getValueForReport(actuSensor, dformat, "CoverageTest", false);
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			// Coverage is not divided by 100; its raw number gets a literal "%" appended, e.g. 95
			// prints as "95%" with `dformat`'s digits.
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_PROOF_TEST_COVERAGE"), value+"%");
		}
		if (!actuator && lawType != LawType.EXP) {
			// This cast relies on the non-actuator branch only ever receiving sensor components.
			// The alarmed-only DC is printed just for sensors in an M-mode channel.
			boolean mMode = ((SLogComponentSensor)actuSensor).isInMModeChanel();
			if (mMode) {
    			value = getValueForReport(actuSensor, pformat, "DCAlarmedOnly", true);
    			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
    			LayoutConfiguration.append(conf, LayoutConfiguration.CR);
    			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_DC_ALARMED"), value);
			}
		}
		if (actuator && lawType != LawType.EXP) {
			// For actuators, safe-PRS repair is printed as the localized yes/no text, unlike Khi's
			// 1/0.
			boolean yesno = actuSensor.isTrueProperty("SafePRsRepair");
			value = yesno?ResSIL.getString("EXPORT_PDF_COMP_Y"):ResSIL.getString("EXPORT_PDF_COMP_N");
			LayoutConfiguration.append(conf, LayoutConfiguration.COMA);
			LayoutConfiguration.appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_REPAIR_PRS"), value);
		}
		
	}

	/**
	 * Formats one property as text. `percent` divides the numeric value by 100 first, e.g. 25 →
	 * 0.25. `dformat` can be any NumberFormat, so callers pass either the digit or the percent
	 * formatter.
	 */
	private static String getValueForReport(SLogComponent log, NumberFormat dformat, String propKey, boolean percent, CvtUnit unit) {
		Object obj = log.getTrueProperty(propKey);
		double value = log.getNumericValue(propKey);
		if (percent) value /= 100;
		if (obj instanceof FormatLogicals) {
			FormatLogicals fl = (FormatLogicals)obj;
			// A property held as FormatLogicals may be an expression over other logicals rather
			// than a plain number. Its text and logicals decide which branch below applies.
			String code = fl.getText();
			// A single constant with an active uncertainty is reported as its uncertainty
			if (code.equals("$1$")) {
				Logical cst = fl.getFirstLogical();
				if (cst instanceof BoolLogCst) {
					if (cst.getBoolProperty("UncertActivate")) {
						// The uncertainty is returned through `String.valueOf`, bypassing both the
						// number formatter and any unit symbol.
						return String.valueOf(cst.getProperty("Uncert"));
					}
				}
			}
			// Values computed from logicals are expressed in the standard unit
			if (fl.getLogicals()!=null && !fl.getLogicals().isEmpty()) {
				// Here the unit's standard unit is always used, even when NO_UNIT was passed; the
				// NO_UNIT check exists only in the last return.
				return dformat.format(value)+unit.getStandardUnit().getSymbol();
			}
		}
		// Plain values get the given unit's symbol. NO_UNIT gives a bare number.
		return dformat.format(value)+(unit==NoUnit.NO_UNIT?"":unit.getSymbol());
	}

	/**
	 * Shortcut for unitless properties: delegates with NO_UNIT, so a plain value gets no symbol
	 * suffix.
	 */
	private static String getValueForReport(SLogComponent log, NumberFormat dformat, String propKey, boolean percent) {
		return	getValueForReport(log, dformat, propKey, percent, NoUnit.NO_UNIT);
	}
}
