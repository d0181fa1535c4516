package com.dravoro.view.dictctrl;

/**
 * Told by a LineEditor before a search starts and after its result is shown.
 */
public interface SearchListener {
    public void beforeSearch(String keyword);

    public void afterSearch(String keyword);
}
