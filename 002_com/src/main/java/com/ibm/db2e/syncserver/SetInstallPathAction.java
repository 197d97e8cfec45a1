/*
 * When run, this wizard action stores its configured path in the shared PropertyHolder and sets it
 * as the installLocation property of the "/product.xml" product bean through the product service.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class SetInstallPathAction
    extends WizardAction
{
    private String path;

    public void execute( WizardBeanEvent e )
    {
        PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
        // The holder is updated before the service call, so it keeps the new path even if the call
        // below fails.
        ph.setInstallPath( path );

        try
        {
            ProductService service = (ProductService) getService( "productService" );
            service.setProductBeanProperty( "/product.xml", null, "installLocation", path );

        }
        catch ( ServiceException mye )
        {
            logEvent( this, "err", mye );
        }
    }

    public void build( WizardBuilderSupport support )
    {
        super.build( support );
    }

    public String getPath()
    {
        return path;
    }

    public void setPath( String p )
    {
        path = p;
    }
}
