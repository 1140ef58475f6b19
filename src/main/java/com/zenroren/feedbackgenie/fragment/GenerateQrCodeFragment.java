/*
 * Shows a web page for the signed-in user inside a WebView, with the email from the saved decoded
 * token placed in the query string. The WebView is held in a static field, so other classes can
 * reach the most recently created one through getWebView. A progress bar follows each page load.
 */
package com.zenroren.feedbackgenie.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.google.gson.Gson;

public class GenerateQrCodeFragment extends Fragment {

    /**
     * Static and replaced on every onCreateView, so getWebView returns the view from the latest
     * creation.
     */
    private static WebView webView;
    private View layoutView;
    private String postUrl = "";
    private ProgressBar progressBar;

    public GenerateQrCodeFragment() {
        // Required empty public constructor
    }

    public static WebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment__generate_qrcode, container, false);
        Gson gson = new Gson();
        String savedToken = SharedPreferenceManager.getString(getActivity().getApplicationContext(),
                "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");

        if (!savedToken.equalsIgnoreCase("")) {
            AccessTokenModel tokenModel = gson.fromJson(savedToken, AccessTokenModel.class);
            // Uri.encode escapes characters such as @ and + so the email stays one query value;
            // when no token is saved, postUrl keeps its initial value.
            postUrl = "https://client.sample-service.example/qrcodeoperation?email=" + Uri.encode(tokenModel.getEmail());
        }
        progressBar = layoutView.findViewById(R.id.qr_progressBar);
        webView = layoutView.findViewById(R.id.webViewQr);
        //Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        //Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden when a page finishes and shown again at every new start, including
                // redirects inside the WebView.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        //Load url in webView
        webView.loadUrl(postUrl);
        webView.setHorizontalScrollBarEnabled(false);
        return layoutView;
    }

}
