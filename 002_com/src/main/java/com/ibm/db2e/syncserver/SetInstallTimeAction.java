package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SetInstallTimeAction extends WizardAction {
	
	
	public void execute(WizardBeanEvent evt) {
		PropertyHolder ph = (PropertyHolder)(getWizardTree().getBean("PropertyHolder"));		
		GregorianCalendar gc = new GregorianCalendar();
		// HOUR_OF_DAY is the 24-hour field and no field is zero-padded, so 2:05:09 PM yields
		// "14:5:9".
		String time = new StringBuffer().append(gc.get(Calendar.HOUR_OF_DAY)).append(":").append(gc.get(Calendar.MINUTE)).append(":").append(gc.get(Calendar.SECOND)).toString();
		// MONTH counts from zero, hence the +1; the order is year-month-day, so 7 March yields
		// "<year>-3-7".
		String date = new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(gc.get(Calendar.MONTH)+1).append("-").append(gc.get(Calendar.DAY_OF_MONTH)).toString();
		ph.setRuntime(time);
		ph.setRundate(date);
		
	}//execute
	
	public void build(WizardBuilderSupport support) {
 		super.build(support);
	}
}
