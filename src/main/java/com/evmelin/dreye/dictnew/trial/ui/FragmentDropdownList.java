/*
 * Combines a search input, a history panel and a compact search result list into one dropdown bar.
 * onViewCreated reads the dictionary type from the app settings and places an InputFragment. d
 * then wires that input's listeners, callback and any pending query, adds a HistoryFragment, and
 * fills the result list with an adapter for the type. The show and hide methods swap the history
 * panel and the result list, keeping historyShown and searchResultShown in step with the views.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmelin.dreye.dictionary.Dictionary;
import com.evmelin.dreye.dictionary.TranslateDirection;
import com.evmelin.dreye.dictnew.util.AppSettings;
import com.evmelin.dreye.dictnew.model.DictType;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.trial.base.BaseListFragment;
import com.evmelin.dreye.dictnew.trial.base.ResultListener;

public class FragmentDropdownList extends BaseListFragment {

	InputFragment inputFragment = null;
	private HistoryFragment historyFragment = null;
	private String query = null;
	
	private ResultListener historyListener = new HistoryResultListener(this);
	private InputCallback inputListener = new InputCallbackImpl(this);
	private OnSearchListener dropdownListener = new DropdownSearchListener(this);
	private View.OnFocusChangeListener focusListener = new FocusChangeListener(this);
	
	OnSearchListener searchListener;
	DropdownCallback callback = null;
	ResultListener changeListener = null;
	boolean autoShowList = false;
	
	private boolean searchResultShown = false;
	boolean historyShown = false;
	
	private ItemListener visibilityListener = null;
	
	private AdapterView.OnItemClickListener itemClickListener = null;
	
	private String lastQuery = null;
	private DictType dictType = DictType.EcCe;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dropdown_list_bar, container, 
				false);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// d uses both dictType and inputFragment, so it must run after this method has set them.
		dictType = AppSettings.getDictType(getContext());
		inputFragment = new InputFragment();
		replaceFragment(R.id.linearLayout_input_container, inputFragment);
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		
		inputFragment.setSearchListener(dropdownListener);
		inputFragment.setFocusListener(focusListener);
		inputFragment.setInputListener(inputListener);
		inputFragment.setCallback(callback);
		inputFragment.setQuery(query);
		
		historyFragment = new HistoryFragment();
		replaceFragment(R.id.linearLayout_histroy, historyFragment);
		historyFragment.setResultListener(historyListener);
		
		// The direction stays null for any type other than EcCe (ENtoCN) or Oxford (ENtoEN), and
		// the adapter starts with no direction; updateSearch sets one from each query.
		TranslateDirection direction = null;
		
		switch(dictType) {
		case EcCe:
			direction = TranslateDirection.ENtoCN;
			break;

		case Oxford:
			direction = TranslateDirection.ENtoEN;
			break;
			
		default:
			break;
		}
		
        Bundle b = new Bundle();
        b.putString("key_dict_type", dictType.name());
        inputFragment.setArguments(b);

		SearchResultAdapter adapter = new SearchResultAdapter(dictType, 
				direction);
		
		adapter.setCompact(true);
		ListView lv = (ListView) this.getView().findViewById(R.id.listView_search_result);
		lv.setVerticalScrollBarEnabled(false);
		lv.setAdapter(adapter);
		// The listener is read only here, so setItemClickListener must be called before d runs to
		// reach the list.
		lv.setOnItemClickListener(itemClickListener);
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setVisibilityListener(ItemListener listener) {
		visibilityListener = listener;
	}
	
	public void setSearchListener(OnSearchListener listener) {
		searchListener = listener;
	}
	
	public void setCallback(DropdownCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Returns true only when the list was showing; a repeat call does nothing and returns false.
	 * After hiding the list, it queues an empty message for a new HideResultHandler instead of
	 * doing that handler's work inline.
	 */
	public boolean hideSearchResult() {
		boolean success = false;
		if(searchResultShown == true) {
			getView().findViewById(R.id.listView_search_result).setVisibility(View.GONE);
			if(visibilityListener != null) {
				visibilityListener.onHide();
			}
			searchResultShown = false;
			HideResultHandler handler = new HideResultHandler(this);
			handler.sendMessage(new Message());
			success = true;
		}
		return success;
	}
	
	public void setChangeListener(ResultListener listener) {
		changeListener = listener;
	}
	
	/**
	 * Until the input's view exists the query is only stored, and d passes it to the input later.
	 */
	public void setQuery(String q) {
		query = q;
		if(inputFragment != null && inputFragment.getView() != null) {
			inputFragment.setQuery(q);
		}
	}

	/**
	 * Returns true only on a real change; unlike showHistory, it does not refresh the other panel.
	 */
	public boolean showSearchResult() {
		boolean success = false;
		if(searchResultShown == false) {
			// The history panel and the result list never show together
			if(historyShown) {
				getView().findViewById(R.id.linearLayout_histroy)
				.setVisibility(View.GONE);
				historyShown = false;
			}
			getView().findViewById(R.id.listView_search_result).setVisibility(View.VISIBLE);
			if(visibilityListener != null) {
				visibilityListener.onShow();;
			}
			searchResultShown = true;
			success = true;
		}
		return success;
	}
	
	/**
	 * The history is refreshed before it becomes visible, so the panel opens with current entries.
	 * Hiding the result list here also tells the visibility listener.
	 */
	public boolean showHistory() {
		boolean success = false;
		if(historyShown == false) {
			if(searchResultShown) {
				getView().findViewById(R.id.listView_search_result).setVisibility(View.GONE);
				if(visibilityListener != null) {
					visibilityListener.onHide();
				}
				searchResultShown = false;
			}
			if(historyFragment != null) {
				historyFragment.refresh();
			}
			getView().findViewById(R.id.linearLayout_histroy).setVisibility(View.VISIBLE);
			historyShown = true;
			success = true;
		}
		return success;
	}
	
	/**
	 * Leaves the result list and the visibility listener untouched.
	 */
	public boolean hideHistory() {
		boolean success = false;
		if(historyShown) {
			getView().findViewById(R.id.linearLayout_histroy).setVisibility(View.GONE);
			historyShown = false;
			success = true;
		}
		return success;
	}
	
	/**
	 * Shares the stored query with setQuery; only the InputFragment method it calls differs.
	 */
	public void setHistoryQuery(String q) {
		query = q;
		if(inputFragment != null && inputFragment.getView() != null) {
			inputFragment.setHistoryQuery(query);
		}
	}

	/**
	 * Picks the lookup direction for the query and scrolls the result list to it.
	 */
	private void updateSearch(String query) {
		if(getView() == null) {
			return;
		}
		ListView lv = (ListView) getView().findViewById(R.id.listView_search_result);
		SearchResultAdapter adapter = ((SearchResultAdapter)lv.getAdapter());
		// An English-only dictionary always gives ENtoEN. Otherwise Dictionary.isEnglishWord,
		// given the new and the previous query, chooses ENtoCN or CNtoEN.
		TranslateDirection direction = TranslateDirection.ENtoCN;
		if(adapter.getDictionary().isEnglishOnly()) {
			direction = TranslateDirection.ENtoEN;
		} else {
			direction = Dictionary.isEnglishWord(query, lastQuery) ? 
					TranslateDirection.ENtoCN : TranslateDirection.CNtoEN;
		}
		adapter.setDirection(direction);
		// lastQuery is updated before the empty check, so an empty query still becomes the
		// previous query for the next call.
		lastQuery = query;
		if(query == null || query.equals("")) {
			hideSearchResult();
		} else {
			int index = adapter.getDictionary().filterBy(adapter.getDirection()).indexOf(query);
			lv.setSelection(index);
    		// The list opens only when autoShowList is set; otherwise the call just scrolls it.
    		if(autoShowList) {
    			showSearchResult();
    		}
		}
	}
}
