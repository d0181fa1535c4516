/*
 * Runs a bound Android service that hands out dictionary data from one loaded engine file over
 * binder. onBind prepares the shared property bean and returns a binder whose initDictionary loads
 * the EngineModel that later calls read. getDictData decodes a packed request word and, depending
 * on its desk value, returns a styled headword, fills a string slot with paged HTML content, or
 * fills slots with a resized settings string and a cross-language config. All model work in these
 * paths runs under one static lock, and the content path caches a long result between page
 * requests for the same list index.
 */
package com.evmelin.dreye.dictnew.ibgogetdat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spanned;

import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.io.File;
import java.util.ArrayList;

public class IBgoGetData extends Service
{

    /**
     * Binder implementation holding the loaded model and the page cache; each onBind call builds a
     * fresh one, so only the static lock is shared between instances.
     */
    private class EngIBgoGetData extends IBgoGetDataService.Stub
    {

        public EngIBgoGetData(Context crt)
        {
            mContentBuf = null;
            mContext = crt;
        }

        /**
         * Returns a Spanned only for desk 2; desks 1 and 3 answer through sGetInfo slots and
         * return null, as does any other desk or a call made before a model is loaded. Example:
         * iReqInfo 0x213 decodes to desk 3, clear-hidden 1, headword flag 0, page 2.
         */
        public CharSequence getDictData(int iListIdx, int iReqInfo, String sGetInfo[])
        {
            Spanned contentSpanned = null;
            synchronized (lock)
            {
                int iTransDeskId = mModel != null ? mModel.getDeskId() : 0;
                // Request word: bits 0-3 desk, bit 4 clear-hidden flag, bit 5 headword flag, bits 8-11 page index
                int iReqDesk = iReqInfo & 0xf;
                int iClearHL = (iReqInfo & 0x10) >>> 4;
                int iTrans2Fc = (iReqInfo & 0x20) >>> 5;
                int iContentPageIdx = (iReqInfo & 0xf00) >>> 8;
                if (mModel != null)
                {
                    if (iReqDesk == 2)
                    {
                        String skdWord = mModel.getListword(iListIdx);
                        if (mModel.getFontPath() != null)
                        {
                            // The FONT wrapper carries the model's font path into the HTML that
                            // DealSpan turns into spans.
                            skdWord = String.format("<FONT FACE=\"%s\">%s</FONT>", mModel.getFontPath(), skdWord);
                        }
                        EngPropertyBean pb = EngPropertyBean.getInstance();
                        contentSpanned = DealSpan.fromHtml(mContext, skdWord, mModel.getSkdString(), pb
                                .getTextSize());
                    }
                    else
                    if (iReqDesk == 3)
                    {
                        System.out.print((new StringBuilder()).append("fileName : ").append(
                                mModel.getEngFileName()).append("     index : ").append(
                                iListIdx).append("\n").toString());
                        // The desk is switched to the translator's target window for the current
                        // list while content is read; the id saved above is put back once the page
                        // is written.
                        int target = mModel.getTranslator().getTargetWndId(
                                mModel.getLineEditPara().getListId());
                        mModel.setDeskId(target);
                        StringBuffer sbContent = new StringBuffer();
                        // A later page of the same entry reuses the already processed buffer and
                        // skips the fetch and every HTML edit below; any other index, or a cleared
                        // buffer, forces a fresh build.
                        if (mContentBuf != null && mContentIdx == iListIdx)
                        {
                            sbContent = mContentBuf;
                        }
                        else
                        {
                            sbContent.append(mModel.getContent(mModel.listToContent(iListIdx),
                                    false));
                            if (iClearHL != 1)
                            {
                                // Rewriting the 23-character prefix without its trailing none
                                // makes each hidden div visible; the search resumes one past the
                                // match because the text there has changed.
                                for (int iTmp = sbContent.indexOf("div style=\"display:none", 0); iTmp != -1; iTmp = sbContent
                                        .indexOf("div style=\"display:none", iTmp + 1))
                                {
                                    sbContent.replace(iTmp, iTmp + 23, "div style=\"display:");
                                }

                            }
                            else
                            {
                                // Clear-hidden mode cuts from each hidden div's opening tag up to,
                                // but not including, the next closing tag, then rescans from the
                                // start.
                                int sIndex = sbContent.indexOf("<div style=\"display:none\">", 0);
                                int eIndex = sbContent.indexOf("</div>", sIndex);
                                while (sIndex != -1)
                                {
                                    sbContent.replace(sIndex, eIndex, "");
                                    sIndex = sbContent.indexOf("<div style=\"display:none\">", 0);
                                    eIndex = sbContent.indexOf("</div>", sIndex);
                                }
                            }
                            String axTmp = null;
                            int iAtr = -1;
                            if (mModel.getViewPara() != null)
                            {
                                iAtr = mModel.getViewPara().getAttr();
                            }
                            // Headword flag 0 puts an anchor named -1 plus the list word before
                            // the first anchor named 0, unless view attribute bit 0x100 is set;
                            // flag 1 adds nothing.
                            if (iTrans2Fc == 0)
                            {
                                if (iAtr != -1
                                        && (iAtr & 0x100) != 0)
                                {
                                    axTmp = null;
                                }
                                else
                                {
                                    axTmp = (new StringBuilder()).append("<a name=\"-1\"></a>").append(
                                            mModel.getListword(iListIdx)).toString();
                                }
                                int iaxPos = sbContent.indexOf("<a name=\"0\">");
                                if (axTmp != null && iaxPos != -1)
                                {
                                    sbContent.insert(iaxPos, axTmp);
                                }
                            }
                            int pos = sbContent.indexOf("</BODY>");
                            if (pos != -1)
                            {
                                sbContent.insert(pos - 1, "<BR>");
                            }
                        }
                        // Content is returned in pages of 0x7d000 chars; sGetInfo[2] is set when more pages follow
                        if (sbContent.length() > (0x7d000 * iContentPageIdx) + 0x7d000)
                        {
                            // 0x7d000 is 512000 chars. For a 1,200,000-char entry: page 0 returns
                            // chars 0 to 512000 and caches the buffer, page 1 returns 512000 to
                            // 1,024,000, and page 2 takes the else branch, gets the last 176,000
                            // chars and clears the cache, leaving slot 2 unset.
                            mContentBuf = sbContent;
                            mContentIdx = iListIdx;
                            putInfo(sGetInfo, 2, "wohaiyou");
                            putInfo(sGetInfo, 0, sbContent.toString().substring(
                                    0x7d000 * iContentPageIdx,
                                    (0x7d000 * iContentPageIdx) + 0x7d000));
                        }
                        else
                        {
                            putInfo(sGetInfo, 0, sbContent.toString().substring(0x7d000 * iContentPageIdx));
                            mContentBuf = null;
                        }
                        mModel.setDeskId(iTransDeskId);
                    }
                    else
                    if (iReqDesk == 1)
                    {
                        // Desk 1 puts the model's skd string, resized for the initial text size,
                        // in slot 0 and the cross-language config in slot 1.
                        StringBuffer sResultInfo = new StringBuffer();
                        int target = mModel.getTranslator().getTargetWndId(
                                mModel.getLineEditPara().getListId());
                        mModel.setDeskId(target);
                        sResultInfo.setLength(0);
                        sResultInfo.append(mModel.getSkdString());
                        ArrayList<Integer> font_tmp = new ArrayList<Integer>();
                        ArrayList<Integer> content_tmp = new ArrayList<Integer>();
                        EngPropertyBean nb = EngPropertyBean.getInstance();
                        nb.resizeForTextFont(sResultInfo, EngPropertyBean.TEXT_SIZE_INIT,
                                font_tmp, content_tmp);
                        putInfo(sGetInfo, 0, sResultInfo.toString());
                        Object crsInfo[] = new Object[1];
                        // When the translator answers command 19, its Bundle updates the settings
                        // before the config is read, so slot 1 reflects that update.
                        if (mModel.getTranslator().getCommandInfo(
                                mModel.getDeskId(), crsInfo, 19))
                        {
                            mModel.getSetting().updateSetting((Bundle) crsInfo[0]);
                        }
                        putInfo(sGetInfo, 1, mModel.getSetting().getCrossLangConfig());
                        mModel.setDeskId(iTransDeskId);
                    }
                }
            }
            return contentSpanned;
        }

        /**
         * Writes only when the array exists and has that slot; other writes are dropped. Over
         * binder the array is a fresh one sized to the caller's length.
         */
        private void putInfo(String sGetInfo[], int idx, String value)
        {
            if (sGetInfo != null && idx < sGetInfo.length)
            {
                sGetInfo[idx] = value;
            }
        }

        /**
         * Reports only whether the file exists; the three arrays are returned untouched.
         */
        public boolean getFamilyInfo(String engFile, int iIdxSize[], char sIdxLangCode[],
                char sIdxLngName[])
        {
            File file = new File(engFile);
            if (file.exists())
            {
                return true;
            }
            else
            {
                System.out.println((new StringBuilder()).append(
                        "Exception: egn file not find : ").append(
                        engFile).toString());
                return false;
            }
        }

        /**
         * If the EngineModel constructor throws, mModel keeps its previous value and false is
         * returned. iDictInfo needs at least four entries, as index 3 receives the content count.
         */
        public boolean initDictionary(String engFile, boolean bIsCache, int iDictInfo[])
        {
            synchronized (lock)
            {
                try
                {
                    mModel = new EngineModel(engFile);
                }
                catch (EngException e)
                {
                    e.printStackTrace();
                    return false;
                }
                iDictInfo[3] = mModel.getContentCount();
                System.out.println((new StringBuilder()).append(
                        "Exception: getDictData()--> ").append(
                        mModel).toString());
            }
            return true;
        }

        /**
         * Runs without the lock or a null check, so a model must already be loaded by
         * initDictionary.
         */
        public int list2Content(int list_idx)
        {
            return mModel.listToContent(list_idx);
        }

        public boolean unitDictionary()
        {
            return true;
        }

        Context mContext;
        /**
         * Processed content of the last entry longer than one page, valid only with mContentIdx;
         * null means nothing is cached.
         */
        StringBuffer mContentBuf;
        int mContentIdx = -1;
        EngineModel mModel;
        /**
         * Static monitor shared by every binder instance, so model loading and data reads never
         * interleave.
         */
        static final String lock = "lock";

    }


    public IBgoGetData()
    {
    }

    /**
     * EngPropertyBean is prepared with this service as context before the binder's calls use it.
     */
    public IBinder onBind(Intent intent)
    {
        EngPropertyBean.prepare(this);
        return new EngIBgoGetData(this);
    }

}
