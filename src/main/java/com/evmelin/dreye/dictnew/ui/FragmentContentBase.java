/*
 * Adds a host-supplied button callback, typed by each page's Item enum, to FragmentBase.
 */
package com.evmelin.dreye.dictnew.ui;

abstract public class FragmentContentBase<Item> extends FragmentBase {
	protected OnBtnClickListener<Item> mOnBtnClick = null;	

	public interface OnBtnClickListener<Item> {
        boolean onBtnClick(Item item);
	}
	
	public void setOnBtnClick(OnBtnClickListener<Item> l) {
		this.mOnBtnClick = l;
	}
}
