/*
 * An activity that rebuilds its engine models from intent extras. It prepares the shared
 * EngPropertyBean, opens one EngineModel per file name, configures the model at mainModelIndex and
 * records its id as the main one; only then does it build the view. An EngException while opening
 * ends the activity before any window is built.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.os.Bundle;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;

/**
 * Window of a search line over a word list (window style 0), opened by EngWindow.changeWindow
 * with the extras fileNames, mainModelIndex, deskId, fatherId, entry, pkgName and
 * useEgnFileTitle. The main model opens at the given desk and constructWindow builds the view.
 */
public class LineEditorWindow extends EngWindow
{
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        EngPropertyBean.prepare(this);
        Intent intent = getIntent();
        ArrayList<String> fileNames = intent.getStringArrayListExtra("fileNames");
        int mainModelIndex = intent.getIntExtra("mainModelIndex", 0);
        mDataModelList = new ArrayList<EngineModel>();
        try {
            for (String fileName : fileNames) {
                mDataModelList.add(new EngineModel(fileName, -1));
            }
            // mainModelIndex defaults to 0 and must lie inside the list just opened.
            EngineModel model = mDataModelList.get(mainModelIndex);
            // Without a deskId extra, the model keeps the desk it opened with.
            model.setDeskId(intent.getIntExtra("deskId", model.getDeskId()));
            model.setFatherId(intent.getIntExtra("fatherId", -1));
            model.setSubClassInfoEntry(intent.getIntegerArrayListExtra("entry"), model.getSetting().isUseIdxAsSublist());
            model.setPkgName(intent.getStringExtra("pkgName"));
            model.setUseEgnFileTitle(intent.getBooleanExtra("useEgnFileTitle", false));
            mMainDataModelID = model.getId();
        } catch (EngException e) {
            e.printStackTrace();
            // Returning after finish keeps constructWindow from running on a partly built model
            // list.
            finish();
            return;
        }
        constructWindow(savedInstanceState, null, 0);
    }

}
