/*
 * Shows the about screen: onCreate logs one SELECT_CONTENT analytics event with item name "about",
 * and onCreateView inflates the layout, fills in the total recipe count from RecipeDAO and wires
 * three buttons. Each button starts an activity (the Facebook page, the store listing or
 * SettingsActivity) and then logs its own SELECT_CONTENT event, so the logged item name tells
 * which button was used.
 */
package com.norlelio.fragment;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norlelio.CookbookApplication;
import com.norlelio.R;
import com.norlelio.activity.SettingsActivity;
import com.norlelio.database.dao.RecipeDAO;

import java.sql.SQLException;

public class AboutFragment extends TaskFragment {

    private View mRootView;
    private Button nandiqnefb, vleresoapp, njoftimet;
    private TextView totRecipes;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs once per fragment instance, so the about event is not logged again when only the view
     * is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        //will track this event with the value "about"
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "about");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_about, container, false);

        nandiqnefb = mRootView.findViewById(R.id.nandiqnefb);
        vleresoapp = mRootView.findViewById(R.id.vleresoapp);
        njoftimet = mRootView.findViewById(R.id.njoftimet);
        totRecipes = mRootView.findViewById(R.id.tot_recipes);

        // The count query runs on the calling thread each time the view is built; on SQLException
        // the text view keeps its layout text.
        try {
            totRecipes.setText(String.valueOf(RecipeDAO.totRecipes()));
        } catch (SQLException e) {
            e.printStackTrace();
        }


        nandiqnefb.setOnClickListener(view -> {
            try {
                // Is Facebook app installed?
                // Then open the Facebook page using the app
                getActivity().getApplicationContext().
                        getPackageManager().
                        getPackageInfo("com.facebook.katana",0);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" +
                        123456789012L)));
            } catch (Exception e) {
                // No Facebook app installed
                // Then fallback to a browser and show the normal Facebook web page
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.cookbook")));
            }

            // Logged only after a start call returned; if the browser fallback itself throws, the
            // exception leaves the listener before this event.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "na ndiq ne fb");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        });


        vleresoapp.setOnClickListener(view -> {
            Uri uri = Uri.parse("market://details?id=" + CookbookApplication.getContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags keep the store out of this app's history and let it open as a separate
            // document and task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + CookbookApplication.getContext().getPackageName())));
            }
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "vlereso app");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        });

        njoftimet.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            // The scale-up grows from the tapped button: start offset 0,0 within it, with its own
            // width and height.
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            getActivity().startActivity(intent, options.toBundle());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "njoftimet");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        });

        return mRootView;
    }
}
