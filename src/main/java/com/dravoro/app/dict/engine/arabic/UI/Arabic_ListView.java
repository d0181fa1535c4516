/*
 * Shows a list in which one item, the main item at mposition, can be taller than the list and is
 * scrolled inside it. onInterceptTouchEvent uses isListViewScroll to decide who owns a drag. If
 * the list owns it, the events go to gesture, whose vertical flings move to the next or previous
 * item and whose horizontal flings move a screen of items. Otherwise onTouchEvent scrolls the main
 * item's content with scrollBy and flings it through mOverScroller, and itemgesture still watches
 * for horizontal flings. Every move ends in the overridden setSelection, which tells the adapter
 * and the focus listener before the ListView scrolls.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.evmelin.dreye.dictnew.trial.R;

/**
 * The constructor takes window and status-bar heights instead of an attribute set, so this view
 * can only be built from code.
 */
@SuppressLint("ViewConstructor")
public class Arabic_ListView extends ListView{
	@SuppressWarnings("unused")
	private final static int FIRST_START = 1;
	@SuppressWarnings("unused")
	private final static int ACTIVE_LOAD = 2;
	@SuppressWarnings("unused")
	private final static int RESUME_LOAD = 3;
	
	
	
	@SuppressWarnings("unused")
	private final static int LOAD_UNACTIVE_ITEM = 1; 
	@SuppressWarnings("unused")
	private final static int LISTVIEW_TEST_ISNEEDSCROLL = 0x03;
	
	/**
	 * Values of mTouchState: at rest, content of the main item being dragged, or a second pointer
	 * down; LISTVIEW_TEST_ISNEEDSCROLL is also stored there to mark a drag handed to the
	 * list-level detector.
	 */
	private final static int POINTER_TOUCH = 0x02;
	private final static int LISTITEM_SCROLLING = 0x01;
	private final static int TOUCH_STATE_REST = 0x00;
	
	/**
	 * Axis of a fling, chosen by comparing horizontal and vertical travel, and passed to
	 * testDirection to pick the axis to test.
	 */
	private final static int LeftAndRight = 0x01;
	private final static int TopAndBottom = 0x00;
	
	/**
	 * Values of operlock; while it equals LOCK, onInterceptTouchEvent claims no events.
	 */
	public static final int LOCK = 0x01;
	
	/**
	 * Directions produced by testDirection and taken by MoveTheFocusItem and MoveTheScreen: -1
	 * moves back one item, 1 moves forward.
	 */
	public static final int WORD_OR_SCREEN_TO_PRE = -1;
	public static final int WORD_OR_SCREEN_TO_NEXT = 1;
	public static final int UNLOCK = 0;
	public static int SNAP_VELOCITY = 600;
	
	ScrollView scrollView = null;
	Context con;
	
	GestureDetector itemgesture;
	GestureDetector gesture;
	Toast mtoast;
	/**
	 * Index of the main item; -1 until the first selection, and kept up to date only through
	 * setSelection and FirstSetPosition.
	 */
	int mposition;
	int lastposition;
	int loadFlag = WORD_OR_SCREEN_TO_NEXT;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Fixed at 30 pixels of travel on either axis before onInterceptTouchEvent claims a move.
	 */
	private int mTouchSlop = 30;
	private float mLastMotionY = 0;
	private float mLastMotionX = 0;
	ExpViewAdapter madapter;
	OnArabicListFocusChangeListener mfocusListener;
	
	/**
	 * Obtained on the first event handled in content mode and recycled on ACTION_UP, so each drag
	 * starts with a fresh tracker.
	 */
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Runs the fling of the main item's content; computeScroll applies its position, and on a down
	 * its isFinished result tells whether a fling is still in progress.
	 */
	private OverScroller mOverScroller = null;
	private LoadingHandler loadinghandler;
	private Thread loadingthread;
	
	/**
	 * Result of the last onInterceptTouchEvent; onTouchEvent returns false for every event while
	 * it is false.
	 */
	boolean intertouchresult;
	private OnScrollListener onScrollListener = new OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) 
		{
		}
    };
    
    int screen_height,status_bar_height;
    /**
     * Window height minus status bar height, e.g. 800 and 40 give 760.
     */
    private int Window_Height;
    
	@SuppressLint("ShowToast")
	@SuppressWarnings("deprecation")
	public Arabic_ListView(Context context,int window_hei,int status_bar_hei) {
		super(context);
		con = context;
		gesture = new GestureDetector(con,new GestureListener());
		itemgesture = new GestureDetector(con, new ListItemGestureListener());
		// A single Toast is kept and only its text is swapped, so both end-of-data messages reuse
		// it.
		mtoast =  Toast.makeText(con, "", Toast.LENGTH_SHORT);
		mtoast.setDuration(0);//设置消息持续时间
		mposition = -1;//当前mainItem的位置
		lastposition = -1;//之前mainItem的位置
		this.setOnScrollListener(onScrollListener);
		// With FIRST_START this thread sleeps 2 seconds before posting its message.
		loadingthread = new ItemBackGroudLoad(FIRST_START);
		loadinghandler = new LoadingHandler();
		mOverScroller = new OverScroller(context);
		this.screen_height = window_hei;
		this.status_bar_height = status_bar_hei;
		this.Window_Height = window_hei - status_bar_hei;
		Log.i("Window height", ""+Window_Height);
		// No divider, so adjacent items touch with no gap.
		this.setDividerHeight(0);
	}
	
	/**
	 * Moves the main item by one position, forward or back, and then starts an ACTIVE_LOAD thread;
	 * the early returns at either end skip that thread.
	 */
	private void MoveTheFocusItem(int MoveTo){
		// This runs before the bound checks, so the current item is cleared even when the move
		// stops at an end of the data.
		madapter.ClearItem(mposition);
		if(MoveTo == WORD_OR_SCREEN_TO_NEXT)
		{
			//已经到了数据的最底部
			if(mposition >= this.getAdapter().getCount()-2 ){
				mtoast.setText(R.string.bottomofdata);
				mtoast.show();
				return;
			}
			// The inner scroll offset belongs to the old main item, so it is reset to 0 before the
			// new one is selected.
			if(getScrollY() != 0)
				scrollBy(0, 0-getScrollY()); 
			// The overridden setSelection updates mposition and notifies the listener.
			this.setSelection(mposition+1);
		}
		else if(MoveTo == WORD_OR_SCREEN_TO_PRE)
		{
			if(mposition<=0)
			{
				mtoast.setText(R.string.topofdata);
				mtoast.show();
				return ;
			}
			// An item that was never laid out reports height 0, so it is measured at exactly 480
			// pixels wide with free height to get its real height.
			if(((View)this.getItemAtPosition(mposition-1)).getMeasuredHeight() == 0)
			{
				((View)this.getItemAtPosition(mposition-1)).measure(
						MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
			}
			int height = ((View)this.getItemAtPosition(mposition-1)).getMeasuredHeight()+1;
			Log.i("num is:"+mposition,"height:"+height);
			if(getScrollY() != 0)
				scrollBy(0, 0-getScrollY()); 
			this.ace_smoothScrollBy(0-height,getMoveSpeed(height));
			this.setSelection(mposition-1);
		}
		// ACTIVE_LOAD does not sleep, so the message is posted to loadinghandler at once.
		loadingthread = new ItemBackGroudLoad(ACTIVE_LOAD);
		loadingthread.start();
	}
	
	/**
	 * Moves forward by as many items as the list currently shows, or back by just one item.
	 */
	private void MoveTheScreen(int MoveTo){
		madapter.ClearItem(mposition);
		if(MoveTo == WORD_OR_SCREEN_TO_NEXT)
		{
			// For example, mposition 3 with 4 visible children and 10 items gives 7, which is
			// below 8, so the move goes ahead.
			if((mposition + this.getChildCount()) >= (this.getAdapter().getCount()-2) ){
				mtoast.setText(R.string.bottomofdata);
				mtoast.show();
				return;
			}
			int height = ((View)this.getItemAtPosition(mposition)).getMeasuredHeight()+1;
			if(getScrollY() != 0)
				scrollBy(0, 0-getScrollY()); 
			int step = 1;
			// A main item taller than the list advances by one item; otherwise the heights of the
			// next childCount items from mposition are summed, e.g. 4 children of 200 pixels give
			// 801 pixels and selection mposition+4.
			if( height > this.getMeasuredHeight() ){
				ace_smoothScrollBy(height,getMoveSpeed(height));
			}
			else{
				int scrollheight = 0;
				int i = 0;
				for(i = 0;i<this.getChildCount();i++){
					scrollheight+=((View)(this.getItemAtPosition(mposition+i))).getMeasuredHeight();
				}
				ace_smoothScrollBy(scrollheight+1,getMoveSpeed(scrollheight+1));
	    	    step = i;
			}
			this.setSelection(mposition+step);
				
			this.invalidate();
    	}
		else if(MoveTo == WORD_OR_SCREEN_TO_PRE)
		{
			// Moving back goes one item only, the same way as MoveTheFocusItem.
			if(mposition<=0)
			{
				mtoast.setText(R.string.topofdata);
				mtoast.show();
				return ;
			}
			if(getScrollY() != 0)
				scrollBy(0, 0-getScrollY());
			
			if(((View)this.getItemAtPosition(mposition-1)).getMeasuredHeight() == 0)
			{
				((View)this.getItemAtPosition(mposition-1)).measure(
						MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
			}
			int height = ((View)this.getItemAtPosition(mposition-1)).getMeasuredHeight()+1;
			Log.i("num is:"+mposition,"height:"+height);
			this.ace_smoothScrollBy(0-height,getMoveSpeed(height));
			this.setSelection(mposition-1);
		}
		loadingthread = new ItemBackGroudLoad(ACTIVE_LOAD);
		loadingthread.start();
	}
	
	private int getMoveSpeed(int dy){
		return 0;
	}
	
	/**
	 * madapter is used by the moves, setSelection, onPause and onDestroy, so this must be called
	 * before any of them.
	 */
	public void setMyAdapter(ExpViewAdapter adapter)
	{	
		madapter = adapter;
		super.setAdapter(madapter);
	}	
	
	private void ace_smoothScrollBy(int distance,int duration) {
	}

	/**
	 * Returns true when the drag should move between items, and false when it should scroll inside
	 * the main item. A visible blank view counts as true, and so does an item shorter than the
	 * list. An item at the top (scrollY 0) with the finger moving down is also true. If an item
	 * has less than 10 pixels left below, a finger moving up gives true. For example, item 1200,
	 * list 800 and scrollY 395 leave 5 pixels, the bottom case. The main item must be an
	 * Arabic_ListItem.
	 */
	private boolean isListViewScroll(float curY){
		int state = 1;
		boolean isscroll = false;
		View listItem = (View)this.getItemAtPosition(mposition);
		Debug.show("ScrollY:"+getScrollY()+"  ViewHeight:"+listItem.getMeasuredHeight()+"ListHeight:"+this.getMeasuredHeight());
		if(((Arabic_ListItem)listItem).getFactory().getBlank().getVisibility() == View.VISIBLE)
			return true;
		if(listItem.getMeasuredHeight()<this.getMeasuredHeight())
		{
			isscroll = true;
		}
		else if(this.getScrollY() == 0){
			state = 3 ;
			if( (curY - mLastMotionY) > 0)
				isscroll = true;
		}
		else{
		    if(listItem.getMeasuredHeight()-this.getMeasuredHeight() - this.getScrollY() >= 10){
				if( getScrollY() != 0){
					state = 4;
				}
				else{
					Log.e("ace_ListView", "Scroll charge error!");
					state = 0;
				}
			}
			else{
				state = 2;
				if((curY - mLastMotionY) < 0)
					isscroll = true;
			}
		}
		Debug.show("IsListScroll throw:"+state);
		
		Debug.show("CurY:"+curY+" LastMotionY:"+mLastMotionY);
		Debug.show("IsListViewScroll? "+isscroll);
		return isscroll;
	}

	/**
	 * Claims a gesture for this view when a drag passes the slop or a second pointer goes down; a
	 * down on its own stays with the children unless a fling is still running.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		intertouchresult = false;
		if(Debug.onintercept)
			Debug.show("onInterceptTouchEvent-slop:"+this.mTouchSlop);
		
		final int action = ev.getActionMasked();
		
		if(Debug.onintercept)
			Debug.show("after action");
		
		if(this.getOperationState() == LOCK){
			intertouchresult = false;
			return false;
		}
		else
			if(Debug.onintercept)
				Debug.show("after charge");
		
		
		if(Debug.onintercept)
			Debug.show("after charge");
		// A drag already owned by the content keeps being claimed without checking the slop again.
		if((action == MotionEvent.ACTION_MOVE) && (mTouchState == LISTITEM_SCROLLING)){
			if(Debug.onintercept)
				Debug.show("Pass the quick move charge");
			intertouchresult = true;
			return true;
		}
		
		
		if(Debug.onintercept)
			Debug.show("pass here?");
		
		final float y = ev.getY();
		final float x = ev.getX();
		
		switch (action) {
        case MotionEvent.ACTION_MOVE:{
        			if(Debug.onintercept)
        			{
						Debug.show("onInterceptTouchEvent move Y"+y);
						Debug.show("onInterceptTouchEvent move X"+x);
        			}

            final int yDiff = (int) Math.abs(mLastMotionY - y);
            final int xDiff = (int) Math.abs(mLastMotionX - x);
            // For example, 40 pixels of travel exceeds the slop of 30, so the drag is classified
            // and claimed.
            if (yDiff > mTouchSlop || xDiff > mTouchSlop) {
            	boolean scroll = isListViewScroll(y);
            	if( scroll){
            		mTouchState = LISTVIEW_TEST_ISNEEDSCROLL;
            	}
            	else{
            		mTouchState = LISTITEM_SCROLLING;
            	}
            	intertouchresult = true;
                return true;
            }
        }
        break;
        
		case MotionEvent.ACTION_DOWN:
				Debug.show("onInterceptTouchEvent down Y:"+y);
				Debug.show("onInterceptTouchEvent down X:"+x);
			mLastMotionY = y;
			mLastMotionX = x;
			
			// A down during a running fling claims the gesture, so that same down reaches
			// onTouchEvent, which aborts the fling.
			mTouchState = mOverScroller.isFinished() ? TOUCH_STATE_REST
												    : LISTITEM_SCROLLING;
			if(mTouchState == TOUCH_STATE_REST){
				// The detectors need this down as the start event they later report to onFling.
				gesture.onTouchEvent(ev);
				itemgesture.onTouchEvent(ev);
			}

			break;
		case MotionEvent.ACTION_UP:
				Debug.show("onInterceptTouchEvent up or cancel");
			mTouchState = TOUCH_STATE_REST;
			
			break;
		case MotionEvent.ACTION_CANCEL:
				Debug.show("onInterceptTouchEvent up or cancel");
			mTouchState = TOUCH_STATE_REST;
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
				Debug.show("onInterceptTouchEvent pointer down Y:"+y);	
			// POINTER_TOUCH is not the rest state, so the gesture is claimed and onTouchEvent's
			// content branch handles the pointer-up.
			mTouchState = POINTER_TOUCH; 
			break;
		}
		intertouchresult = (mTouchState != TOUCH_STATE_REST);
		if(Debug.onintercept)
			Debug.show("InterceptTouchevent return "+intertouchresult);
		return intertouchresult;
	}
	
	/**
	 * Works only on gestures the last interception claimed. In list mode it feeds the gesture
	 * detector; in content mode it scrolls and flings the main item itself, and itemgesture still
	 * sees every event. A second-pointer release calls MychangeTextSize on the context, which must
	 * be an EngWindow.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(intertouchresult)
		{
				Debug.show("--- onTouchEvent--> ");
				Debug.show("mTouchState:"+mTouchState);
				if( mTouchState == LISTVIEW_TEST_ISNEEDSCROLL ){
					if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
					{
						((EngWindow)con).MychangeTextSize();
						return true;
					}
					gesture.onTouchEvent(event);
					if(event.getAction() == MotionEvent.ACTION_UP)
						mTouchState = TOUCH_STATE_REST;
					Debug.show("enter list scroll");
				}
				else{
					if(Debug.ontouch)
						Debug.show("onTouchEvent start");
					if( mVelocityTracker == null )
						mVelocityTracker =VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
					
					final float y = event.getY();
					final int action = event.getActionMasked();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							if(Debug.ontouch)
								Debug.show("OnTouchEvent Action_Down");
							if(mOverScroller != null && !mOverScroller.isFinished())
							{
								mOverScroller.abortAnimation();
							}
							mLastMotionY = y;
							break;
						case MotionEvent.ACTION_MOVE:
							// Finger delta becomes the scroll step; moving from 500 to 480 scrolls
							// by 20, showing more content further down.
							final int x = (int)(mLastMotionY - y);
							mLastMotionY = y;
							scrollBy(0,x);
							break;
						case MotionEvent.ACTION_UP:
							VelocityTracker velocityTracker = mVelocityTracker;
							// The velocity is negated for the fling because an upward finger, with
							// negative velocity, must raise scrollY.
							velocityTracker.computeCurrentVelocity(1000);//pps = pixel per second
							int initialVelocityY = (int)velocityTracker.getYVelocity();
						
							Debug.show("---velocityY---"+initialVelocityY);
						
							int maxDistance = 0;
						
							// The fling is kept between 0 and the part of the item hidden below
							// the list, e.g. item 1200 and list 800 give 400, with 100 pixels of
							// vertical overscroll.
							maxDistance = ((View)this.getItemAtPosition(mposition)).getMeasuredHeight()-this.getMeasuredHeight();
							if( maxDistance < 0 ) maxDistance = 0;
						
							mOverScroller.fling(
								getScrollX(), getScrollY(), 
											  0, -initialVelocityY,
											  0, 0,
											  0,maxDistance,
											  0, 100);
							invalidate();
						
							if(mVelocityTracker!=null){
								mVelocityTracker.recycle();
								mVelocityTracker = null;
							}
							mTouchState = TOUCH_STATE_REST;
							break;
						case MotionEvent.ACTION_CANCEL:
							mTouchState = TOUCH_STATE_REST;
					        break;
						case MotionEvent.ACTION_POINTER_UP:
							Log.i("show font by myself-----","show font by myself");
							((EngWindow)con).MychangeTextSize();
							break;
					}
					itemgesture.onTouchEvent(event);
				}
		}
		else
			return false;
		return true;
	}
	
	/**
	 * The framework calls this while drawing; each call advances the OverScroller and requests
	 * another frame until the fling ends.
	 */
	@Override
	public void computeScroll() {
		if (mOverScroller.computeScrollOffset()) {
			scrollTo(mOverScroller.getCurrX(), mOverScroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * FocusChangedStart gets FIRST from FirstSetPosition and NOT_FIRST from setSelection;
	 * FocusChangedEnd is sent only in the second case.
	 */
	public interface OnArabicListFocusChangeListener{
		public static final int FIRST = 1;
		public static final int NOT_FIRST = 2;
		
		public void FocusChangedStart(int Position,int newPosition,int flag);
		public void FocusChangedEnd(int Position,int newPosition);
	}
	
	public interface OnMainFactoryListener
	{
		public void MainFactoryChanged( Arabic_ExpFactory newfactory);
	}
	
	public void setOnArabicListFocusChangeListener(OnArabicListFocusChangeListener listener){
		mfocusListener = listener;
	}
	
	LinearLayout mPopTitle;
	/**
	 * The title bar starts hidden; RefreshPopTitle fills it.
	 */
	public void setPopTitle(LinearLayout newTitle)
	{
		mPopTitle = newTitle;
		mPopTitle.setVisibility(View.GONE);
	}
	
	public LinearLayout getPopTitle()
	{
		return mPopTitle;
	}
	
	/**
	 * The listener receives the old and new indexes before mposition changes.
	 */
	private int changeMainPosition(int newposition)
	{
		lastposition = mposition;
		if( mfocusListener != null )
			mfocusListener.FocusChangedStart(lastposition, newposition,OnArabicListFocusChangeListener.NOT_FIRST);
		if( mfocusListener != null )
			mfocusListener.FocusChangedEnd(lastposition, newposition);
		mposition = newposition;
		return mposition;
	}

	public void setCurSelection()
	{
		setSelection(mposition);
	}
	
	/**
	 * The adapter is told the old position before mposition is replaced, and only then does the
	 * ListView scroll.
	 */
	@Override
	public void setSelection(int position){
		madapter.OnSelectedChanged(mposition);
		changeMainPosition(position);
		super.setSelection(position);
	}
	
	/**
	 * Unlike changeMainPosition, this updates mposition before the listener runs and skips the
	 * adapter and FocusChangedEnd; it is meant for the initial placement.
	 */
	private int changeMainPositionAtFirst(int newposition){
		lastposition = mposition;
		mposition = newposition;
		if( mfocusListener != null )
			mfocusListener.FocusChangedStart(lastposition, newposition,OnArabicListFocusChangeListener.FIRST);
		return mposition;
	}
	
	public void FirstSetPosition(int position){
		super.setSelection(changeMainPositionAtFirst(position));
	}
	
	/**
	 * 内部类
	 * 在后台（首次启动时延迟2秒）通知LoadingHandler
	 */
	class ItemBackGroudLoad extends Thread{
		public int mstyle;
		public ItemBackGroudLoad(int flag){
			mstyle = flag;
		}
		public void run(){
			if(mstyle == FIRST_START){
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// loadinghandler was built on the thread that created this view, so the message is
			// handled there, not on this thread.
			loadinghandler.sendEmptyMessage(LOAD_UNACTIVE_ITEM);
		}		
	}
	
	/**
	 * 内部类
	 * 用来处理ItemBackGroudLoad发出的消息
	 */
	@SuppressLint("HandlerLeak")
	class LoadingHandler extends Handler{
		public void handleMessage(Message msg){
			switch (msg.what) {
			case LOAD_UNACTIVE_ITEM:
			  // 目前不做任何处理
			  break;
			}
		}
	}
	
	/**
	 * The flags ontouch and onintercept guard some Debug.show calls in the touch methods.
	 */
	private static class Debug{
		public static final boolean ontouch	   = true;
		public static final boolean onintercept= true;
		public static final boolean scroll     = true;
		static final String touch = "onTouchEvent";
		static final String intercept = "onInterceptTouchEvent";
		static final String listscroll = "isListViewScroll";
		
		@SuppressWarnings("unused")
		static int show(String message){
			int i = 0;
		    return i;
		}
	}
	
	/**
	 * Fed by itemgesture in content mode; it reacts only to horizontal flings faster than the
	 * system minimum, and it stops any content fling before moving a screen.
	 */
	class ListItemGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,
							   float velocityX,float velocityY) {
			boolean result = false;
			
			Log.i("onFling", "test through");
			// Equal travel on both axes counts as TopAndBottom.
			int event = (Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY()) ? LeftAndRight:TopAndBottom);
			
			if( (Math.abs(velocityX)>ViewConfiguration.get(con).getScaledMinimumFlingVelocity())&&
				(event == LeftAndRight) ){
				Log.i("", "test");
				mOverScroller.abortAnimation();
				mOverScroller.forceFinished(true);
				MoveTheScreen(testDirection(e1,e2,LeftAndRight));
			}
			Log.i("onFling", "test over");
			result = true;
			return result;
		}
	}
	
	/**
	 * Fed by gesture in list mode: vertical flings move one item, and horizontal flings move a
	 * screen.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,
							   float velocityX,float velocityY) {
			Log.i("onFling", "through");
			boolean result = false;
			//判断是横向滑动还是纵向滑动
			int event = (Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY()) ? LeftAndRight:TopAndBottom);
			
			if( (Math.abs(velocityY)>ViewConfiguration.get(con).getScaledMinimumFlingVelocity()) &&
				(event == TopAndBottom)){
				MoveTheFocusItem(testDirection(e1,e2,TopAndBottom));
			}
			else if((Math.abs(velocityX)>ViewConfiguration.get(con).getScaledMinimumFlingVelocity())&&
					(event == LeftAndRight)){
					MoveTheScreen(testDirection(e1,e2,LeftAndRight));
			}		
			
			Log.i("onFling", "over");
			result = true;
			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1,MotionEvent e2,
								float distanceX,float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}
	
	/**
	 * 判断滑动方向是向上还向下
	 * @param e1
	 * 最初样式
	 * @param e2
	 * 进来的新样式
	 * @param direction
	 * 0为上下，1为左右
	 * @return
	 * 1为向上（向左），-1为向下（向右）
	 */
	private int testDirection(MotionEvent e1,MotionEvent e2,int direction){
		// Finger moving right or down gives WORD_OR_SCREEN_TO_PRE. Equal coordinates give 0, which
		// matches neither branch of the move methods, so they only clear the item and start the
		// load thread.
		if(direction == LeftAndRight){
			if(e1.getX() < e2.getX())
				return WORD_OR_SCREEN_TO_PRE;
			else if(e1.getX() > e2.getX()){
				return WORD_OR_SCREEN_TO_NEXT;
			}
			else{
				Log.e("Scroll View", "Direction Error!");
				return 0;
			}
		}
		else if( direction == TopAndBottom ){
			if(e1.getY() < e2.getY())
				return WORD_OR_SCREEN_TO_PRE;
			else if(e1.getY() > e2.getY()){
				return WORD_OR_SCREEN_TO_NEXT;
			}
			else{
				Log.e("Scroll View", "Direction Error!");
				return 0;
			}
		}
		else{
			Log.e("Scroll View","Fling Event Error!");
			return 0;
		}
	}
	
	
	/**
	 * Same action as a downward-reading vertical fling: one item forward.
	 */
	public void PageDown() {
			MoveTheFocusItem(WORD_OR_SCREEN_TO_NEXT);
	}

	
	public void PageUp() {
			MoveTheFocusItem(WORD_OR_SCREEN_TO_PRE);
	}

	
	/**
	 * Written under thelock; onInterceptTouchEvent reads it through getOperationState.
	 */
	private int operlock = 0;
	private Object thelock = new Object();
	
	/**
	 * Gives out the monitor so other code can wait on it until operationUnLock calls notifyAll.
	 */
	public Object getLockItem(){
		return thelock;
	}
	
	public int getOperationState(){
		return operlock;
	}
	
	@SuppressWarnings("unused")
	private void operationLock(){
		synchronized (thelock) {
			operlock = LOCK;
		}
	}
	
	private void operationUnLock(){
		synchronized (thelock) {
			operlock = UNLOCK;
			thelock.notifyAll();
		}
	}
	
	/**
	 * Recomputes only the heights, keeping the status bar height given to the constructor.
	 */
	public void setWindowHeight(){
		this.screen_height = Arabic_ExpFactory.getScreenHeight();
		this.Window_Height = this.screen_height - this.status_bar_height ;
	}
	
	/**
	 * If the main item's new height no longer reaches the bottom of the visible window, the fling
	 * stops and the inner scroll returns to 0; e.g. scrollY 300 with list 800 and height 900
	 * resets, since 900 < 1100.
	 */
	public void RefreshMainItem(int height){
		if(height < getScrollY() + this.getMeasuredHeight())
		{
			mOverScroller.abortAnimation();
			mOverScroller.forceFinished(true);
			scrollBy(0, 0-this.getScrollY());
		}
	}
	
	/**
	 * Moves the main item's title view into the pop title container, unless it is already the
	 * first child there.
	 */
	public void RefreshPopTitle()
	{
		LinearLayout parent = this.getPopTitle();
		if(parent!=null)
		{
			View factory = ((Arabic_ListItem)getItemAtPosition(mposition)).getFactory().getListTitle();
			if(parent.getChildAt(0) != factory)
			{
				((Arabic_ListItem)getItemAtPosition(mposition)).setTitle(1);
				parent.removeAllViews();
				parent.addView(factory,new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT) );
			}
		}
	}
	
	/**
	 * RESUME_LOAD does not sleep, so the message is posted right away.
	 */
	public void onResume(){	
		loadingthread = new ItemBackGroudLoad(RESUME_LOAD);
		loadingthread.start();
	}
	
	public void onPause(){
		madapter.onPause();
	}
	
	/**
	 * Touch handling and the moves use these fields, so no further events or moves should reach
	 * this view after this call.
	 */
	public void onDestroy(){
		Log.i("ace_ListView","onDestroy");
		mfocusListener = null;
 	    gesture = null;
 	    itemgesture = null;
 	    con = null;
 	    mtoast =null;
 	    madapter.onDestroy();
 	    madapter = null;
	}
	
	@Override
	protected void finalize() throws Throwable{
		Log.i("ace_ListView","finalize pass");
		super.finalize();
	}
	
	/**
	 * Reports no focused child to any caller, whichever child holds focus.
	 */
	@Override
	public View getFocusedChild(){
		return null;
	}
	
	/**
	 * Without the super call, window focus changes reach neither this view's own handler nor its
	 * children.
	 */
	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus){
	}
}
