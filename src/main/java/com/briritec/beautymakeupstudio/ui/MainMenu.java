/*
 * Entry menu: the enter button opens ChoosePic and closes this screen, while Back shows a
 * cross-promotion dialog instead of leaving. The dialog's grid lists titles and icons, and a tap
 * opens the store page of the package at the same position. Within the dialog, the exit button
 * finishes the activity. openStoreListing tries the market scheme first and falls back to the web
 * page.
 */
package com.briritec.beautymakeupstudio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.briritec.beautymakeupstudio.R;

import studio.lib.common.util.PrefsHelper;

public class MainMenu extends AdActivity implements View.OnClickListener {
    ImageButton enterButton;
    String[] titles;
    int[] icons;
    String[] packageNames;

    /**
     * Three parallel arrays of nine entries each; a grid tap at position n opens packageNames[n],
     * so all three must keep the same order and length.
     */
    public MainMenu() {
        this.titles = new String[]{"Live Mobile Location tracker","Wedding Photo Frame HD(BLUR)","Men beard photo editor","Live Mobile Address Tracker",
                "Live Mobile Number Tracker","Expenses Manager","Caller Announcer","Live Period Tracker","Moving Balls- Game "};
        this.icons = new int[]{R.drawable.snake,R.drawable.findcaller,R.drawable.indian,R.drawable.driving,R.drawable.blurapp,R.drawable.calc,R.drawable.caller,
                R.drawable.route,R.drawable.ringtone} ;
        this.packageNames = new String[]{"com.example.livelocationtracker","com.example.weddingframes","com.example.beardmaneditor",
                "com.example.currentlocation","com.example.currentmobiletrackerlocation", "com.expenses.trackdailyexpenses", "com.example.callernametextannouncer",
                "com.example.liveperiodtracker", "com.example.movingballs"};
    }

    private void initEnterButton() {
        this.enterButton = findViewById(R.id.imgbtnEnter);
        this.enterButton.setOnClickListener(this);
    }

    public void openStoreListing(String packageName) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id="+packageName));
            this.startActivity(intent);
            return;
        }
        catch (Exception e) {
            // no market app: fall back to the web listing
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
            this.startActivity(intent);
            return;
        }
    }

    public void onBackPressed() {
        // No super call, so Back never closes this screen directly.
        MainMenu.this.showCrossPromo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgbtnEnter) {
            this.openActivity(ChoosePic.class);
            // Finishing after the launch takes the menu off the back stack, so Back from ChoosePic
            // does not return here.
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.main_menu);
        setBannerContainer(R.id.rootViewGroup);
        this.initEnterButton();
    }

    public void onDestroy() {
        super.onDestroy();
        // Resets two click counters kept in preferences to zero each time this screen is
        // destroyed.
        PrefsHelper.putInt(this, "countsaveclick", 0);
        PrefsHelper.putInt(this, "countfinishclick", 0);
    }

    public void showCrossPromo() {
        final Dialog dialog = new Dialog(this);
        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cross_promo);
        GridView gridView = dialog.findViewById(R.id.grid);
        GridItemAdapter gridItemAdapter = new GridItemAdapter(this, this.titles, this.icons);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
                MainMenu.this.openStoreListing(MainMenu.this.packageNames[n]);
            }
        });
        gridView.setAdapter(gridItemAdapter);
        ((Button)dialog.findViewById(R.id.exitBtn)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Dismisses the dialog before finishing the activity that owns it.
                dialog.dismiss();
                MainMenu.this.finish();
            }
        });
        ((Button)dialog.findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((Button)dialog.findViewById(R.id.rateme)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The rate button opens the store page of this app's own package.
                MainMenu.this.openStoreListing(MainMenu.this.getPackageName());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
