/*
 * Gives each pay screen a shared layout. setContentView nests the screen's layout inside a base
 * layout that also holds a title area, and requestTitleBar later fills that area with one TitleBar
 * whose back clicks come to this activity. Each screen also gets its own UlePayApp for the
 * loading, toast and dialog helpers.
 */
package com.norvavel.ule.paysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.view.TitleBar;

/**
 * The pay screens' base: each layout sits below a title container, where requestTitleBar puts the
 * TitleBar; its back button hides the keyboard and finishes unless a screen sets its own.
 */
public class BaseActivity extends Activity implements TitleBar.onBackClickListener {
    protected UlePayApp mUlePayApp;
    private ViewGroup mTitleContainer;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set, as window features must
        // be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUlePayApp = new UlePayApp(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        View base = LayoutInflater.from(this).inflate(R.layout.com_norvavel_ule_paysdk_base_layout, null);
        ViewGroup content = base.findViewById(R.id.ule_paysdk_base_content);
        // The screen's layout is attached into the content container, and the title container is
        // found in the same base view; requestTitleBar relies on it, so it works only after this
        // has run.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        mTitleContainer = base.findViewById(R.id.ule_paysdk_base_title);
        super.setContentView(base);
    }

    public TitleBar requestTitleBar() {
        // Created once; later calls return the same bar with the same listener.
        if (mTitleBar == null) {
            mTitleBar = new TitleBar(this, mTitleContainer);
            mTitleBar.setOnBackClickListener(this);
        }
        return mTitleBar;
    }

    public void hideSoftInuputKeyboards() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackClick(View v) {
        // Hides the keyboard of the focused view first; with nothing focused it just finishes.
        hideSoftInuputKeyboards();
        finish();
    }
}
