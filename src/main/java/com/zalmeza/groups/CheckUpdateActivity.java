/*
 * Shows the change notes from the "changes" extra as plain text, with the HTML tags stripped.
 * onUpdate opens the "url" extra and closes the screen, while onSkip only closes it.
 */
package com.zalmeza.groups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class CheckUpdateActivity extends AppCompatActivity {

    private TextView lblUpdateDesc;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);

        lblUpdateDesc = (TextView) findViewById(R.id.lblUpdateDesc);

        String changes = getIntent().getStringExtra("changes");
        url = getIntent().getStringExtra("url");
        lblUpdateDesc.setText(Html.fromHtml(changes).toString());
    }

    public void onUpdate(View view) {

        // ACTION_VIEW lets the system choose an app that can open the link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
        finish();
    }

    public void onSkip(View view) {
        finish();
    }
}
