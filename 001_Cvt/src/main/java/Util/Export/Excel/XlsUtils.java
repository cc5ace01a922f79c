package Util.Export.Excel;

import Util.File.TemporaryFileCreator;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.jfree.chart.JFreeChart;

public class XlsUtils {

	public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String PATTERN_CELL_EXCEL = "[A-Z]+[1-9]+[0-9]*";
	
	public static final short EXCEL_COLUMN_WIDTH_FACTOR = 256;
	public static final short EXCEL_ROW_HEIGHT_FACTOR = 20;
	public static final int UNIT_OFFSET_LENGTH = 7;
	
	public static int nbChars(Workbook wb, Sheet sheet, int firstIndex, int lastIndex) {
		int count = 0;
		for (int i = firstIndex; i <= lastIndex; i++) {
			count += sheet.getColumnWidth(i);
		} 
		// Column widths are stored in 1/256 of a character. Dividing by 255 rather than 256 rounds
		// the estimate slightly upward.
		return count/(EXCEL_COLUMN_WIDTH_FACTOR - 1);
	}	
	
	public static int nbLines(String txt, int nbMaxCharOnLine) {
		String[] lines = txt.split("\n", -1);
		int count = 0;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// A line of exactly nbMaxCharOnLine characters still counts as two lines. The -1 limit
			// in split keeps trailing empty lines, so a trailing newline adds one line.
			// nbMaxCharOnLine must not be zero.
			count += Math.max(1, line.length()/nbMaxCharOnLine + 1);
		}
		return count;
	}
	
	
	/**
	 * Clone a CellStyle from another one, creating the copy
	 * in the given workbook.
	 */
	public static CellStyle clone(Workbook wb, CellStyle toclone) {
		CellStyle csOld = toclone;
		CellStyle cs = wb.createCellStyle();
		cs.cloneStyleFrom(csOld);
		return cs;
	}
	
	
   /**
    * Adds a region to merge to the first value of the region
    * and copy the style.
    * @param wb - wokrbook to modify
    * @param sheet - sheet to modify
    * @param firstRow - first row of the selection, 0 indexing
    * @param lastRow - last row of the selection
    * @param firstCol - first column of the selection
    * @param lastCol - last column of the selection
    */
   public static void addMergeRegion(Workbook wb, Sheet sheet, int firstRow, int lastRow, int firstCol, int lastCol) { 
	   // Every row in the range must already exist, since getRow results are used without a null
	   // check. Only the cells are created on demand.
	   sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
	   
	   Cell cell = sheet.getRow(firstRow).getCell(firstCol);
	   if (cell == null)
		   return;
	   CellStyle style = cell.getCellStyle();
	   BorderStyle borderTop = style.getBorderTop();
	   BorderStyle borderBottom = style.getBorderBottom();
	   BorderStyle borderLeft = style.getBorderLeft();
	   BorderStyle borderRight = style.getBorderRight();
	   
	   // Built but never applied below. Each edge instead gets a fresh clone of its own cell's
	   // style, so styles shared with cells outside the region stay unchanged.
	   CellStyle styleNoBorder = clone(wb, style);
	   styleNoBorder.setBorderTop(BorderStyle.NONE);
	   styleNoBorder.setBorderBottom(BorderStyle.NONE);
	   styleNoBorder.setBorderLeft(BorderStyle.NONE);
	   styleNoBorder.setBorderRight(BorderStyle.NONE);
	   
	   /* First - top row */
	   int j = firstRow;
	   Row r = sheet.getRow(j);
	   for (int i = firstCol; i <= lastCol; i ++) {
		   Cell c = r.getCell(i); 
		   if (c == null)
			   c = r.createCell(i);
		   style = clone(wb, c.getCellStyle());
		   style.setBorderTop(borderTop);
		   // For a single-row region the top row is also the bottom row, so it needs both borders.
		   if (firstRow == lastRow)
			   style.setBorderBottom(borderBottom);
		   c.setCellStyle(style);
	   } 
	   
	   /* Second - bottom row */
	   if (firstRow != lastRow) {
		   j = lastRow;
		   r = sheet.getRow(j);
		   for (int i = firstCol; i <= lastCol; i ++) {
			   Cell c = r.getCell(i); 
			   if (c == null)
				   c = r.createCell(i);
			   style = clone(wb, c.getCellStyle());
			   style.setBorderBottom(borderBottom);
			   c.setCellStyle(style);
		   }  
	   }
	   
	   /* Left col */
	   int i = firstCol;
	   for (j = firstRow; j <= lastRow; j ++) {
		   Row r1 = sheet.getRow(j);   
		   Cell c = r1.getCell(i); 
		   if (c == null)
			   c = r1.createCell(i);
		   style = clone(wb, c.getCellStyle());
		   style.setBorderLeft(borderLeft);
		   // For a single-column region the left column is also the right column, so it needs both
		   // borders.
		   if (firstCol == lastCol)
			   style.setBorderRight(borderRight);
		   c.setCellStyle(style);
	   }
	   
	   if (firstCol != lastCol) {
		   i = lastCol;
		   for (j = firstRow; j <= lastRow; j ++) {
			   Row r1 = sheet.getRow(j);   
			   Cell c = r1.getCell(i); 
			   if (c == null)
				   c = r1.createCell(i);
			   style = clone(wb, c.getCellStyle());
			   style.setBorderRight(borderRight);
			   c.setCellStyle(style);
		   }
	   }
   }

   
   /**
    * Add a jfrechart chart in an Excel sheet:
    * @param wb - specifies the workbook
    * @param sheet - sheet in which the graph is displayed
    * @param chart - the chart that contains the created pie chart
    * @param row - row index where to place the graph, 0 indexing
    * @param col - column index where to place the graph, 0 indexing
    * @param clip - specifies the rectangle that will be in the screenshot (allows to contains or not the legend).
    * @return Picture object
    * @throws IOException
    */
   public static Picture addChart(Workbook wb, Sheet sheet, JFreeChart chart, int row, int col, Rectangle2D clip) throws IOException {
	   // STEP 1 - Create the image
	   File contribPieImg = TemporaryFileCreator.createTempFile(sheet.getSheetName(), ".png");
	   // The PNG is only an intermediate file. Its bytes are copied into the workbook below, so
	   // the file can be deleted on exit.
	   contribPieImg.deleteOnExit();
	   
	   double zoom = 1;
	   // The image size is taken from the clip, and the area is filled white first, because
	   // TYPE_INT_RGB has no alpha and would otherwise show black behind the chart.
	   BufferedImage image = new BufferedImage((int)(clip.getWidth()*zoom), (int)(clip.getHeight()*zoom), BufferedImage.TYPE_INT_RGB);
	   Graphics2D g2D = new ProxyPrintGraphics2D(image.createGraphics(), null);
	   AntiAliasingUtility.setAA(g2D, true, true);
	   g2D.scale(zoom, zoom);
	   g2D.setColor(Color.WHITE);
	   g2D.fill(clip);
	   g2D.setColor(Color.BLACK);
	   
	   chart.draw(g2D, clip);
	   ImageIO.write(image, "png", contribPieImg);
	      
	   // STEP 2 - Insert the image in the xls
       InputStream is = new FileInputStream(contribPieImg);
       byte[] bytes = IOUtils.toByteArray(is); 
       int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG); 
       is.close(); 
       CreationHelper helper = wb.getCreationHelper();
       //create the drawing patriarch. This is the top level container for all shapes 
       Drawing drawing = sheet.createDrawingPatriarch();
       //add a picture shape
       ClientAnchor anchor = helper.createClientAnchor();
       anchor.setRow1(row);
       anchor.setCol1(col);
       Picture pict = drawing.createPicture(anchor, pictureIdx); //auto-size picture relative to its top-left corner
       // Resizing to the picture's natural size means only the top-left anchor needs to be set.
       pict.resize();
       // Conclusion object that represents the plugged image
       return pict;
       
   }
   
   public static Picture addImage(Workbook wb, Sheet sheet, BufferedImage imageGIF, int row, int col) {
	   ByteArrayOutputStream baos = new ByteArrayOutputStream();
	   try {
		   // If encoding fails, the error is only printed and an empty byte array is still added
		   // as a picture.
		   ImageIO.write(imageGIF, "png", baos);
		   baos.flush();
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
	   byte[] bytes = baos.toByteArray();
	   try {
		   baos.close();
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
	   int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG); 
	   CreationHelper helper = wb.getCreationHelper();
	   //create the drawing patriarch. This is the top level container for all shapes 
	   Drawing drawing = sheet.createDrawingPatriarch();
	   //add a picture shape
	   ClientAnchor anchor = helper.createClientAnchor();
	   anchor.setRow1(row);
	   anchor.setCol1(col);
	   Picture pict = drawing.createPicture(anchor, pictureIdx); //auto-size picture relative to its top-left corner
	   pict.resize();
	   // Conclusion object that represents the plugged image
	   return pict;
	   
   }
   /**
    * This method is used to obtain an utility to easily access a Worbook
    * and get or modify values from cells of this one.
    * @param original The to be converted TableModel
    * @return The converted TableModel, ie with ABC headers,
    * display in default JTables
    */
   public static TableModel addExcelHeaderToTableModel( TableModel original ) {
	   
	   CvtDefaultTableModel tm = new CvtDefaultTableModel(original);
		
		List<String> listCharacter = new ArrayList<String>();
		List<Integer> listInteger = new ArrayList<Integer>();
		
		for ( int i = 0 ; i < tm.getColumnCount() ; i++ ) {
			// Getting the size of the alphabet
			int sizeAlphabet = ALPHABET.length();
			
			// If beyond the alphabet, use a two-letter header
			if ( i >= sizeAlphabet ) {
				
				// Two-letter headers: i / 26 - 1 picks the first letter and i % 26 the second, so
				// 26 gives "AA". An index of 702 or more runs past 'Z'.
				Integer intVal = Integer.valueOf(i / 26).intValue() - 1;
				listCharacter.add(i, Character.toString(ALPHABET.charAt(intVal))
						+Character.toString(ALPHABET.charAt(i%26)));
			} else {
				
				listCharacter.add(i, Character.toString(ALPHABET.charAt(i)));
			}
		}
		
		for ( int j = 0 ; j < tm.getRowCount() ; j++ ) {
			listInteger.add(j, j+1 );
		}
		
		// Always insert null at 0 position
		listInteger.add(0,null);
		// Adding first row of character
		tm.addRowAt(0, listCharacter);
		// Adding first column of numbers
		tm.addColumn(0, null, listInteger);
		
		// Return the modified TableModel
		return tm;
   }
   
   /**
    * Auxiliary function to know the excel index of a column,
    * which corresponds with a formated string A-ZZ for instance.
    * @param selectedColumn The selected column index, 0-based, in [0..699]
    * @return Excel's formated String : "A" -> "ZX"
    */
   public static String convertIntToExcelHeader ( int selectedColumn ) {
	   // If out of scope, throw new Exception
	   if ( selectedColumn < 0 || selectedColumn >= 700 ) {
		   throw new IndexOutOfBoundsException("Error for index column "
				   + "(Allowed interval : [1;286]): "+selectedColumn);
	   }
	   
	   int i = 0;
	   int input = selectedColumn;
	   // Counts how many full blocks of 26 precede the index, giving the first letter. Example: 27
	   // leaves input 1 with i = 1, so the result is "AB". Only two letters are produced, so the
	   // upper bound of 700 stops the first-letter index from passing 'Z'.
	   while (input >= 26 )
	   {
		  input = input - 26;
	      i++;
	   }
	   if (i > 0) {
		   return Character.toString(ALPHABET.charAt(i - 1)) 
				   + Character.toString(ALPHABET.charAt(input));
	   }
	
	   else {
		   return Character.toString(ALPHABET.charAt(input));
	   }
   }
   
   /**
    * Converts a column letter array to its column index. 
    * @param charStr  Excel column String
    * @return Corresponding column/row integer
    */
   public static int convertExcelHeaderToInt ( char[] charStr ) {
	   // If out of scope, throw new Exception
	   if ( charStr.length == 0 || charStr.length > 2 ) {
		   throw new IndexOutOfBoundsException("Error for charStr "
				   + "(Allowed interval : [A;ZZ]) : "+charStr.toString());
	   }
	   
	   int colIdx = 0;
		
	   // Reads the letters as a base-26 number with A = 1. Example: "AB" gives 1*26 + 2 = 28, so
	   // the result is 1-based, unlike convertIntToExcelHeader. A NUL char ends the scan, which
	   // allows a half-filled two-char buffer.
	   for(char c: charStr) {
		   if(c == 0) break;

		   int letterToInt = ALPHABET.indexOf(c)+1;    
		   colIdx = colIdx*26 + letterToInt;
		}

		return colIdx;
   }
   
   /**
    * Returns an array corresponding with the coordinates
    * from a String cell A1 : 1*1.
    * @param str
    * @return
    */
   public static int[] getXYFromA1 ( String str ) {
	   if ( str == null || str.isEmpty() ) {
		   return null;
	   }
	   
	   // Pattern
	   if ( !Pattern.matches(PATTERN_CELL_EXCEL, str) ) { 
		   throw new IllegalArgumentException("Error for the cell :"+str);
	   }
	   
	   char[] original = str.toCharArray();
	   
	   // Only two letters fit. A cell reference with three or more letters passes the pattern but
	   // overflows this buffer.
	   char[] letterfield = new char[2];
	   int i=0;
		   for(char c : original) {
			   
	           if(ALPHABET.contains(String.valueOf(c)))
	               letterfield[i++] = c;
	       else
	           break;
	   }
	   
	   int[] result = new int[2];
	   // String part, convert letter to index in the complete 'A1' cell
	   result[0] = convertExcelHeaderToInt(letterfield);
	   // Other cases, concatenated to the remaining String minus the first part
	   result[1] = Integer.valueOf(str.substring(i, str.length()));
	   return result;
   }
   
   /**
    * Returns a string which corresponds with the coordinates
    * from a String cell A1 : 1*1.
    * @param coords
    * @return
    */
   public static String getA1FromXY ( int[] coords ) {
	   int x = coords[0];
	   int y = coords[1];
	   // coords[0] is 1-based, as returned by getXYFromA1, so it is shifted to the 0-based index
	   // expected by convertIntToExcelHeader.
	   String header = convertIntToExcelHeader(x -1);
	   return header + y;
   }
   
   /**
    * Returns the casted value of the cell c
    * @param c Excel Cell
    * @param evaluator FormulaEvaluator, used if needed
    * @param formatter DataFormatter, used if needed
    * @return the casted value of the cell c
    */
   public static Object getValueFromCell(Cell c, FormulaEvaluator evaluator, DataFormatter formatter) {
	      
		Object value = null;
      	CellType type = c.getCellType();
     
		switch (type) {
			case BOOLEAN:
				value = c.getBooleanCellValue();
				break;
			case NUMERIC:
				if (DateUtil.isCellDateFormatted(c)) {
					// Date cells are returned as their displayed text rather than as a number.
					return formatter.formatCellValue(c);
				}
				else {
					double v1 = c.getNumericCellValue();
					value = v1;
					try {
						// The displayed text is used only when it parses back to the same double,
						// which keeps the raw value for formats like percentages or thousands
						// separators.
						double v2 = Double.parseDouble(formatter.formatCellValue(c));
						if (Math.abs(v2 - v1) < 1e-16) {
							value = v2;
						}
					}
					catch (Exception e) {}
				}
				break;
			case STRING:
				value = c.getRichStringCellValue();
				if (value != null) {
					// Converts the rich text to a plain String.
					value = value + "";
				}
				break;
			case FORMULA:
				CellValue cellValue = null;
				try {
					cellValue = evaluator.evaluate(c);
				}
				catch (Exception error) {
				
					// If evaluation fails, the value falls back to the cached result from the last
					// save. Blank and error results give null.
					CellType formulaType = c.getCachedFormulaResultType();
					if( formulaType == null ) {
						return null;
					}

					switch (c.getCachedFormulaResultType()) {
						case BOOLEAN:
							value = c.getBooleanCellValue();
							break;
						case NUMERIC:
							value = c.getNumericCellValue();
							break;
						case STRING:
							value = c.getStringCellValue();
							break;
						case BLANK:
						case ERROR:
						case FORMULA:
						case _NONE:
							break;
					}
					return value;
				}

				switch (cellValue.getCellType()) {
					case BOOLEAN:
						value = cellValue.getBooleanValue();
						break;
					case NUMERIC:
						value = cellValue.getNumberValue();
						break;
					case STRING:
						value = cellValue.getStringValue();
						break;
					case BLANK:
					case ERROR:
					case FORMULA:
					case _NONE:
						break;
				}
				break;
			case BLANK:
				break;
			case ERROR:
				break;
			case _NONE:
				break;
		}
		return value;
    }
   
	   
	/**
	 * Width units for a remainder of 0 to 6 pixels, indexed by pxs % UNIT_OFFSET_LENGTH. The array
	 * length must stay equal to UNIT_OFFSET_LENGTH.
	 */
	public static final int[] UNIT_OFFSET_MAP = new int[] { 0, 36, 73, 109, 146, 182,
			219 };
	
	/**
	 * Convert the precise number of pixel into Excel units
	 * @param pxs The precise number of pixel into Excel units
	 * @return
	 */
	public static short pixel2WidthUnits(int pxs) {
		// A pixel count is split into whole groups of 7 pixels, each worth 256 width units, plus a
		// remainder looked up in UNIT_OFFSET_MAP. Example: 20 px gives 2*256 = 512, plus
		// UNIT_OFFSET_MAP[6] = 219, so 731. The cast to short overflows above roughly 895 pixels.
		short widthUnits = (short) (EXCEL_COLUMN_WIDTH_FACTOR * (pxs / UNIT_OFFSET_LENGTH));
		widthUnits += UNIT_OFFSET_MAP[(pxs % UNIT_OFFSET_LENGTH)];
		return widthUnits;
	}
	

	public static int widthUnits2Pixel(int widthUnits) {
		// Inverse of pixel2WidthUnits. Each 256 units give 7 pixels, and the remainder is divided
		// by 256/7 (about 36.57) and floored. Example: 731 gives 14 + floor(219/36.57) = 14 + 5 =
		// 19.
		int pixels = (widthUnits / EXCEL_COLUMN_WIDTH_FACTOR) * UNIT_OFFSET_LENGTH;
		int offsetWidthUnits = widthUnits % EXCEL_COLUMN_WIDTH_FACTOR;
		pixels += Math.floor(offsetWidthUnits / ((float) EXCEL_COLUMN_WIDTH_FACTOR / UNIT_OFFSET_LENGTH));
		return pixels;
	}
	
	public static int heightUnits2Pixel(short heightUnits) {
		// Each 20 height units give one pixel and the remainder is dropped, so 45 units gives 2.
		return heightUnits / EXCEL_ROW_HEIGHT_FACTOR;
	}

	public static CellStyle toPOIStyle(final Workbook wb,
			final TextPaintConfiguration conf) {

		// Creating the POI style
		CellStyle cs = wb.createCellStyle();

		// Setting the style

		switch (conf.getYAlignment()) {
		// TextPaintConfiguration alignment codes: 1, 2 and 3 map to start, center and end. Any
		// other code keeps the POI default.
		case UtilDrawText.TOP_ALIGNMENT: // top
			cs.setVerticalAlignment(VerticalAlignment.TOP);
			break;
		case UtilDrawText.CENTER_Y_ALIGNMENT: // center
			cs.setVerticalAlignment(VerticalAlignment.CENTER);
			break;
		case UtilDrawText.BOTTOM_ALIGNMENT: // bottom
			cs.setVerticalAlignment(VerticalAlignment.BOTTOM);
			break;
		default:
			// Nothing to do
			break;
		}

		switch (conf.getXAlignment()) {
		case UtilDrawText.LEFT_ALIGNMENT: // left
			cs.setAlignment(HorizontalAlignment.LEFT);
			break;
		case UtilDrawText.CENTER_X_ALIGNMENT: // center
			cs.setAlignment(HorizontalAlignment.CENTER);
			break;
		case UtilDrawText.RIGHT_ALIGNMENT: // right
			cs.setAlignment(HorizontalAlignment.RIGHT);
			break;
		default:
			// Nothing to do
			break;
		}

		Font font = wb.createFont();
		font.setFontName(conf.getFontName());
		font.setFontHeightInPoints((short) conf.getFontSize());
		// The colour is set only for XSSF fonts. Other workbook types keep the default font
		// colour.
		if ( font instanceof XSSFFont) {
			 ((XSSFFont) font).setColor(new XSSFColor(conf.getColor(),null));
		}
		font.setBold(conf.isFontBold());
		font.setItalic(conf.isFontItalic());
		font.setUnderline(conf.isUnderlined() ? Font.U_SINGLE : Font.U_NONE);

		cs.setFont(font);

		return cs;

	}

}
