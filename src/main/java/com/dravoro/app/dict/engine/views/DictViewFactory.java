/*
 * Builds the dictionary entry screen from the window's main EngineModel at its current word
 * position. A title view shows the headword, a content view shows its entry, and previous and next
 * buttons step through the model's word list. createContentView inflates a layout for the current
 * orientation, fills it through setContents, sets the button images from the position and then
 * registers the views. A click changes the word position and calls setContents again with the
 * RELOAD flag, which reloads both views without attaching new selection listeners.
 * destroyContentView unregisters what register added.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.evmelin.dreye.dictnew.trial.R;

import webview.CrossWebView;

public class DictViewFactory extends ContentViewFactory
{

    /**
     * Bit flag tested by setContents. When it is set, the views are reloaded and no selection
     * listener is attached. createContentView passes the caller's flags straight through, so a
     * caller that sets this bit also skips listener setup.
     */
    private static final int RELOAD = 1;

    public DictViewFactory(EngWindow window)
    {
        super(window);
    }

    @Override
    public View createContentView(Bundle data, Object vParam, int expansionFlags)
    {
        final RelativeLayout contentLayout;
        LayoutInflater inflater = mWindow.getLayoutInflater();
        // Portrait and landscape use different layouts. Both must contain TitleBar, PrevBtn,
        // NextBtn, TitleView and ContentView, since the lookups below cast these views without
        // checks.
        switch (mWindow.getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                contentLayout = (RelativeLayout) inflater
                        .inflate(R.layout.content, null);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                contentLayout = (RelativeLayout) inflater
                        .inflate(R.layout.content_lanscape, null);
                break;
            default:
                contentLayout = null;
                break;
        }

        // Runs before the button setup and before register(), because setContents adds the content
        // view to the registerables that register() then handles.
        setContents(contentLayout, data, vParam, expansionFlags);

        final RelativeLayout cmdLineLayout = (RelativeLayout) contentLayout
                .findViewById(R.id.TitleBar);

        Button preBtn = (Button) cmdLineLayout.findViewById(R.id.PrevBtn);
        Button nextBtn = (Button) cmdLineLayout.findViewById(R.id.NextBtn);
        // 1.set the state of the pre button and the next button according with
        // the word position
        EngineModel engineModel = (EngineModel) DealList.findElementById(
                mWindow.getDataModelList(), mWindow.getMainDataModelID());
        // wordPos indexes the model's word list. The previous image is enabled above 0 and the
        // next image below listCount - 1, so a one-word list shows both buttons disabled.
        int wordPos = engineModel.getWordPos();

        if (wordPos > 0)
        {
            // enable pre button
            preBtn.setBackgroundResource(R.drawable.prev_up);
        }
        else
        {

            preBtn.setBackgroundResource(R.drawable.prev_dis);
        }
        if (wordPos < engineModel.getListCount() - 1)
        {
            // enable next button
            nextBtn.setBackgroundResource(R.drawable.next_up);
        }
        else
        {
            nextBtn.setBackgroundResource(R.drawable.next_dis);
        }

        // 2.set the button’s listener
        View.OnClickListener listener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The model is looked up again on each click, so the current position is used
                // rather than the one captured when the view was built.
                EngineModel engineModel = (EngineModel) DealList
                        .findElementById(mWindow.getDataModelList(),
                                mWindow.getMainDataModelID());
                int wordPos = engineModel.getWordPos();

                if (v.getId() == R.id.PrevBtn)
                {
                    if (wordPos > 0)
                    {
                        // Images are updated from the position before the move. With 5 words,
                        // leaving position 4 re-enables next (4 + 1 == 5). Leaving position 1
                        // disables previous, because the new position is 0.
                        if (wordPos + 1 == engineModel.getListCount())
                        {
                            // enable next button
                            cmdLineLayout.findViewById(R.id.NextBtn)
                                    .setBackgroundResource(R.drawable.next_up);
                        }
                        if (wordPos == 1)
                        {
                            // disable previous button;
                            v.setBackgroundResource(R.drawable.prev_dis);
                        }
                        // The position moves first and the same layout is then refilled. RELOAD
                        // keeps the selection listeners that are already attached.
                        engineModel.setWordPos(wordPos - 1);
                        setContents(contentLayout, null, null, RELOAD);
                    }
                }
                else if (v.getId() == R.id.NextBtn)
                {
                    // The same pattern runs forward. With 5 words, leaving position 0 enables
                    // previous. Leaving position 3 disables next (3 + 2 == 5), because the new
                    // position 4 is the last one.
                    if (wordPos + 1 < engineModel.getListCount())
                    {
                        if (wordPos == 0)
                        {
                            // enable previous button;
                            cmdLineLayout.findViewById(R.id.PrevBtn)
                                    .setBackgroundResource(R.drawable.prev_up);
                        }
                        if (wordPos + 2 == engineModel.getListCount())
                        {
                            // disable next button
                            v.setBackgroundResource(R.drawable.next_dis);
                        }
                        engineModel.setWordPos(wordPos + 1);
                        setContents(contentLayout, null, null, RELOAD);
                    }
                }
            }
        };

        preBtn.setOnClickListener(listener);
        nextBtn.setOnClickListener(listener);

        // These touch listeners only swap between pressed and released images while a move is
        // possible. They return false, so the click listener still receives the tap.
        preBtn.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                EngineModel engineModel = (EngineModel) DealList
                        .findElementById(mWindow.getDataModelList(),
                                mWindow.getMainDataModelID());
                int wordPos = engineModel.getWordPos();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        if (wordPos > 0)
                        {
                            v.setBackgroundResource(R.drawable.prev_dn);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (wordPos > 0)
                        {
                            v.setBackgroundResource(R.drawable.prev_up);
                        }
                        break;
                }

                return false;
            }
        });

        nextBtn.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                EngineModel engineModel = (EngineModel) DealList
                        .findElementById(mWindow.getDataModelList(),
                                mWindow.getMainDataModelID());
                int wordPos = engineModel.getWordPos();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        if (wordPos < engineModel.getListCount() - 1)
                        {
                            v.setBackgroundResource(R.drawable.next_dn);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (wordPos < engineModel.getListCount() - 1)
                        {
                            v.setBackgroundResource(R.drawable.next_up);
                        }
                        break;
                }

                return false;
            }
        });

        // Registers the views collected in getRegisterables; unregister in destroyContentView
        // undoes this.
        register();

        return contentLayout;
    }

    @Override
    public void destroyContentView(View contentView)
    {
        unregister();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    @Override
    public boolean handleBack()
    {
        return false;
    }

    private void setContents(View parentView, Bundle data, Object vParam,
            int expansionFlags)
    {
        EngDictView titleView = (EngDictView) parentView
                .findViewById(R.id.TitleView);
        EngDictView contentView = (EngDictView) parentView
                .findViewById(R.id.ContentView);
        getRegisterables().add(contentView);
        StringBuffer sb = new StringBuffer();

        EngineModel engineModel = (EngineModel) DealList.findElementById(
                mWindow.getDataModelList(), mWindow.getMainDataModelID());
        // The headword is wrapped as blue bold HTML for the title, and the entry body comes from
        // getContent at the same position.
        String listword = engineModel.getListword(engineModel.getWordPos());
        titleView.loadData("<?xml version=\"1.0\" encoding=\"utf-16le\"?>" + sb
                .append("<font size='3' color='#0000ff'>").append("<B>")
                .append(listword).append("</B></font>").toString(),
                "text/html", "utf-8");
        contentView.loadData("<?xml version=\"1.0\" encoding=\"utf-16le\"?>"
                + engineModel.getContent(engineModel.getWordPos()),
                "text/html", "utf-8");

        // Listeners are attached only on the first fill; on RELOAD the views already carry them.
        if ((expansionFlags & RELOAD) == 0)
        {
            titleView.setFocusable(false);
            SelectionListener selectionListener = new SelectionListener()
            {

                @Override
                public boolean onContentSelected(String selt, int operateType,
                        View v)
                {
                    // Operation 0 starts a cross search with the selected text under "keyword".
                    // Operation 1 opens a citation through enterItem, but only when the view has
                    // no tag under that key. Any other type reports the selection as unhandled.
                    switch (operateType)
                    {
                        // cross search
                        case 0:
                            Bundle args = new Bundle();

                            args.putString("keyword", selt);
                            DictViewWindow.startCrossSearch(mWindow, args,
                                    null, 0);
                            return true;

                        // citation
                        case 1:
                            if (v.getTag(33554436) == null)
                            {
                                EngineModel engineModel = (EngineModel) DealList
                                        .findElementById(mWindow
                                                .getDataModelList(), mWindow
                                                .getMainDataModelID());
                                enterItem(engineModel, 3, 0, false, false);
                            }
                            return true;

                        default:
                            return false;
                    }
                }

                @Override
                public void onTouchEvent(MotionEvent event)
                {
                }

                @Override
                public boolean onLoadFinish(WebView webView)
                {
                    return false;
                }

                @Override
                public boolean onCrossSearch(WebView webView,
                        CrossWebView markRange, String html,
                        String searchContent, int x, int y)
                {
                    return false;
                }

            };
            // One listener instance serves both views, so a selection in the title is handled the
            // same way as one in the entry.
            titleView.setSelectionListener(selectionListener);
            contentView.setSelectionListener(selectionListener);
        }
        else
        {
            titleView.reload();
            contentView.reload();
        }
    }

}
