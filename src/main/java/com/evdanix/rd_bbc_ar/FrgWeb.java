/*
 * Fragment whose whole view is a WebView made on the hosting activity; it loads Globalvar.web_url
 * each time its view is created, so that field must hold the page first.
 */
package com.evdanix.rd_bbc_ar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Shows the page at Globalvar.web_url (the privacy policy of the drawer).
 */
public class FrgWeb extends Fragment {

    public FrgWeb() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(Globalvar.web_url);
        return webView;
    }
}
