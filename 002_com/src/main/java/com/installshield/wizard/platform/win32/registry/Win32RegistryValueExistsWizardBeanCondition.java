package com.installshield.wizard.platform.win32.registry;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32Platform;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
* This condition evaluates to true if the registry value name
* specified exists.
*/
public class Win32RegistryValueExistsWizardBeanCondition extends WizardBeanCondition {
	private int hive = 4;
	private String key = "";
	private String valueName = "";
	
/**
 * Declares the registry service as required by this bean.
 */
public void build(WizardBuilderSupport builder) {
	super.build( builder );
	
	// This name must match the one looked up in evaluateTrueCondition.
	builder.putRequiredService( "win32RegistryService" );
}
/**
 * Returns the default display name.
 */
public String defaultName() {
	return "Win32RegistryValueExists";
}
/**
* Returns a description of this bean.
*
* @return java.lang.String
*/
public String describe() {
	// Only 1 gives the "must exist" text; every other value gives the negated one.
	if( getEvaluate() == 1 ) {
		return valueName + " must exist";
	}
	else {
		return valueName + " must NOT exist";
	}
}
/**
 * Evaluates the condition.
 * @return true if the registry value is found.
 */
protected boolean evaluateTrueCondition() {
	// Off Windows no registry is read: the result is false when getEvaluate() is 1 and true for
	// any other value.
	if( !Win32Platform.targetIsWindowsMachine() ) {
		return getEvaluate() != 1;
	}
	
	try {
		WizardServices services = getWizardBean().getServices();
		
		Win32RegistryService reg = (Win32RegistryService)services.getService( "win32RegistryService" );
		// Key and value name are resolved through the services on every evaluation, so the
		// looked-up names can differ from the stored ones; the hive is passed unchanged.
		return reg.valueExists( hive, services.resolveString( key ), services.resolveString( valueName ));
	}
	catch( ServiceException e ) {
		logEvent( this, "err", e );
		// A service failure is logged and yields false whatever getEvaluate() is, unlike the
		// non-Windows branch above.
		return false;
	}
}
/**
 * Returns the hive this registry condition is interested in.
 *
 * @return int
 */
public int getHive() {
	return hive;
}
/**
 * Returns the registry key this condition is interested in.
 *
 * @return java.lang.String
 */
public java.lang.String getKey() {
	return key;
}
/**
 * Returns the registry value name this condition is interested in.
 *
 * @return java.lang.String
 */
public java.lang.String getValueName() {
	return valueName;
}
/**
 * Sets the hive this registry condition is interested in.
 */
public void setHive( int h ) {
	hive = h;
}
/**
 * Sets the registry key this condition is interested in.
 */
public void setKey( java.lang.String k ) {
	key = k;
}
/**
 * Sets the registry value name this condition is interested in.
 */
public void setValueName( java.lang.String v ) {
	valueName = v;
}
}
