/*
 * Holds the fields of one authentication reply and the pull-parser helpers that fill them.
 * HamiImsi creates an Auth, sets result from the reply's result and message elements, and calls
 * readUserData when it reaches a userData element. readUserData walks the children of that
 * element, and readText takes each child's text and leaves the parser on that child's end tag.
 * Every branch can then check the same start/end pairing before moving on.
 */
package com.evmelin.dreye.dictnew.chinatel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Auth {
	/**
	 * -100 means no reply has set a code yet. Callers overwrite it with 0, a server code, or a
	 * local code such as -1, 16 or 99.
	 */
	public int result = -100;	//0 is success
	public String nop = null;
	public String subNo=null;
	public String transId=null;
	public String subType=null;
	public String sac=null;
	public String mac =null;
	
    /**
     * Calls next() once. On a text event it returns the text and steps to the following tag,
     * normally the element's end tag. For an empty element, next() already lands on the end tag
     * and "" is returned, so the caller's END_TAG check holds in both cases.
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
	
	/**
	 * Precondition: the parser is on the userData start tag. Fields whose elements are absent keep
	 * the values they had before.
	 */
	public static void readUserData(XmlPullParser parser,Auth auth) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "userData");
        // Moves to the first child's start tag.
        int tag = parser.nextTag();
        do{
        	String name = parser.getName();
            if (name.equals("nop")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                auth.nop = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("subNo")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                auth.subNo = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("subType")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                auth.subType = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("sac")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                auth.sac = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("transId")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                auth.sac = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("mac")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                auth.mac = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            }else {
                parser.require(XmlPullParser.START_TAG, null, name); 
                parser.require(XmlPullParser.END_TAG, null, name);
            }
            // After a child's end tag, the next tag is either another child's start tag or
            // userData's own end tag. The end tag stops the loop and leaves the parser there for
            // the caller's next nextTag().
            tag = parser.nextTag();
        }while(tag != XmlPullParser.END_TAG);
    }
}
