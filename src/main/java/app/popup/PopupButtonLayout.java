/*
 * Lays out a horizontal row of buttons from a ButtonAdapter and moves the ones that don't fit the
 * screen width into a drop-down list opened by an extra pop button. setAdapter hooks a
 * DataSetObserver whose onChanged rebuilds the row through layoutButtons. On overflow,
 * buildPopupButton collects the visible overflow labels, and setupPopup wraps the shared ListView
 * in a new PopupWindow. Row taps and list picks both end in the CommandListener, and
 * visibleIndices maps list positions back to adapter indices.
 */
package app.popup;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class PopupButtonLayout extends RelativeLayout {
    private ButtonAdapter adapter;
    private DataSetObserver dataSetObserver;
    private Button popButton;
    private PopupWindow popupWindow;
    private PopupListAdapter popAdapter;
    private Drawable popDrawable;
    private ListView popListView;
    /**
     * Popup width in pixels, 200 by default; it is read only when setupPopup creates a window.
     */
    private int popUpWidth;
    public RelativeLayout buttonContainer;
    /**
     * Margins of 2 pixels on each side by default. The left margin is also counted once per placed
     * button in the overflow width check.
     */
    private Rect buttonMargin;
    /**
     * When some overflow items are hidden, list position i stands for adapter index
     * visibleIndices[i].
     */
    private int[] visibleIndices;
    private Context context;
    private CommandListener commandListener;
    /**
     * Adapter index of the first overflow item. Popup picks are reported as an offset from it.
     */
    private int selectedIndex;

    public PopupButtonLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.popUpWidth = 200;
        this.buttonMargin = new Rect();
        this.buttonMargin.left = 2;
        this.buttonMargin.top = 2;
        this.buttonMargin.right = 2;
        this.buttonMargin.bottom = 2;
        this.buttonContainer = new RelativeLayout(context);
        this.buttonContainer.setPadding(0, 0, 0, 0);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        this.addView(this.buttonContainer, layoutParams);

        // One ListView serves for the object's whole life and becomes the content of every
        // PopupWindow that setupPopup creates.
        this.popListView = new ListView(this.context);

        this.dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Each data change rebuilds the whole row, so this only runs once setAdapter has
                // registered the observer.
                layoutButtons();
                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }

        };

    }

    /**
     * Opens the list below the pop button unless it is already showing. getPw is non-null on this
     * path because buildPopupButton calls setupPopup right after setting the click listener. The
     * result is always false and the caller ignores it.
     */
    private boolean showPopup() {
        PopupWindow pw = getPw();
        if (!pw.isShowing()) {
            pw.showAsDropDown(this.popButton);

        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        // Detaches the observer from the adapter when this view is garbage-collected.
        if (this.adapter != null && this.dataSetObserver != null)
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        super.finalize();
    }

    public ButtonAdapter getAdapter() {
        return this.adapter;
    }

    public Rect getButtonMargin() {
        return this.buttonMargin;
    }

    public Drawable getPopDrawable() {
        return this.popDrawable;
    }

    public ListView getPopListView() {
        return this.popListView;
    }

    public int getPopUpWidth() {
        return this.popUpWidth;
    }

    /**
     * Rebuilds the row from scratch. It adds adapter views one at a time from the left, gives view
     * i the id i+1, anchors each one RIGHT_OF the previous id, and measures the container after
     * each addition. It needs a non-null adapter.
     */
    protected void layoutButtons() {
        // With no items the row is left empty.
        int buttonCount = this.adapter.getCount();
        this.buttonContainer.removeAllViews(); //remove previous
        if (0 == buttonCount)
            return;
        //main loop to layout buttons.
        LayoutParams buttonLayoutParams;
        View button;
        // Ids equal index + 1, and buttonClickListener subtracts 1 to recover the adapter index.
        int lastButtonId = 1;
        buttonLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        Rect buttonMargin = getButtonMargin();
        buttonLayoutParams.rightMargin = buttonMargin.right;
        buttonLayoutParams.leftMargin = buttonMargin.left;
        buttonLayoutParams.topMargin = buttonMargin.top;
        buttonLayoutParams.bottomMargin = buttonMargin.bottom;


        button = this.adapter.getView(0, null, this);
        button.setId(lastButtonId);
        buttonLayoutParams.addRule(ALIGN_PARENT_LEFT);
        this.buttonContainer.addView(button, buttonLayoutParams);

        Resources r = this.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        button.setOnClickListener(buttonClickListener);
        int buttonLeftOff = 1;

        int popButtonWidth;

        // Before any pop button exists, its width is estimated as 60dp; after that the real button
        // is measured with unspecified specs.
        if (null == this.popButton) {
            popButtonWidth = this.dpToPx(60);
        } else {

            this.popButton.measure(0, 0);
            popButtonWidth = this.popButton.getMeasuredWidth();
        }


        // At iteration k the container holds views 0..k-1, so the view added last has index k-1.
        for (; buttonLeftOff <= buttonCount; buttonLeftOff++) {
            this.buttonContainer.measure(0, 0);
            int contentWidth = this.buttonContainer.getMeasuredWidth();
            // Example: k=3, margin 2 and content 950 give 956.
            int totalWidth = buttonLeftOff * buttonMargin.left + contentWidth;
            // Room for the pop button is reserved unless every button is already placed, and the
            // full screen width is a hard limit either way. Example: width 1080, pop button 160,
            // five buttons and a total of 956 at k=3 give 956 >= 920, so view 2 is removed and the
            // overflow starts at index 2.
            if ((totalWidth >= displayMetrics.widthPixels - popButtonWidth && buttonLeftOff != buttonCount)
                    || totalWidth >= displayMetrics.widthPixels) {
                this.buttonContainer.removeView(button);

                int nextviewStart = buttonLeftOff - 1;
                // The popup is built only if some overflow item is visible. Otherwise the loop
                // stops with the row as it stands and no pop button.
                int v = findSingleVisible(nextviewStart, buttonCount);
                if (v >= 0) {
                    buildPopupButton(nextviewStart, buttonCount);
                    // Remembered so that popup picks can be reported relative to the first
                    // overflow item.
                    selectedIndex = nextviewStart;
                    return;
                }

                break;

            }

            //this is enough
            if (buttonLeftOff == buttonCount)
                break;

            // Each button gets fresh layout params because its RIGHT_OF anchor differs.
            buttonLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            buttonLayoutParams.rightMargin = buttonMargin.right;
            buttonLayoutParams.leftMargin = buttonMargin.left;
            buttonLayoutParams.topMargin = buttonMargin.top;
            buttonLayoutParams.bottomMargin = buttonMargin.bottom;
            //GET other buttons.
            int rightAnchorId = lastButtonId;
            lastButtonId++;

            buttonLayoutParams.addRule(RIGHT_OF, rightAnchorId);

            button = this.adapter.getView(buttonLeftOff, null, this);
            button.setId(lastButtonId);
            this.buttonContainer.addView(button, buttonLayoutParams);
            button.setOnClickListener(buttonClickListener);


        }


    }

    /**
     * Scans adapter views from nextviewStart to the end. It returns -1 when none is VISIBLE, that
     * view's index when exactly one is, and 0 when more than one is. layoutButtons only tests
     * whether the result is negative.
     */
    private int findSingleVisible(int nextviewStart, int buttonCount) {
        int visibleCount = 0;

        int idx = -1;
        for (int visibiliter = nextviewStart; visibiliter < buttonCount; visibiliter++) {
            View vv = this.adapter.getView(visibiliter, null, this);
            if (vv.getVisibility() == View.VISIBLE) {
                visibleCount++;
                idx = visibiliter;
            }

        }
        if (visibleCount == 0) return -1;
        if (visibleCount > 1) {
            return 0;
        }
        return idx;
    }

    /**
     * Pins the pop button to the container's right edge, creating a ">>" button 60 pixels wide on
     * first use. It then fills the popup labels from the visible items in [visibleStartOffset,
     * buttonCount) and rebuilds the popup.
     */
    private void buildPopupButton(int visibleStartOffset, int buttonCount) {
        LayoutParams buttonLayoutParams;

        if (null == this.popButton) {

            this.popButton = new Button(this.context);
            popButton.setText(">>");
            popButton.setFocusable(false);
            popButton.setWidth(60);
        }
        buttonLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        this.buttonContainer.addView(this.popButton, buttonLayoutParams);


        int activeCount = this.countVisible(visibleStartOffset, buttonCount);
        final String[] popStrings = new String[activeCount];
        // Counts can only be equal when the range starts at 0 and every item is visible, so
        // positions map straight to indices.
        if (activeCount == buttonCount) {
            this.visibleIndices = null;
            for (int popSetter = visibleStartOffset; popSetter < buttonCount; popSetter++) {
                popStrings[popSetter - visibleStartOffset] = this.adapter.getItem(popSetter).toString();
            }
        } else if (activeCount == 0) {
            // With nothing visible, the pop button stays attached but no new list adapter,
            // listener or popup is set up.
            return;
        } else {

            //a bit more complex, find the visible toggle items, add them into the label strings(for array adapter)
            this.visibleIndices = new int[activeCount];
            // Example: a range of 2..5 with item 3 GONE gives visibleIndices {2,4,5} and labels
            // for those three items.
            int visibleIndex = 0;
            for (int popSetter = visibleStartOffset; popSetter < buttonCount; popSetter++) {
                View v = this.adapter.getView(popSetter, null, this);
                if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE) {
                    continue;
                } else {
                    this.visibleIndices[visibleIndex] = popSetter;
                    popStrings[visibleIndex] = this.adapter.getItem(popSetter).toString();
                    visibleIndex++;
                }

            }
        }

        // The list reads straight from the label array built above, so its positions follow that
        // array's order.
        this.popAdapter = new PopupListAdapter(this.context) {
            @Override
            public int getCount() {
                return popStrings.length;
            }

            @Override
            public Object getItem(int position) {
                return popStrings[position];
            }
        };
        this.popButton.setOnClickListener(this.popButtonClickListener);

        setupPopup();
    }

    /**
     * Creates a new focusable PopupWindow on each call, popUpWidth wide and wrapping its height.
     */
    private void setupPopup() {

        this.popListView.setAdapter(this.popAdapter);
        this.popListView.setCacheColorHint(0);
        this.popListView.setDividerHeight(1);
        this.popListView.setOnItemClickListener(this.popupItemClickListener);

        this.popupWindow = new PopupWindow(this.popListView, this.getPopUpWidth(), LayoutParams.WRAP_CONTENT, true);
        this.applyBackground();

        this.popupWindow.setFocusable(true);
    }

    /**
     * A drawable set after the popup exists only takes effect when setupPopup next runs.
     */
    private void applyBackground() {
        Drawable drawable = this.getPopDrawable();
        PopupWindow pw = this.popupWindow;
        if (null != pw && null != drawable)
            pw.setBackgroundDrawable(drawable);
    }

    /**
     * Counts items in [popSetterStarter, totalCount) whose view is neither GONE nor INVISIBLE.
     * buildPopupButton sizes popStrings from this count, so it must agree with that method's fill
     * loop.
     */
    private int countVisible(int popSetterStarter, int totalCount) {
        int activeCount = 0;

        View toggle;
        for (int offsetCounter = popSetterStarter; offsetCounter < totalCount; offsetCounter++) {
            toggle = this.adapter.getView(offsetCounter, null, this);
            if (toggle.getVisibility() == View.GONE || toggle.getVisibility() == View.INVISIBLE) {
                continue;
            }

            activeCount++;

        }
        return activeCount;
    }

    public PopupWindow getPw() {
        return this.popupWindow;
    }

    /**
     * Reports a row tap with the adapter index recovered from the id and an offset of -1.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PopupButtonLayout.this.commandListener != null) {
                PopupButtonLayout.this.commandListener.onCommand(v, v.getId() - 1, -1);
            }

        }
    };
    private AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View itemView, int position, long id) {
            int selectedIndex;
            // without a visibility map every item from index 0 is shown
            if (null != PopupButtonLayout.this.visibleIndices) {
                selectedIndex = PopupButtonLayout.this.visibleIndices[position];
            } else {
                selectedIndex = position;
            }

            if (PopupButtonLayout.this.commandListener != null) {

                // Passes a fresh adapter view for the chosen index. Example: the overflow starts
                // at 2 and position 1 maps to index 4, so the listener gets index 4 and offset 2.
                View view = PopupButtonLayout.this.adapter.getView(selectedIndex, null, parent);
                PopupButtonLayout.this.commandListener.onCommand(view, selectedIndex, selectedIndex - PopupButtonLayout.this.selectedIndex);

            }

            // The popup closes after every pick, whether or not a listener is set.
            PopupButtonLayout.this.popupWindow.dismiss();
        }
    };
    private View.OnClickListener popButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PopupButtonLayout.this.showPopup();
        }
    };

    /**
     * Rounds to the nearest pixel: 60dp at density 2.75 gives 165.5, which the cast truncates to
     * 165.
     */
    private int dpToPx(float dp) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        // convert the dp to a pixel value.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Moves the observer from the old adapter to the new one, then notifies so that onChanged lays
     * out the row at once. A null argument throws NullPointerException.
     */
    public void setAdapter(ButtonAdapter buttonAdapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        buttonAdapter.registerDataSetObserver(this.dataSetObserver);
        this.adapter = buttonAdapter;
        this.adapter.notifyDataSetChanged();
        this.requestLayout();

    }

    public void setOnCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * The supplied button replaces the default. It is measured and placed on the next layout,
     * which runs at once only if an adapter is set.
     */
    public void setPopButton(Button b) {
        this.popButton = b;
        if (null != this.adapter) { //make sure layout not crashed.
            this.adapter.notifyDataSetChanged();
            this.requestLayout();
        }

    }

    /**
     * Used only when setupPopup next builds a window.
     */
    public void setPopDrawable(Drawable popDrawable) {
        this.popDrawable = popDrawable;
    }

    public void setPopUpWidth(int popUpWidth) {
        this.popUpWidth = popUpWidth;
    }

    /**
     * index is the adapter position. offset is -1 for row taps and the distance from the first
     * overflow item for popup picks. The boolean result is ignored here.
     */
    public interface CommandListener {
        boolean onCommand(View v, int index, int offset);

    }

}
