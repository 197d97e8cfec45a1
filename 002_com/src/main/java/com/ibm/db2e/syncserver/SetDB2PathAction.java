/*
 * When run, this wizard action copies its configured path into the shared PropertyHolder's
 * db2Path. The path stays null until setPath is called, and a null path is copied as is.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class SetDB2PathAction
  extends WizardAction
{
	private String path;

  public void execute( WizardBeanEvent e )
  {
  	PropertyHolder ph = 
  		(PropertyHolder)getWizardTree().getBean("PropertyHolder");
  	ph.setDb2Path(path);
  }

  public void build( WizardBuilderSupport support )
  {
  	super.build(support);
  }
  
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
