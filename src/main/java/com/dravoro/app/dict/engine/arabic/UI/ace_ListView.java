/*
 * A list that keeps one entry focused at index mposition and moves that focus with fling gestures.
 * Vertical flings step one item through MoveTheFocusItem, and horizontal flings move a screenful
 * through MoveTheScreen. onInterceptTouchEvent and isListViewScroll decide whether a drag goes to
 * the gesture detectors or scrolls the view's own offset inside a tall focused item, with an
 * OverScroller fling on release. Each focus move is reported through
 * OnArabicListFocusChangeListener and starts a short-lived thread. That thread posts to
 * LoadingHandler, which looks up neighbouring items unless operlock is LOCK. Adapter items are
 * cast to View, and setMyAdapter must run before any move because madapter is dereferenced
 * directly.
 */
package com.dravoro.app.dict.engine.arabic.UI;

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

import com.dravoro.app.dict.engine.launch.EngWindow;

public class ace_ListView extends ListView {
	private Thread loadingthread;
	private LoadingHandler loadinghandler;
	/**
	 * Axis codes passed to testDirection, together with TopAndBottom.
	 */
	private static final int LeftAndRight =1;
	ExpViewAdapter madapter;
	/**
	 * Loader style that makes ItemBackGroudLoad sleep 2000 ms before posting. Every other style
	 * posts at once.
	 */
	private static final int FIRST_START=1;
	public static final int LOCK=1;
	public static final int UNLOCK=0;
    private static final int LOAD_UNACTIVE_ITEM = 1;
	private static final int LISTITEM_SCROLLING= 1;
	 ScrollView v = null;
	 int lo=1;
	/**
	 * Holds TOUCH_STATE_REST, LISTITEM_SCROLLING or LISTVIEW_TEST_ISNEEDSCROLL. It is written in
	 * onInterceptTouchEvent and read in onTouchEvent to pick the handling path.
	 */
	private  int mTouchState=0;
    /**
     * Fixed pixel threshold. It is not read from ViewConfiguration.
     */
    private int mTouchSlop = 5;
    
    public static int SNAP_VELOCITY = 600; 
    /**
     * Set on ACTION_DOWN and advanced on every handled move, so drags scroll by per-event deltas.
     */
    private float mLastMotionY=0;
    private float mLastMotionX=0;
    private VelocityTracker mVelocityTracker = null;
    
    private static final int ACTIVE_LOAD = 2;
    private static final int RESUME_LOAD = 3;
    private static final boolean THREAD_RUNNING = true;
    private static final boolean THREAD_STOP = false;
    private OverScroller mOverScroller = null; 
    private static final int LISTVIEW_TEST_ISNEEDSCROLL = 3;
    
    private static final int TOUCH_STATE_REST = 0;

	 /**
	  * Focused adapter index. lastposition keeps the previous value so listeners receive both.
	  */
	 int mposition;
	 int lastposition;
	 /**
	  * Direction codes returned by testDirection. A result of 0 matches neither.
	  */
	 private int WORD_OR_SCREEN_TO_NEXT=1;
	 private int WORD_OR_SCREEN_TO_PRE=-1;
	
	OnArabicListFocusChangeListener mfocusListener;
	/**
	 * Window_Height is the screen height minus the status bar, for example 800 - 38 = 762.
	 * isListViewScroll compares item heights against it. The first loader thread starts before
	 * loadinghandler is assigned, and it sleeps 2000 ms before using it. LoadingHandler binds to
	 * the constructing thread's Looper.
	 */
	public ace_ListView(Context con,int screen_height,int status_bar_height)
	{
		super(con);
		this.con=con;
		gesture = new GestureDetector(con, new GestureListener());
		itemgesture = new GestureDetector(con, new ListItemGestureListener()); 
		
		mposition =0;
		lastposition=0;
		setOnScrollListener(this.onScrollListener);
		loadingthread=new ItemBackGroudLoad(FIRST_START);
		loadingthread.start();
		loadinghandler= new LoadingHandler();
		
		mOverScroller = new OverScroller(con);
		
		this.screen_height=screen_height;
		this.status_bar_height=status_bar_height;	
		
	   Window_Height = screen_height-status_bar_height;
       Log.i("Window height",""+Window_Height);
	}	
	
	/**
	 * Fires FocusChangedStart with NOT_FIRST and then FocusChangedEnd back to back. The scroll
	 * listener fires another End once scrolling goes idle.
	 */
	private void changeMainPosition(int locate)
	{
		
		lastposition=mposition;
		mposition=locate;
		if(mfocusListener!=null)
		   mfocusListener.FocusChangedStart(lastposition,mposition,mfocusListener.NOT_FIRST)	;
		if(mfocusListener!=null)
 		   mfocusListener.FocusChangedEnd(lastposition, mposition);	   
	}
	
	
	/**
	 * Fires only FocusChangedStart with FIRST. The matching End arrives from onScrollListener when
	 * the scroll state becomes idle.
	 */
	private void changeMainPositionAtFirst(int locate)
	{
		
		lastposition=mposition;
		mposition=locate;
		if(mfocusListener!=null)
		   mfocusListener.FocusChangedStart(lastposition,mposition,mfocusListener.FIRST)	;
	}
	
	
	/**
	 * Exposes the monitor so other code can wait on it. operationUnLock wakes every waiter with
	 * notifyAll.
	 */
	public Object getLockItem(){
	      return thelock;
	}
	/**
	 * Read without the lock by onInterceptTouchEvent and LoadingHandler. LOCK makes touches pass
	 * through and delays preloading.
	 */
	private int operlock = UNLOCK;
	private Object thelock = new Object();
	private void operationLock(){
		synchronized(thelock){
			operlock = LOCK;
		}
	}
	private void operationUnLock(){
		synchronized(thelock){
			operlock = UNLOCK;
			thelock.notifyAll();
		}
	}
	public int getOperationState() {
		return operlock;
	}
    
	
	/**
	 * Moving next is refused once mposition >= count - 2; with 10 items, focus stops at 8. The
	 * scroll distance is the item height plus one pixel. The adapter is told the old position
	 * before the focus changes. Moving back measures the previous item at an exact width of 480
	 * with unspecified height if it has not been measured yet. A style of 0 moves nothing but
	 * still starts the loader.
	 */
	private void MoveTheFocusItem(int style)
	{
	   if(style==WORD_OR_SCREEN_TO_NEXT)
	   {
	       if(mposition>=getAdapter().getCount()-2)
	           return;	  
	       
	      int a=((View)getItemAtPosition(mposition)).getMeasuredHeight();
	      if(a+1>getMeasuredHeight()){
			   	// Resets the view's own scroll offset to 0, which onTouchEvent may have moved
			   	// inside a tall item, before moving on.
			   	scrollBy(0, 0-getScrollY());
			    ace_smoothScrollBy(a+1, getMoveSpeed(a+1));
		  }else{
			   	   ace_smoothScrollBy(a+1, getMoveSpeed(a+1));
		  }
		  
			  madapter.OnSelectedChanged(mposition);
	      changeMainPosition(mposition+1);
	      setSelection(mposition);
	   }else if(style==WORD_OR_SCREEN_TO_PRE)
	   {      
		  if(mposition<=0)
			  return;
	      int b=mposition-1;
	      View  view = (View)getItemAtPosition(b);
	      if(view.getMeasuredHeight() == 0)
			  view.measure(View.MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
					  View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	      int c=view.getMeasuredHeight();	   		  	
	      c++;
	      Log.i("num is:"+mposition,"height:"+c);
	      ace_smoothScrollBy(0-c, getMoveSpeed(c));
	      changeMainPosition(mposition-1);
	      setSelection(mposition);
	   }
	   loadingthread=new ItemBackGroudLoad(ACTIVE_LOAD);
	   loadingthread.start();
	   
	}
	
	
	/**
	 * Moving next by a screen sums the heights of up to getChildCount() items from mposition and
	 * stops before count - 2, then advances focus by that many items. With count 10 and 4
	 * children, mposition 3 sums items 3..6 and moves to 7. From mposition 6, only items 6 and 7
	 * are summed, so focus moves to 8. If the focused item is taller than the list, it moves one
	 * item only (k stays 1). Moving back always steps one item.
	 */
	private void MoveTheScreen(int direction)
	{
		int a;
		int c;
		if(direction==WORD_OR_SCREEN_TO_NEXT)
		  { 
			if(mposition >= getAdapter().getCount() - 2)
	            return;
	        int k = 1;     
	        
	        a=((View)getItemAtPosition(mposition)).getMeasuredHeight();
	        if(a + k > getMeasuredHeight()){
			       scrollBy(0, 0-getScrollY());
			       ace_smoothScrollBy(a + k, getMoveSpeed(a + k));
			}else{
				   // move by the total height of as many items as are currently shown
				   a = 0;
				   int i;
				   for(i=0;i<getChildCount() && mposition+i<getAdapter().getCount()-2;i++)
				   { 
					   a += ((View)getItemAtPosition(mposition+i)).getMeasuredHeight(); 
				   }
				   ace_smoothScrollBy(a+1, getMoveSpeed(a+1));
				   // k is the number of items summed, so focus lands just past the last one
				   // counted.
				   k=i;
			}
			madapter.OnSelectedChanged(mposition);
		    changeMainPosition(mposition+k);
		    setSelection(mposition);
		    invalidate();
		}else if(direction==WORD_OR_SCREEN_TO_PRE)
		{  
			if(mposition<=0)
				return;
		    
			a=((View)getItemAtPosition(mposition)).getMeasuredHeight();
			if(a+1>getMeasuredHeight()){
				scrollBy(0,0-getScrollY());
			  }
		      
			  c=((View)getItemAtPosition(mposition-1)).getMeasuredHeight();
		      if(c == 0){
		    	 View view = (View)getItemAtPosition(mposition-1);
				 view.measure(View.MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
						      View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				 c = view.getMeasuredHeight();
		      }
		      c++;
		      Log.i("num is:"+mposition,"height:"+c);
		      ace_smoothScrollBy(0-c, getMoveSpeed(c));
		      changeMainPosition(mposition-1);
		      setSelection(mposition);
		}
		 loadingthread=new ItemBackGroudLoad(ACTIVE_LOAD);
		 loadingthread.start();
			
	}

	private int getMoveSpeed(int num)
	{
		
		int dur=0;
		return dur;
	}
	
 
	Context con;
	GestureDetector gesture;
	GestureDetector itemgesture;
	
	private int Window_Height;
	
	int  screen_height;
	int  status_bar_height;
	
	
	private static final int TopAndBottom =0;

	/**
	 * Initial placement. Only the FIRST start callback fires here.
	 */
	public void FirstSetPosition(int position)
	{
		super.setSelection(position);
		
		changeMainPositionAtFirst(position);
	}
	/**
	 * Steps the OverScroller animation started on ACTION_UP. scrollTo moves the view's own offset,
	 * and postInvalidate schedules the next frame until computeScrollOffset returns false.
	 */
	@Override
	public void computeScroll() {
		if (mOverScroller.computeScrollOffset()) {

			scrollTo(mOverScroller.getCurrX(), mOverScroller.getCurrY());

			postInvalidate();

		}
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i("ace_ListView","finalize pass");
		super.finalize();
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);

	}
	
	 /**
	  * Returns false while operlock is LOCK. On ACTION_DOWN, if the scroller is idle, the down
	  * event goes to both detectors so a later fling has its start event. If the scroller is still
	  * animating, the state becomes LISTITEM_SCROLLING and the gesture is taken at once. Movement
	  * beyond the slop on either axis selects a path via isListViewScroll. The result is stored in
	  * intertouchresult for onTouchEvent.
	  */
	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
		 intertouchresult = false;
		 /*
	        * Shortcut the most recurring case: the user is in the dragging
	        * state and he is moving his finger.  We want to intercept this
	        * motion.
		  */  
		 Debug.show("onInterceptTouchEvent-slop:"+mTouchSlop);
	       final int action = ev.getAction();
	       Debug.show("after action");

	       if (getOperationState() == LOCK) {
		       intertouchresult =false;
		       return false;
	       }
	       Debug.show("after charge");
	       Debug.show("after charge");

	       // Once dragging inside an item, every later move is intercepted without rechecking.
	       if ((action == MotionEvent.ACTION_MOVE) &&
	                   (mTouchState ==  LISTITEM_SCROLLING)){     
	    	   intertouchresult = true;
	    	   Debug.show("Pass the quick move charge");
	    	   return true;
	       }   
	       
	       Debug.show("pass here?");
	       
	       float x = ev.getX();
	       float y = ev.getY();
	      
	       switch (action) {
		       case MotionEvent.ACTION_MOVE:
				   Debug.show(""+"onInterceptTouchEvent move Y"+y);
				   Debug.show(""+"onInterceptTouchEvent move X"+x);
		    	   final int diffY = (int) Math.abs(mLastMotionY - y);
		           final int diffX = (int) Math.abs(mLastMotionX - x);
		           if ((diffY > mTouchSlop)||(diffX > mTouchSlop)) {
		        	   if (isListViewScroll(y)) {
		        	       mTouchState = LISTVIEW_TEST_ISNEEDSCROLL;
		        	    } else {
		        	       mTouchState = LISTITEM_SCROLLING;
		        	    }
		        	   intertouchresult = true;     		    	 
		            }		           
		       break;
		       case MotionEvent.ACTION_DOWN:		    	 
		    	   Debug.show("onInterceptTouchEvent down Y:"+y);
		    	   Debug.show("onInterceptTouchEvent down X:"+x);
		           mLastMotionY = y;
		           mLastMotionX = x;
		           mTouchState = mOverScroller.isFinished()?TOUCH_STATE_REST: LISTITEM_SCROLLING;
		           if(mTouchState == TOUCH_STATE_REST){
		    	           gesture.onTouchEvent(ev);	
				           itemgesture.onTouchEvent(ev);
		           }
		       break;
		       case MotionEvent.ACTION_CANCEL:
		       case MotionEvent.ACTION_UP:
		    	   Debug.show("onInterceptTouchEvent up or cancel");
		    	   mTouchState = TOUCH_STATE_REST;
		       break;
	        }
	        /*
	        * The only time we want to intercept motion events is if we are in the
	        * drag mode.
	        */
	        intertouchresult = mTouchState != TOUCH_STATE_REST;
	        Debug.show("InterceptTouchevent return "+intertouchresult);
			return intertouchresult;
	 }
	 
	 /**
	  * The last interception result. onTouchEvent ignores events unless it is true.
	  */
	 boolean intertouchresult;

	 /**
	  * In LISTVIEW_TEST_ISNEEDSCROLL, events only feed the gesture detector, whose fling handler
	  * moves focus. Otherwise the view drags itself. ACTION_UP measures velocity in pixels per
	  * second and flings vertically between 0 and the focused item height minus the list height,
	  * allowing 100 px of overscroll. For example, an 1200 px item in a 762 px list gives a range
	  * of 0..438. itemgesture also receives every event so horizontal flings still switch screens.
	  */
	 @Override
	 public boolean onTouchEvent(MotionEvent event) 
	 {
	        if(intertouchresult==false){
	        	return false;
	        }        
	        
	        Debug.show("--- onTouchEvent--> ");
			Debug.show("mTouchState:"+mTouchState); 
	        switch(mTouchState){
	        	case LISTVIEW_TEST_ISNEEDSCROLL:
	        		 gesture.onTouchEvent(event);
	        		 if(event.getAction()==MotionEvent.ACTION_UP)
	        		    mTouchState = TOUCH_STATE_REST;
	        		 Debug.show("enter list scroll");	
	        		 break;
	        	default:{
	        		Debug.show("onTouchEvent start");
			        if (mVelocityTracker == null) {  
			            mVelocityTracker = VelocityTracker.obtain();  
			        }
			        mVelocityTracker.addMovement(event);
			        float y = event.getY();
			        
			        switch (event.getActionMasked()){
			        	case MotionEvent.ACTION_DOWN:
			        		Debug.show("OnTouchEvent Action_Down");
			        		if(mOverScroller != null)
			        		    if (!mOverScroller.isFinished()) {  
			        		    	mOverScroller.abortAnimation();  
			        		    }  
	        		        mLastMotionY = y;
	        		        break;
			        	case MotionEvent.ACTION_UP:
					        	// 加速度滑动 
					        	final VelocityTracker velocityTracker = mVelocityTracker;  
					            velocityTracker.computeCurrentVelocity(1000);  
					            int initialVelocityY = (int) velocityTracker.getYVelocity();  
					            Debug.show("---velocityY---"+initialVelocityY);
					            mOverScroller.fling(getScrollX(), getScrollY(), 0,  
					                    -initialVelocityY, 0, 0, 0, ((View)getItemAtPosition(mposition)).getMeasuredHeight()-getMeasuredHeight(), 0, 100);  
					            invalidate(); 
					            if (mVelocityTracker != null) {  
				            	   mVelocityTracker.recycle();  
				            	   mVelocityTracker = null;  
					            }
					            mTouchState = TOUCH_STATE_REST;
	        		            break;
			        	case MotionEvent.ACTION_MOVE:
					        	// Last minus current, so a finger moving up yields a positive
					        	// scroll and the content moves up.
					        	int detaY = (int)(mLastMotionY - y);
							    scrollBy(0, detaY);
							    Debug.show("--- MotionEvent.ACTION_MOVE--> detaY is "+detaY);
							    mLastMotionY = y;
	        		           break;
			        	// It assumes con is an EngWindow.
			        	case MotionEvent.ACTION_POINTER_UP:
			        		Log.i("show font by myself-----","show font by myself");
			        		((EngWindow)con).MychangeTextSize();
			        		break;
			        	case MotionEvent.ACTION_CANCEL:
			        		mTouchState = TOUCH_STATE_REST;
	        		    	break;
			        }
			        itemgesture.onTouchEvent(event);
	        	}  
	        }
	        return true;
	    }	

	public static class Debug{
		
		 public static final boolean scroll =true;
		 public static final boolean ontouch=true;
		 public static final boolean onintercept = true;
		
		 static final String listscroll="isListViewScroll";
		 static final String touch="onTouchEvent";
		 static final String intercept="onInterceptTouchEvent";
		
		 static  int show(String Message){
		     return 0;
		 }
		
	}
	
	/**
	 * The idle state completes the start/end pair begun by FirstSetPosition. The fling state is
	 * only logged.
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				Log.i("lock", "lock");
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				if(mfocusListener!=null)
				   mfocusListener.FocusChangedEnd(lastposition, mposition);	   
				Log.i("unlock", "unlock");
				break;
			}
			
		}
	};
	
	public void setPopTitle(LinearLayout popTitle) {
		mPopTitle = popTitle;
		mPopTitle.setVisibility(View.GONE);
	}
	
	public LinearLayout getPopTitle() {
		return mPopTitle;
	}
	
	/**
	 * Only the adapter is paused. onResume starts a RESUME_LOAD thread that posts immediately.
	 */
	public void onPause(){
		madapter.onPause();
	}
	
	public void onResume(){
		loadingthread=new ItemBackGroudLoad(RESUME_LOAD);
		loadingthread.start();
	}
	
	/**
	 * Clearing the listener also makes LoadingHandler skip its lookups.
	 */
	public void onDestroy(){
		Log.i("ace_ListView","onDestroy");
		madapter.onDestroy();
		mfocusListener = null;
	}	
	
	private void ace_smoothScrollBy(int dx,int dy){
	}
	/**
	 * Returns true, meaning the gesture detector decides, when the focused item is shorter than
	 * Window_Height. For a taller item, true is returned only at an edge while moving outward: at
	 * scrollY 0 with the finger moving down, or at the bottom offset with the finger moving up.
	 * Any middle offset returns false, so the view scrolls inside the item. With an 1200 px item
	 * in a 762 px list, at scrollY 438 an upward move returns true.
	 */
	private  boolean isListViewScroll(float curY){
		boolean intercept = true;	
		
		View view = (View)getItemAtPosition(mposition);	
		
		Debug.show("ScrollY:"+getScrollY()+"  ViewHeight:"+view.getMeasuredHeight()+"ListHeight:"+getMeasuredHeight());
		
	    if(view.getMeasuredHeight() >= Window_Height){
	    	if(getScrollY()==0||
	    	   getScrollY()==view.getMeasuredHeight()-(getMeasuredHeight())){
	    		 if(getScrollY()==0){
	                if(!((curY-mLastMotionY)>0)){
	            	   intercept=false;
	                }
	    		 }else if(getScrollY()==view.getMeasuredHeight()-(getMeasuredHeight())){
			  	   if(!((curY-mLastMotionY)<0)){
					   intercept=false;
			  	   }
	    	 	 }else{
	    	 		Log.e("ace_ListView","Scroll charge error!");
	    	 		intercept=false;
	    	 	 }		   			    	
	    	}else{
	    		intercept=false;
	    	}
	    }	    
        Debug.show("CurY:"+curY+" LastMotionY:"+mLastMotionY);
        Debug.show("IsListViewScroll? "+intercept);
		return intercept;			
	}
	
	/**
	 * One-shot thread whose only job is to post LOAD_UNACTIVE_ITEM, so the real work runs on the
	 * handler's Looper thread.
	 */
	class ItemBackGroudLoad extends Thread{
		public int mstyle;
		public ItemBackGroudLoad(int style){
			mstyle = style;
		}
		@Override
		public void run() {
		

			if(mstyle == FIRST_START){
			    try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			loadinghandler.sendEmptyMessage(LOAD_UNACTIVE_ITEM);		
			
		}
		
	}
	
	/**
	 * While operlock is LOCK, the message is re-posted every 500 ms. Otherwise it requests items
	 * just beyond both ends of the visible window. With mposition 5 and 3 children, these are 8,
	 * 4, 9 and 3. The return values are discarded, so any effect comes from the adapter's getItem.
	 */
	class LoadingHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == LOAD_UNACTIVE_ITEM){
				if(operlock == LOCK){
					sendEmptyMessageDelayed(msg.what, 500);
				}else{
				   if(mfocusListener!=null)
					  {
					   int start_position = getChildCount() - 1;
					   getItemAtPosition(mposition + 1 + start_position);
					   getItemAtPosition(mposition - 1);
					   getItemAtPosition(mposition + 1 + start_position + 1);
					   getItemAtPosition(mposition - 1 - 1);					   
				   }
				}
			}
			
		}
		
		
	} 
	
	
	/**
	 * Classifies a fling by whichever axis moved farther. It acts only when that axis' velocity
	 * exceeds the system minimum fling velocity, and it always consumes the fling.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{

		
		
		//up, down, left and right event handler
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			 Log.i("onFling","through");
			int direction,mscrollerway;
			// 2: mostly horizontal movement, 1: mostly vertical movement
			if(Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY()))
				mscrollerway=2;
			else
				mscrollerway=1;			
			if(Math.abs(velocityY) > ViewConfiguration.get(con).getScaledMinimumFlingVelocity()
					&&mscrollerway==1){
				direction=testDirection(e1,e2,TopAndBottom);
				MoveTheFocusItem(direction);	
			}else if(Math.abs(velocityX) > ViewConfiguration.get(con).getScaledMinimumFlingVelocity()
					&&mscrollerway==2){
				direction=testDirection(e1,e2,LeftAndRight);
				MoveTheScreen(direction);
			}
			Log.i("onFling","over");
			return true;
		}
		
		
		
		@Override
		public void onLongPress(MotionEvent arg0) {
			
			super.onLongPress(arg0);
			
		}
	
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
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
		
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
		
		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
	
	}
	
	
	/**
	 * Handles horizontal flings only. It stops any running OverScroller fling first, so the inner
	 * scroll does not keep moving after the screen switches.
	 */
	class ListItemGestureListener extends GestureDetector.SimpleOnGestureListener{

		//up, down, left and right event handler
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			 Log.i("onFling","test through");
			int direction,mscrollerway;
			// 2: mostly horizontal movement, 1: mostly vertical movement
			if(Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY()))
				mscrollerway=2;
			else
				mscrollerway=1;			
		
			if(Math.abs(velocityX) > ViewConfiguration.get(con).getScaledMinimumFlingVelocity()
					&&mscrollerway==2){
				Log.i("","test");
				mOverScroller.abortAnimation();
				mOverScroller.forceFinished(true);
				direction=testDirection(e1,e2,LeftAndRight);
				MoveTheScreen(direction);
			}
			Log.i("onFling","test over");
			return true;
		}
	}

	
	/**
	 * A finger moving right or down returns PRE, and left or up returns NEXT. Equal coordinates or
	 * an unknown axis log an error and return 0.
	 */
	private int testDirection(MotionEvent e1,MotionEvent e2,int mDirection){
		if(mDirection==LeftAndRight){
			if(e1.getX()<e2.getX()){
				return WORD_OR_SCREEN_TO_PRE;
			}else if(e1.getX()>e2.getX()){
				return WORD_OR_SCREEN_TO_NEXT;
			}
			Log.e("Scroll View","Direction Error!");
		}else if(mDirection==TopAndBottom){
			if(e1.getY()<e2.getY()){//screen go to pre
				return WORD_OR_SCREEN_TO_PRE;
			}else if(e1.getY()>e2.getY()){
				return WORD_OR_SCREEN_TO_NEXT;
			}
			Log.e("Scroll View","Direction Error!");
		}		
		else{
			Log.e("Scroll View","Fling Event Error!");
		}
		return 0;
	}
	
   public static interface OnMainFactoryListener{
	   
	   public void MainFactoryChanged(Arabic_ExpFactory factory) ;
	   
   }
	
    /**
     * FIRST and NOT_FIRST arrive as the mstyle argument of FocusChangedStart.
     */
    public static interface OnArabicListFocusChangeListener{
	   public static final int FIRST = 1;
	   public static final int NOT_FIRST = 2;
	   
	   public void FocusChangedStart(int lastposition,int nowposition,int mstyle);
	   public void FocusChangedEnd(int lastposition,int nowposition);
    }
    
	/**
	 * The adapter is told the old position before the focus changes. Called through
	 * setCurSelection, the listener receives equal last and current positions.
	 */
	public void setMySelection(int position) {
		madapter.OnSelectedChanged(mposition);
	    changeMainPosition(position);
	    setSelection(mposition);
	}
	
	
	public void setCurSelection()
	{
		setMySelection(mposition);
	}
    
    /**
     * Use this instead of setAdapter, because madapter is dereferenced by the move methods,
     * onPause and onDestroy.
     */
    public void setMyAdapter(ExpViewAdapter Myadapter ){
		madapter =Myadapter;
		super.setAdapter(madapter);	
	}
    
    public void setOnArabicListFocusChangeListener(OnArabicListFocusChangeListener mlistener ){
		mfocusListener=mlistener;		
	}
	
    LinearLayout mPopTitle;
}
