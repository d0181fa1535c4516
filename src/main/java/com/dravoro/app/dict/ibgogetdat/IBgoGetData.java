/*
 * Serves dictionary content over Binder. onBind prepares shared engine properties and returns a
 * binder whose EngineModel stays null until initDictionary loads a file. After that, every lookup
 * goes through that model. getDictData decodes a packed id to pick one of three outputs: rewritten
 * entry HTML handed out in chunks through the caller's string array, a styled headword returned as
 * a span, or the skd string with a cross-language setting. getDictData and initDictionary hold one
 * shared monitor, and the chunk cache kept between getDictData calls lives in the binder's fields.
 */
package com.dravoro.app.dict.ibgogetdat;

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

public class IBgoGetData extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		// Runs before the binder exists, since the type 1 and type 2 branches of getDictData read
		// the EngPropertyBean singleton.
		EngPropertyBean.prepare(this);
		return new EngIBgoGetData(this);
	}
	
	private class EngIBgoGetData extends IBgoGetDataService.Stub{
		
		Context mContext;
		EngineModel mModel;
		/**
		 * A compile-time String constant, so every binder instance locks the same interned object.
		 */
		static final String lock = "lock";
		/**
		 * Holds the rewritten page of entry mContentIndex while more chunks of it remain; it is
		 * cleared once the final chunk is handed out.
		 */
		StringBuffer mContentBuf = null;
		int mContentIndex = -1;
		
		public EngIBgoGetData(Context context) {
			mContext = context;
		}

		@Override
		public int list2Content(int listid) {
			return mModel.listToContent(listid);
		}

		@Override
		public CharSequence getDictData(int param, int id, String[] desPosOrEsn) {
			synchronized(lock){
				
				// id packs the deal type, flags and the chunk offset
				final int deskId = mModel != null ? mModel.getDeskId() : 0;
				// Example: id 0x213 gives dealType 3, forExpand 1, dontShowAttr 0 and offset 2,
				// which selects the third 500 KiB chunk.
				final int dealType = id & 0xf;
				final int forExpand = (id & 0x10) >>> 4;
				final int dontShowAttr = (id & 0x20) >>> 5;
				final int offset = (id & 0xf00) >>> 8;
				
				CharSequence res = null; 
				if(mModel != null){
					
					if(dealType == 3){
						
						System.out.print("fileName : "
								+ mModel.getEngFileName() + "     index : "
								+ param + "\n");
							
						final int deskId1 = mModel.getTranslator().getTargetWndId(
								mModel.getLineEditPara().getListId());
						mModel.setDeskId(deskId1);
						
						StringBuffer buff = new StringBuffer();
						
						// A cache hit skips fetching and rewriting, so the anchor and <BR>
						// insertions are not applied twice, and the flags in id are not re-applied
						// to the cached text.
						if(mContentBuf != null && mContentIndex == param) 
							buff = mContentBuf;
						else {
							buff.append(mModel.getContent(
									mModel.listToContent(param), false));
							
							// Unless expanding, each hidden div is made visible by cutting "none"
							// from its style. Otherwise each hidden div's content is deleted from
							// its opening tag up to, but not including, "</div>", and the search
							// restarts from the start after each removal.
							if(forExpand != 1){
								int firstIndex = buff.indexOf("div style=\"display:none", 0);
								while(firstIndex != -1){
									buff.replace(firstIndex, firstIndex + "div style=\"display:none".length(), "div style=\"display:");
									firstIndex = buff.indexOf("div style=\"display:none", firstIndex + 1);
								}
							} else {
								int first = buff.indexOf("<div style=\"display:none\">", 0);
								int last = buff.indexOf("</div>", first);
								while(first != -1){
									buff.replace(first, last, "");
									first = buff.indexOf("<div style=\"display:none\">", 0);
									last= buff.indexOf("</div>", first);
								}
							}
							
							int attr = -1;
							if(mModel.getViewPara() != null){
								attr = mModel.getViewPara().getAttr();
							} 
							
							int firsIndex = 0;
							StringBuffer stringBuff = null;
							if(dontShowAttr == 0){
								
								// The headword, anchored as -1, goes in only when there are no
								// view parameters or bit 0x100 of their attr is clear, and only
								// before an existing anchor 0.
								if(attr == -1 || (attr & 0x100) == 0)
									stringBuff = new StringBuffer("<a name=\"-1\"></a>" + mModel.getListword(param));
								
								firsIndex = buff.indexOf("<a name=\"0\">");
								if(stringBuff != null && firsIndex != -1){
									buff.insert(firsIndex, stringBuff);
								}
							}
							
							firsIndex = buff.indexOf("</BODY>");
							if(firsIndex != -1){
								buff.insert(firsIndex - 1, "<BR>");
							}
							
						}
						
						
						// content is handed out in chunks of this size
						int size = buff.length();
						// Example: a 1,200,000-char page at offset 1 starts at 512,000. Because it
						// runs past 1,024,000, chars 512,000 to 1,024,000 are returned and slot 2
						// is marked. Offset 2 then returns the tail from 1,024,000.
						int myClientMaxSize = 500 * 1024;
						int offset_temp = offset * myClientMaxSize;
						
						// A non-final chunk needs at least three slots, for the marker in [2]; a
						// final chunk needs at least one. The desk id is restored before throwing.
						if(offset_temp > size
								|| desPosOrEsn.length <= (size > offset_temp + myClientMaxSize ? 2 : 0)){
							mModel.setDeskId(deskId);
							throw new IllegalArgumentException("chunk offset or result array out of range");
						}
						
						if(size > offset_temp + myClientMaxSize){
							
							mContentBuf = buff;
							mContentIndex = param;
							desPosOrEsn[2] = "wohaiyou";
							desPosOrEsn[0] = buff.toString().substring(offset_temp, offset_temp + myClientMaxSize);
							
						} else {
							
							desPosOrEsn[0] = buff.toString().substring(offset_temp);
							mContentBuf = null;
						}
						
						mModel.setDeskId(deskId);
						
					}else if(dealType == 2){
						// This is the only branch that returns a non-null value. The headword is
						// wrapped in a FONT tag when a font path is set, then styled at the stored
						// text size.
						String mDesp = mModel.getListword(param);
						
						if(mModel.getFontPath() != null){
							
							mDesp = String.format("<FONT FACE=\"%s\">%s</FONT>",mModel.getFontPath(),mDesp);
						}
						
						final EngPropertyBean property = EngPropertyBean.getInstance();
						
						res = DealSpan.fromHtml(mContext, mDesp, mModel.getSkdString(), property.getTextSize());
					} else if(dealType == 1){
						// Fills [0] with the skd string resized for the initial text size and [1]
						// with the cross-language setting. That setting is first refreshed from
						// command 19's Bundle when the translator reports one.
						if(desPosOrEsn.length < 2){
							throw new IllegalArgumentException("result array too short");
						}
						StringBuffer stringBuffer = new StringBuffer();
						final int deskId1 = mModel.getTranslator().getTargetWndId(
								mModel.getLineEditPara().getListId());
						mModel.setDeskId(deskId1);
						
						stringBuffer.setLength(0);
						stringBuffer.append(mModel.getSkdString());
						
						ArrayList<Integer> result = new ArrayList<Integer>();
						ArrayList<Integer> r_symbolnote = new ArrayList<Integer>();
						
						EngPropertyBean.getInstance().resizeForTextFont(stringBuffer, EngPropertyBean.TEXT_SIZE_INIT, result, r_symbolnote);
						
						desPosOrEsn[0] = stringBuffer.toString();
						
						Object[] existObj = new Object[1];
						if (mModel.getTranslator().getCommandInfo(mModel.getDeskId(),existObj, 19)) {
							 mModel.getSetting().updateSetting((Bundle)existObj[0]);
						}
						
						desPosOrEsn[1] = mModel.getSetting().getCrossLangConfig();
						
						
						mModel.setDeskId(deskId);
					}
				}
				return res;
			}
		}

		@Override
		public boolean getFamilyInfo(String fileName, int[] dictId,
				char[] copyright, char[] errorId) {
			// Only checks that the file exists; none of the output arrays is written.
			if(new File(fileName).exists()){
				return true;
			} else {
				System.out.println("Exception: egn file not find : " + fileName);
				return false;
			}
		}

		@Override
		public boolean initDictionary(String fileName, boolean rightFlag,
				int[] needCheckout) {
			synchronized(lock){
				// Checked before loading so that a short array fails first. If EngineModel throws,
				// the previous model stays in place.
				if(needCheckout.length < 4){
					throw new IllegalArgumentException("result array too short");
				}
				try {
					mModel = new EngineModel(fileName);
				} catch (EngException e) {
					e.printStackTrace();
					return false;
				}
				
				needCheckout[3] = mModel.getContentCount();
				
				System.out.println("Exception: getDictData()--> " + mModel);
				return true;
			}
		}

		@Override
		public boolean unitDictionary() {
			// Reports success without releasing mModel.
			return true;
		}
	}

	
}
