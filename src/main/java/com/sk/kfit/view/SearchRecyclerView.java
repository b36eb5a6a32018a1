package com.sk.kfit.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The lists of the search screen (results, hot grid, letter keys), inflated from XML. SearchActivity
 * steers their focus itself, so this is a plain RecyclerView.
 */
public class SearchRecyclerView extends RecyclerView {

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
