/*
 * First screen, which branches on a privacycheck flag kept in a preferences file named after the
 * package. When the flag is set, a background task waits three seconds, then opens MainMenu and
 * finishes this activity. Otherwise the privacy layout with a clickable policy link is shown, and
 * the start button stores the flag, opens ChoosePic and finishes, so the next launch takes the
 * delayed path.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briritec.beautymakeupstudio.R;

public class SplashActivity extends AppCompatActivity {

    Button startButton;
    TextView privacyText;
    RelativeLayout privacyLayout;
    ImageView splashImage;

    /**
     * Sleeps 3000 ms off the main thread; onPostExecute then runs on the main thread, where
     * starting an activity is allowed. An interrupt only cuts the wait short.
     */
    class DelayTask extends AsyncTask<Void, Void, String> {
        DelayTask() {
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            openMainMenu();
        }
    }

    private void openMainMenu() {
        startActivity(new Intent(this, MainMenu.class));
        // Finishing removes the splash from the back stack, so back from the menu does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        privacyText = findViewById(R.id.myprivacytext);
        // The start button writes to this same file.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        startButton = findViewById(R.id.getstart);
        privacyLayout = findViewById(R.id.privacyLayout);
        RelativeLayout topLayout = findViewById(R.id.topLayout);
        splashImage = findViewById(R.id.img_splash);
        // Hidden by default and shown only while the flag is unset.
        privacyLayout.setVisibility(View.GONE);
        splashImage.setImageResource(R.drawable.splash);
        privacyText.setClickable(true);
        // The link movement method makes the anchor in the HTML text open on tap; without it the
        // link text shows but does nothing.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        final String agreeText = "By clicking "+"\"START\""+" I agree to the ";
        final String policyLink = "<a href='"+getResources().getString(R.string.privacy_url)+"'> Privacy Policy</a>";
        final String link = agreeText + policyLink;
        privacyText.setText(Html.fromHtml(link));

        // The flag defaults to false, so a first launch or cleared data shows the privacy screen.
        if(preferences.getBoolean("privacycheck",false)){
            AsyncTask asyncTask = new DelayTask();
            // executeOnExecutor exists only from API 11; the thread pool lets the task run beside
            // other tasks instead of queuing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                asyncTask.execute(new Void[0]);
            }
        }
        else {
            privacyLayout.setVisibility(View.VISIBLE);
            splashImage.setImageResource(R.drawable.splashprivacy);
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("privacycheck",true);
                // commit writes synchronously, so the flag is stored before ChoosePic starts.
                editor.commit();
                startActivity(new Intent(SplashActivity.this,ChoosePic.class));
                finish();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
