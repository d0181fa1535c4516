/*
 * Resolves a language code and a dictionary index into the engine paths, language name and
 * dictionary name used for translation, reading them all from app resources. ReadEngineSetting
 * fills the public fields in place. It checks the language against R.array.translanguages, then
 * looks up string, integer and array resources whose names are built from the code, such as
 * lang3_enginepath for code 3. Finally it matches the dictionary index against that language's
 * project dictionary indexes.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.res.Resources;

import com.evmelin.dreye.dictnew.trial.R;

public class TransEngineSetting {

	public Integer iTransLang = 0;	//translate language
	public Integer iDictIndex = 0; //dictionary index
	
	public String sTransLangName = "";
	public String sTransDictName = "";
	
	public String sEnginePath = "";//engine path
	public String sBasicDictPath = "";//basic dictionary path
	public String sProDictPath = "";//project dictionary path
	
	public Integer iCounterPartTransLang = 0;//counterpart language
	public String sCounterPartEnginePath = "";//counterpart engine
	public String sCounterPartBasicDictPath = "";//counterpart basic dictionary

	public TransEngineSetting() {
		
	}

	public void ReadEngineSetting(Context context, Integer idict_lang, Integer idict_index) {
		int i;

		iTransLang = idict_lang;
		Resources res = context.getResources();
		
		int [] array_translang = res.getIntArray(R.array.translanguages);
		// The loop leaves i at the matching position, which also indexes translangnames. An
		// unknown code falls back to the first language. The == compares values, because the
		// Integer is unboxed against the int element.
		for(i=0;i<array_translang.length;i++) {
			if (iTransLang == array_translang[i])
				break;
		}
		
		if (i >= array_translang.length) {
			iTransLang = array_translang[0];
			i = 0;
		}

		//get engine path 
		sEnginePath = res.getString(res.getIdentifier("lang"+iTransLang.toString()+"_enginepath", "string", context.getPackageName()));
		//get translating language name
		String [] array_translangname = res.getStringArray(R.array.translangnames);
		sTransLangName = array_translangname[i];
		//get basic dictionary path
		sBasicDictPath = res.getString(res.getIdentifier("lang"+iTransLang.toString()+"_basicdictpath", "string", context.getPackageName()));


		//get counterpart language
		iCounterPartTransLang = res.getInteger(res.getIdentifier("lang"+iTransLang.toString()+"_counterpartlang", "integer", context.getPackageName()));

		// The counterpart engine path is looked up under the counterpart language's code, but the
		// counterpart basic dictionary path is looked up under the current language's code.
		sCounterPartEnginePath = res.getString(res.getIdentifier("lang"+iCounterPartTransLang.toString()+"_enginepath", "string", context.getPackageName()));
		sCounterPartBasicDictPath = res.getString(res.getIdentifier("lang"+iTransLang.toString()+"_counterpartbasicdictpath", "string", context.getPackageName()));

		// These three arrays run in parallel: position i of the indexes gives the name at
		// strarry_prodicts[i] and the path at strarry_propaths[i].
		String [] strarry_prodicts = res.getStringArray(res.getIdentifier("lang"+iTransLang.toString()+"_prodict_names", "array", context.getPackageName()));
		String [] strarry_propaths = res.getStringArray(res.getIdentifier("lang"+iTransLang.toString()+"_prodict_paths", "array", context.getPackageName()));
		int [] intarry_proindexes = res.getIntArray(res.getIdentifier("lang"+iTransLang.toString()+"_prodict_indexes", "array", context.getPackageName()));

		String str_engine_path = res.getString(res.getIdentifier("lang"+iTransLang.toString()+"_enginepath", "string", context.getPackageName()));
		
		iDictIndex = idict_index;
		// An index of 0 or less means the general dictionary, and a positive index that is not
		// listed is reset to 0 and gets the general name. In both cases sProDictPath keeps its
		// earlier value. Example: with indexes {5, 7} and paths {"a", "b"}, index 7 sets
		// sProDictPath to the engine path plus "/b".
		if (iDictIndex > 0) {
			for(i=0;i<intarry_proindexes.length;i++) {
				if (iDictIndex == intarry_proindexes[i]) {
					sTransDictName = strarry_prodicts[i];
					sProDictPath = str_engine_path+"/"+strarry_propaths[i];
					break;
				}
			}
			if (i >= intarry_proindexes.length) {
				iDictIndex = 0;
			}
		}
		if (iDictIndex <= 0) {
			sTransDictName = res.getString(R.string.generaldict);
		}
			
	}
	
}
