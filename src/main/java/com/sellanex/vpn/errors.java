/*
 * Shows the text passed in the Intent extra "error" in a scrolling text view under a toolbar. The
 * whole layout is built in code rather than from a layout resource.
 */
package com.sellanex.vpn;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class errors extends androidx.appcompat.app.AppCompatActivity {
    private Toolbar toolbar;
    TextView error;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorOpposite));
        mainLayout.setOrientation(LinearLayout.VERTICAL   );
        mainLayout.setLayoutParams(layoutParams);


        // The toolbar and scroll view are added after this call. They still appear because
        // mainLayout is already the attached content view.
        setContentView(mainLayout);
        //Toolbar
        toolbar = new Toolbar(this);
        // AppCompat throws IllegalStateException here if the activity theme already supplies a
        // window action bar.
        setSupportActionBar(toolbar);
        // Html.fromHtml lets the app name resource carry simple HTML formatting into the title.
        toolbar.setTitle(Html.fromHtml(getString(R.string.app_name)));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        //Creo los elementos
        ScrollView scrollView = new ScrollView(this);
        TextView error = new TextView(this);
        scrollView.addView(error);
        //Los Agrego
        mainLayout.addView(toolbar);
        mainLayout.addView(scrollView);


        //body
        error.setText(getIntent().getStringExtra("error"));
        // Context.getColor(int) exists only from API level 23 (M). On older devices the text keeps
        // the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            error.setTextColor(getColor(R.color.white));

    }

}
