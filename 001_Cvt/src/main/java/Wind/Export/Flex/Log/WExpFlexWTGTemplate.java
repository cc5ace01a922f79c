package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Doc.OLogFlow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.TabUtils;
import Wind.Log.WLogWTGTemplate;
import Wind.Math.PowerUnit;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Generated;

public class WExpFlexWTGTemplate extends WExpFlexLog<WLogWTGTemplate>  {

	private QLogTabProfils tabProfils = null;
	public static final String PROD_PROFILE_SUFFIX = "prod_profile";

	

	public WExpFlexWTGTemplate(WExportDocFlex exporter, WLogWTGTemplate log) {
		super(exporter, log);
	}
	
	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {

		if(this.log.isEmpty()) return;
		QLogTab weather = this.log.getWeatherProfile();
		if(weather==null) {
			throw new GrifLogException(this.log, "Weather profile is missing on farm");			
		}
		QLogTab power = this.log.getPowerCurve();
		if(power==null) {
			throw new GrifLogException(this.log, "Power curve is missing on wtg template");			
		}

		// check if a similar profile already exists (by name)
		String profileName=weather.getUserUnderstandableName()+"_"+power.getUserUnderstandableName();
		this.tabProfils= (QLogTabProfils)getDstDoc().getLogicalManager().findByName(DataTypes.TABS_PROFIL, profileName);
		if(this.tabProfils!=null) {
			return;
		}
		// Threshold limit
		double threshold=this.log.getThreshold();
		if(threshold<0.)  {
			throw new GrifLogException(this.log, "Invalid threshold value :"+threshold);			
		}

		// Compute the profile until the period of calculation is reached
		QLogTabProfils timeValue= createProductionProfile(this.log,threshold,getStartDate(),getEndDate(),false);
		List<FormatLogicals>times=timeValue.getColumn(0);
		List<FormatLogicals>values=timeValue.getColumn(1);

		// one value column per flow
		List<OLogFlow> flows=getExporter().getDstDoc().getLogicalManager().list(OLogFlow.class,DataTypes.PETRO_FLOW);
		List<FormatLogicals> args=new ArrayList<>();
		for(int r=0;r<times.size();r++) {
			// date 
			args.add(times.get(r));
			// capacity / power 
			args.add(values.get(r));
			// copy the value for each additional flow
			for(int c=1;c<flows.size();c++) {
				args.add(CvtProperties.copyProperty(values.get(r)));
			}
		}
		
		// create the tab
		this.tabProfils= OCmdCreateTabProfils.createLogical(getDstDoc().getLogicalManager(),profileName, ProfilsType.FLOWS);
		this.tabProfils.setProperty("Args",args);

		addToManager(this.tabProfils);
	}	

	private double getPowerFromLog(double value)
    {
        double valuePower = PowerUnit.KILOWATT.toStandardValue(value);
        valuePower = PowerUnit.MEGAWATT.fromStandardValue(valuePower);
        return valuePower;
    }


	/**
	 * Create a production Profile from the weather/Power curve
	 * it goes from date1 to date2
	 * @param log Log for error purposes
	 * @param  threshold reduction threshold
	 * @param  startDate
	 * @param  endDate
	 * @param  hold 
	 * @return production profiles
	 */	
	public QLogTabProfils createProductionProfile(WLogWTGTemplate log,double threshold, LocalDateTime startDate,LocalDateTime endDate, boolean hold) throws GrifException {
		QLogTab weather = log.getWeatherProfile();
		if(weather==null) {
			throw new GrifLogException(log, "Weather profile is missing on farm");			
		}
		QLogTab power = log.getPowerCurve();
		if(power==null) {
			throw new GrifLogException(log, "Power curve is missing on wtg template");			
		}
		// profile from weather & Powercurve
		CvtDefaultTableModel modelProduction= TabUtils.computeProductionProfile(weather,power,-1.0); 
		// Create a full profile : ie apply std availibility and idl
		 CvtDefaultTableModel model = TabUtils.createFullProfile(log, modelProduction, startDate,endDate, hold);
		//  Reduce the computation interval
		TabUtils.reduceModel(model,model.getColumnCount()-1, threshold);
		// check empty
		if(model.getRowCount()==0) {
			throw new GrifLogException(log, "Production profile is empty on observed period");
		}


		// Transform into a time series
		List<FormatLogicals> args=new ArrayList<>();		
		int n=model.getRowCount();
		for(int i=0; i<n; i++){
			// date
			args.add(new FormatLogicals(String.valueOf(model.getValueAt(i, 0)))); 
			// power
			double v=(Double) model.getValueAt(i, 4); // kW
			double mw=getPowerFromLog(v);// MW
			args.add(new FormatLogicals(String.valueOf(mw)));

		}
		// create the tab
		QLogTabProfils tabProf = new QLogTabProfils(ProfilsType.TIME_VALUE);
		tabProf.setProperty("colcount", new CvtLong(2L));
		tabProf.setProperty("Name", getExportName(log,WExpFlexWTGTemplate.PROD_PROFILE_SUFFIX));
		tabProf.setProperty("AutoName", new CvtBool(false));

		tabProf.setProperty("Args",args);	

		return tabProf;

	}

	@Generated
	public QLogTabProfils getTabProfils() {
		return this.tabProfils;
	}

}
