/*
 * A Serializable holder for one settings entry: an icon resource id, a display name and,
 * optionally, an Intent to start, a web page key and the isCheckHamiPass flag. The shorter
 * constructors set the omitted target fields to null and the flag to false. Apart from the flag,
 * which has only a getter, each field has a plain getter and setter. toString reports only the
 * icon id and the name.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Intent;

import java.io.Serializable;

public class SettingGeneral implements Serializable {

	private int imageSrc;
	private String name;
	private Intent targetIntent;
	private String targetWebview;
	private boolean isCheckHamiPass = false;

	public SettingGeneral(int imageSrc, String name, Intent targerIntent, String targetWebview, boolean isCheckHamiPass) {
		super();
		this.imageSrc = imageSrc;
		this.name = name;
		this.targetIntent = targerIntent;
		this.targetWebview = targetWebview;
		this.isCheckHamiPass = isCheckHamiPass;
	}

	public SettingGeneral(int imageSrc, String name, Intent targerIntent, String targetWebview) {
		super();
		this.imageSrc = imageSrc;
		this.name = name;
		this.targetIntent = targerIntent;
		this.targetWebview = targetWebview;
		this.isCheckHamiPass = false;
	}

	public SettingGeneral(int imageSrc, String name, Intent targerIntent) {
		super();
		this.imageSrc = imageSrc;
		this.name = name;
		this.targetIntent = targerIntent;
		this.targetWebview = null;
		this.isCheckHamiPass = false;
	}

	/**
	 * This constructor relies on the implicit super() call, which behaves the same as the explicit
	 * calls in the others.
	 */
	public SettingGeneral(int imageSrc, String name) {
		this.imageSrc = imageSrc;
		this.name = name;
		targetIntent = null;
		targetWebview = null;
		this.isCheckHamiPass = false;
	}

	public boolean isCheckHamiPass() {
		return isCheckHamiPass;
	}

	public int getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(int imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Intent getTargetIntent() {
		return targetIntent;
	}

	public void setTargetIntent(Intent targetIntent) {
		this.targetIntent = targetIntent;
	}

	public String getTargetWebview() {
		return targetWebview;
	}

	public void setTargetWebview(String targetWebview) {
		this.targetWebview = targetWebview;
	}

	@Override
	public String toString() {
		return "General [imageSrc=" + imageSrc + ", name=" + name + "]";
	}

}
