/*
 * Hosts a cloud dictionary view: onCreate reads the pkgName extra, lets a CloudViewFactory build
 * the main view from the intent's extras, and marks the window as constructed.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.os.Bundle;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.views.CloudViewFactory;

public class CloudWindow extends EngWindow
{
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Runs before the factory builds the view.
        EngPropertyBean.prepare(this);
        Intent intent = getIntent();
        Bundle ibundle = intent.getExtras();
        mdictPkgName = intent.getStringExtra("pkgName");
    	mViewFactory = new CloudViewFactory(this);
    	// The view is stored as mMainView; this method never calls setContentView itself.
    	mMainView = mViewFactory.createContentView(ibundle, null, 0);
        mHasConstruct = true;
    }
    
}
