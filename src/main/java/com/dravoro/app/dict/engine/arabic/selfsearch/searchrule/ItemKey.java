/*
 * Holds one string with its derived forms: a primary and a secondary code, each paired with a
 * cached length, and two filter strings.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

class ItemKey {
	String key = "";
	int length;
	String code = "";
	int codelength;
	String filterkey_fir;
	
	String seccode = "";
	int seccodelength;
	String filterkey_sec;
	
	String getKey(){
		return key;
	}
	
	int getKeyLength(){
		return length;
	}
	
	/**
	 * Caches the length so getKeyLength needs no recount.
	 */
	void setKey(String keystring){
		key = keystring;
		length = keystring.length();
	}
	
	String getCode(){
		return code;
	}
	
	int getCodeLength(){
		return codelength;
	}
	
	void setCode(String codestring){
		code = codestring;
		codelength = codestring.length();
	}
	
	/**
	 * Only the first character of the argument is added, so each call lengthens the code by one;
	 * an empty argument throws StringIndexOutOfBoundsException.
	 */
	void appendCode(String codestring){
		code += codestring.charAt(0);
		
		codelength = code.length();
	}
	
	String getSecCode(){
		return seccode;
	}
	
	int getSecCodeLength(){
		return seccodelength;
	}
	
	void setSecCode(String codestring){
		seccode = codestring;
		seccodelength = codestring.length();
	}
	
	void appendSecCode(String codestring){
		seccode += codestring.charAt(0);
		
		seccodelength = seccode.length();
	}
	
	String getFilterStr(){
		return filterkey_fir;
	}
	
	void setFilterStr(String filterstring) {
		filterkey_fir = filterstring;
	}
	
	String getSecFilterStr(){
		return filterkey_sec;
	}
	
	void setSecFilterStr(String filterstring) {
		filterkey_sec = filterstring;
	}
}
