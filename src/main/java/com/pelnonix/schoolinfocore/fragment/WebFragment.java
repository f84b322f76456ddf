/*
 * Shows a URL in a full-screen WebView and sets the activity title. openUrl packs title and URL
 * into arguments and shows the fragment; onCreateView loads the URL and onResume applies the
 * title.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnonix.schoolinfocore.activity.MainActivity;

/**
 * A web page inside the app.
 */
public class WebFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    public static void openUrl(Activity activity, String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        // Any other activity must be a FragmentActivity or the cast throws; the fragment then
        // replaces the whole content area and joins the back stack.
        if (activity instanceof MainActivity)
            ((MainActivity) activity).openFragment(fragment, true);
        else
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title comes back whenever the fragment resumes.
        requireActivity().setTitle(requireArguments().getString(ARG_TITLE));
    }
}
