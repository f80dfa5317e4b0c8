/*
 * Displays one legal document in a WebView: the caller passes a title and an HTML body as intent
 * extras, missing values get a default title or an offline notice, and wrap puts both into a
 * styled page that is loaded with JavaScript turned off.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;

/** Simple reader for the legal text inside the app. */
public class TermsContentActivity extends AppCompatActivity {

    /**
     * Keys that TermsActivity.openReader uses when filling the intent, so both sides go through
     * these constants.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_content);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String body = getIntent().getStringExtra(EXTRA_CONTENT);
        if (title == null || title.isEmpty()) title = getString(R.string.read_terms);
        // Whitespace-only bodies count as missing, so a blank cached document still shows the
        // offline notice.
        if (body == null || body.trim().isEmpty()) {
            body = "<p>This content is not available offline. Please check your connection and try again.</p>";
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbarTerms);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(v -> finish());

        WebView web = findViewById(R.id.webTerms);
        web.getSettings().setJavaScriptEnabled(false);
        web.setBackgroundColor(0xFFFFFFFF);
        // The page is built entirely from the string, with no base URL and no history URL.
        web.loadDataWithBaseURL(null, wrap(title, body), "text/html", "UTF-8", null);
    }

    /**
     * The title is escaped so it shows as literal text, while body is inserted unchanged and
     * rendered as HTML markup.
     */
    private String wrap(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1.0\">"
                + "<style>body{font-family:-apple-system,Roboto,'Segoe UI',sans-serif;color:#41495a;"
                + "line-height:1.7;margin:0;padding:18px 16px 40px;background:#ffffff;}"
                + "h1{font-size:20px;color:#0D47A1;margin:0 0 14px;}"
                + "h4{font-size:15px;color:#0D47A1;font-weight:700;margin:20px 0 6px;}"
                + "p{margin:0 0 12px;} strong{color:#1f2937;}ul{padding-left:20px;} hr{border:none;border-top:1px solid #eee;margin:16px 0;}"
                + "</style></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    /**
     * Ampersands are replaced first so the entities added for < and > are not escaped again; for
     * example A<B becomes A&lt;B.
     */
    private String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
