package com.evmelin.dreye.dictnew.util;

import android.content.Context;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.database.TableMark;

import java.util.ArrayList;
import java.util.Random;

public class ReviewQuestion {
	
	private Context mContext;
	private ApplicationHelper mApp;
	
	public ReviewQuestion(Context pContext) {
		mContext = pContext;
		mApp = ApplicationHelper.getInstance();
	}
	
	private boolean isInReviewTest() {
		if (mApp.getQuestionSet().size() != 0||
				mApp.getErrorSet().size() != 0||
				mApp.getNotSureSet().size() != 0) {
			return true;
		}
		return false;
	}
	
	public void CopyToQuestionSet(ArrayList<TableMark> mArrayMark) {
		mApp.getQuestionSet().clear();
		mApp.setQuestionSet(mArrayMark);
	}
	
	public void addToErrorSet(TableMark pMark) {
		pMark.mTimeMillis = System.currentTimeMillis();
		mApp.addToErrorSet(pMark);
	}
	
	public void addToNotSureSet(TableMark tableMark) {
		if (mApp.getNotSureSet().size() == 0&&
			mApp.getQuestionSet().size() == 0&&
			mApp.getErrorSet().size() != 0) {
			mApp.getErrorSet().get(0).mTimeMillis = 0;
		}
		mApp.addToNotSureSet(tableMark);
	}
	
	/**
	 * Does nothing unless a review test is running, meaning at least one pool is non-empty.
	 */
	public void addToQuestionSet(TableMark ...mArrOflMark) {
		if (!isInReviewTest()) {
			return;
		}
		
		if (mArrOflMark!= null&&mArrOflMark.length > 0) {
			for (TableMark tableMark : mArrOflMark) {
				addToQuestionSet(tableMark);
			}			
		}
		
	}
	
	/**
	 * Order of choice: an error question older than the delay, then a random question from the
	 * question pool, then not-sure questions first in first out, and finally the oldest remaining
	 * error.
	 */
	public TableMark getNextQuestion() {
		
		/*------- Take a question from the error pool -------*/
		/*
		 * If the error pool is not empty, the first question that was added
		 * to the error pool more than deltaTime ago is removed and returned.
		 */
		if (mApp.getErrorSet().size() != 0) {
			
			long CurrentTime = System.currentTimeMillis();
			long deltaTime;
			
			// If the question pool is empty and the not sure pool is not
			if (mApp.getQuestionSet().size() == 0&&
					mApp.getNotSureSet().size() != 0) {
				// Once only not-sure questions remain, the delay drops from 30 s to 5 s so that
				// errors come back sooner.
				deltaTime = 5000;
			} else {
				deltaTime = 30000;
			}
			
			int i = 0;
			for (i = 0; i < mApp.getErrorSet().size(); i++) {
				// abs makes an entry count as due even when its time is in the future. A time of 0
				// always counts as due.
				if (Math.abs(CurrentTime - mApp.getErrorSet().get(i).mTimeMillis)
						> deltaTime) {
					break;					
				}
			}
			
			if (i < mApp.getErrorSet().size()) {
				TableMark tableMark = mApp.getErrorSet().get(i);
				mApp.getErrorSet().remove(tableMark);
				return tableMark;
			}
		}
		
		/*------- Choose a question from question pool -------*/		
		if (mApp.getQuestionSet().size() != 0) {
			// Randomly choose a question
			int nSize = mApp.getQuestionSet().size();		
			int randomPosition = new Random().nextInt(nSize);
			
			TableMark tableMark = mApp.getQuestionSet().get(randomPosition);
			mApp.getQuestionSet().remove(randomPosition);
			return tableMark;
		}
		
		/*------- Choose a question from not sure pool -------*/
		/*
		 * If both the question pool and error pool (time < deltaTime) are empty,
		 * the questions in not sure pool will be provided in first in first out (FIFO)
		 * order
		 */
		if (mApp.getNotSureSet().size() != 0) {
			// Choose the first question
			TableMark tableMark = mApp.getNotSureSet().get(0);
			mApp.getNotSureSet().remove(tableMark);
			
			// When the last not-sure question is taken and errors remain, the first error is made
			// due at once.
			if (mApp.getNotSureSet().size() == 0&&
				mApp.getErrorSet().size() != 0) {
				mApp.getErrorSet().get(0).mTimeMillis = 0;
			}
			
			return tableMark;
		}
		
		/*------- Choose a question from error pool (all errors) -------*/
		/*
		 * If all three sets, question pool, not sure pool 
		 * and error pool (time < deltaTime) are empty, the
		 * questions in the error pool is output with the same rule
		 * for not sure questions
		 */		
		if((mApp.getErrorSet().size() != 0)) {			
			TableMark tableMark = mApp.getErrorSet().get(0);
			mApp.getErrorSet().remove(tableMark);
			return tableMark;
		}

		return null;
	}
		
	/**
	 * Only dictionary ids "0" and "2" count as English.
	 */
	public boolean isEnWord(TableMark pMark) {
		if (pMark.mDictId.equals("0")||
			pMark.mDictId.equals("2")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Questions that are not English are dropped without notice.
	 */
	public void addToQuestionSet(TableMark tableMark) {
		if (!isInReviewTest()) {
			return;
		}
		if (!isEnWord(tableMark)) {
			return;
		}
		mApp.addToQuestionSet(tableMark);
	}
}
