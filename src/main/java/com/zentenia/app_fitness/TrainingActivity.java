/*
 * Runs one workout screen: it plays the looping video and shows up to three description lines for
 * the current exercise of the current course, both looked up by name among the resources, and
 * counts each exercise down on a text view and a progress wheel. The course and exercise numbers
 * are held in Settings, so every step that changes the exercise writes the new number there first
 * and then reloads the video, descriptions and timer from it. A Runnable on timerHandler reposts
 * itself while the activity is resumed. It first runs a 3-second lead-in, then the exercise time
 * chosen in settings, and moves to the next exercise when that reaches zero. Play, forward and
 * back buttons pause the timer or move between exercises, and going past the last exercise hands
 * over to StartAgainActivity, while banner ads, a rating prompt and analytics sessions follow the
 * lifecycle callbacks.
 */
package com.zentenia.app_fitness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import best.butt.fitness.bestphotoapps.R;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quadalor.lib.ExceptionHandler;
import com.quadalor.lib.MarketingHelper;
import com.quadalor.lib.Settings;
import com.zentenia.ad.Banner;
import com.zentenia.core.TypefaceManager;
import com.zentenia.core.Utils;

public class TrainingActivity extends Activity	{

    public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";

    private TextView tvTrainCourseNumber, tvTrainNumber, tvDesc1, tvDesc2, tvDesc3, tvTimer;
    private ImageView btnBack, btnForward, btnMoreTraining, btnPlay, btnPlaySymbols, btnForwardSymbols, btnBackSymbols,
            bulletDesc1, bulletDesc2, bulletDesc3;
    private VideoView videoView;
    /**
     * paused is true from a tap on pause until the next tap on play; while it is set the Runnable
     * updates nothing, and startPauseTime marks when the pause began.
     */
    private boolean paused = false;
    /**
     * startProgress is the exercise length in seconds (0 until setTimer runs), progress the whole
     * seconds left in it, and prevProgress the seconds left in the 3-second lead-in that comes
     * before each exercise.
     */
    private int startProgress = 0, progress = 0, prevProgress = 3;
    private ProgressWheel pwTimer;
    /**
     * realTimer is true once the lead-in is over and the exercise itself is being timed; alreadyGo
     * keeps the continuously reposting Runnable from advancing more than once while progress sits
     * at zero.
     */
    private boolean alreadyGo = false, realTimer = false;
    /**
     * Created along with the activity, so the Runnable runs on the same thread as the views it
     * updates and the timer fields are only touched from that thread.
     */
    Handler timerHandler = new Handler();

    /**
     * startTime is the System.nanoTime() base of the current phase; it is reset at the start of
     * the lead-in and again at the start of the exercise, and moved forward after a pause.
     */
    private long startTime, startPauseTime;

    /**
     * One timer tick, repeated until onPause removes it. Trace for a 30-second exercise: for 3
     * seconds the text shows 3, 2, 1 in red with the wheel full at 30 * 6 = 180; then the second
     * block restarts startTime and sets realTimer; 2.5 seconds later the text shows 30 - 2 = 28 in
     * white and the wheel 27.5 * 6 = 165; when progress reaches 0 the last block calls
     * setNextTrainNumber once.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            if (prevProgress > 0 && !paused) {

                long elapsedTime = System.nanoTime() - startTime;

                long elapsedSeconds = elapsedTime / 1000000000;

                // Whole seconds are used, so the lead-in text steps 3, 2, 1 and reaches 0 after
                // three full seconds.
                prevProgress = 3 - (int) elapsedSeconds;

                if (tvTimer != null) {
                    tvTimer.setText("" + prevProgress);
                    tvTimer.setTextColor(Color.RED);
                }

                if (pwTimer != null) {
                    pwTimer.setProgress(startProgress * 6);
                }

                // Clearing realTimer here means the exercise phase starts afresh after every
                // lead-in, including the one that resetTimer begins by putting prevProgress back
                // to 3.
                realTimer = false;
            }

            // Runs once per exercise: the first tick after the lead-in ends moves startTime to
            // now, so the exercise is timed from zero and not from the start of the lead-in.
            if (prevProgress <= 0 && !realTimer) {
                realTimer = true;
                startTime = System.nanoTime();
            }

            if (realTimer && progress > 0 && !paused) {
                long endTime = System.nanoTime();
                long elapsedTime = endTime - startTime;

                long elapsedSeconds = elapsedTime / 1000000000;

                progress = startProgress - (int) elapsedSeconds;

                // The fractional remaining time lets the wheel move smoothly while the text shows
                // whole seconds.
                float fTime = startProgress - (float)(endTime - startTime) / 1000000000.0f;

                if (pwTimer != null) {
                    pwTimer.setProgress(fTime * 6);
                }

                if (tvTimer != null) {
                    tvTimer.setText("" + progress);
                    tvTimer.setTextColor(Color.WHITE);
                }

                alreadyGo = false;
            }

            // With startProgress 0 (no matching setting) progress is already 0, so this fires as
            // soon as the lead-in ends. setNextTrainNumber calls resetTimer, which puts
            // prevProgress back to 3 so the next tick begins a new lead-in.
            if (realTimer && progress <= 0 && !alreadyGo) {
                alreadyGo = true;
                setNextTrainNumber();
            }

            // A zero delay queues the next tick right behind the other messages already waiting on
            // the thread.
            timerHandler.postDelayed(this, 0);
        }
    };

    /**
     * Hands the activity to the anonymous listeners below, because inside them this refers to the
     * listener.
     */
    public Activity self() {
        return this;
    }

    /**
     * RATE is the id that rate() passes to showDialog and that onCreateDialog matches.
     */
    private final class Dialogs {
        private static final int RATE = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training);
        // Stored in a static field that rate() and onCreateDialog read; onStart, which calls
        // rate(), runs after this assignment.
        marketingHelper = new MarketingHelper(this);

        Typeface myTypeface = TypefaceManager.createFromAsset(getAssets(), "fonts/rubik_medium.ttf");

        tvTrainCourseNumber = (TextView)findViewById(R.id.tvTrainCourseNumber);
        tvTrainNumber = (TextView)findViewById(R.id.tvTrainNumber);
        tvDesc1 = (TextView)findViewById(R.id.tvDesc1);
        tvDesc2 = (TextView)findViewById(R.id.tvDesc2);
        tvDesc3 = (TextView)findViewById(R.id.tvDesc3);

        bulletDesc1 = (ImageView)findViewById(R.id.bulletDesc1);
        bulletDesc2 = (ImageView)findViewById(R.id.bulletDesc2);
        bulletDesc3 = (ImageView)findViewById(R.id.bulletDesc3);
        tvTimer = (TextView)findViewById(R.id.tvTimer);

        tvTrainCourseNumber.setTypeface(myTypeface);
        tvTrainNumber.setTypeface(myTypeface);
        tvDesc1.setTypeface(myTypeface);
        tvDesc2.setTypeface(myTypeface);
        tvDesc3.setTypeface(myTypeface);
        tvTimer.setTypeface(myTypeface);

        setDescriptions();

        btnMoreTraining = (ImageView)findViewById(R.id.btnMoreTraining);
        btnMoreTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(self(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        videoView = (VideoView)findViewById(R.id.videoView);
        // Looping is switched on for each prepared player, so every exercise video repeats until
        // the exercise changes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        btnPlay = (ImageView)findViewById(R.id.btnPlay);
        btnForward = (ImageView)findViewById(R.id.btnForward);
        btnBack = (ImageView)findViewById(R.id.btnBack);

        btnPlaySymbols = (ImageView)findViewById(R.id.btnPlaySymbols);
        btnBackSymbols = (ImageView)findViewById(R.id.btnBackSymbols);
        btnForwardSymbols = (ImageView)findViewById(R.id.btnForwardSymbols);

        View.OnClickListener listenerPlay = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming moves startTime past the pause, and pausing records when the pause
                // began. Layouts without btnPlaySymbols show the play or pause icon on btnPlay
                // itself.
                if (paused) {
                    startTimer();
                    videoView.start();

                    if(btnPlaySymbols!=null){
                        btnPlaySymbols.setBackgroundResource(R.drawable.btn_pause_off);
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause_land);
                    }
                } else {
                    pauseTimer();
                    videoView.pause();

                    if(btnPlaySymbols!=null){
                        btnPlaySymbols.setBackgroundResource(R.drawable.btn_play_off);
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_play_land);
                    }
                }
            }
        };

        View.OnClickListener listenerForward = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextTrainNumber();
            }
        };

        View.OnClickListener listenerBack = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPrevTrainNumber();
            }
        };

        btnPlay.setOnClickListener(listenerPlay);
        btnForward.setOnClickListener(listenerForward);
        btnBack.setOnClickListener(listenerBack);

        // These read the course and exercise from Settings, so they show whatever was stored
        // before this screen opened.
        setTrainCourse();
        setTrainNumber();
        setVideo();


        pwTimer = (ProgressWheel) findViewById(R.id.pw_spinner);
        pwTimer.setRimWidth(Utils.dpToPix(2, self()));
        pwTimer.setBarWidth(Utils.dpToPix(20, self()));


        // Setting 1, 2 or 3 gives 30, 45 or 60 seconds; any other value leaves startProgress at 0.
        int timerValue = Settings.getTrainMinMode(this);
        if(timerValue == 1) {
            setTimer(30);
        } else if (timerValue == 2) {
            setTimer(45);
        } else if (timerValue == 3) {
            setTimer(60);
        }

        // The banner becomes visible only after an ad loads; when ads are hidden no request is
        // made, and onStart also hides the view.
        if (!IsAdsHidden()) {
            final AdView adView = getAdView();
            AdRequest adRequest = Banner.getAdRequest(this);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });

            adView.loadAd(adRequest);

            Banner.show(this);
            Banner.loadBanner(this, getString(R.string.adUnitIdInterstitial));
        }
    }

    private void setTrainCourse() {
        int trainCourseNum = Settings.getTrainCourse(this);
        tvTrainCourseNumber.setText("№ " + trainCourseNum);
    }

    /**
     * Shows the exercise as, for example, 4 / 12, built from the stored number and the exercise
     * count of the stored course.
     */
    private void setTrainNumber() {
        int currentTrainNum = Settings.getTrainNumber(this);
        int maxTrainsNum = Settings.getMaxTrains(this, Settings.getTrainCourse(this));

        tvTrainNumber.setText(currentTrainNum + " / " + maxTrainsNum);
        setDescriptions();
    }

    /**
     * Example with 12 exercises: at 12 the next number, 13, exceeds the count, so
     * StartAgainActivity opens and this screen finishes. At 4 the number 5 is stored first,
     * because setVideo and setDescriptions read it back from Settings.
     */
    private void setNextTrainNumber() {
        int currentTrainNum = Settings.getTrainNumber(this);
        int maxTrainsNum = Settings.getMaxTrains(this, Settings.getTrainCourse(this));

        int nextTrainNum = currentTrainNum + 1;
        if (nextTrainNum > maxTrainsNum) {

            Intent i = new Intent(self(), StartAgainActivity.class);
            startActivity(i);
            finish();
        } else {
            Settings.setTrainNumber(this, nextTrainNum);
            setVideo();
            // Restarts the lead-in and the full exercise time and clears a pause.
            resetTimer();

            tvTrainNumber.setText(nextTrainNum + " / " + maxTrainsNum);
            setDescriptions();
        }
    }

    /**
     * Clamped at 1, so on the first exercise back reloads the same video and restarts its timer.
     */
    private void setPrevTrainNumber() {
        int currentTrainNum = Settings.getTrainNumber(this);
        int maxTrainsNum = Settings.getMaxTrains(this, Settings.getTrainCourse(this));

        int prevTrainNum = currentTrainNum - 1;
        if (prevTrainNum < 1) {
            prevTrainNum = 1;
        }
        Settings.setTrainNumber(this, prevTrainNum);
        setVideo();
        resetTimer();

        tvTrainNumber.setText(prevTrainNum + " / " + maxTrainsNum);
        setDescriptions();
    }

    /**
     * The raw resource is found by name (course 2, exercise 5 gives video_2_5) and played through
     * an android.resource URI built from its id; setDimension sizes the view before the new video
     * is set.
     */
    private void setVideo() {
        int currentTrainCourseNum = Settings.getTrainCourse(this);
        int currentTrainNum = Settings.getTrainNumber(this);

        int resId = getResources().getIdentifier("video_" + currentTrainCourseNum + "_" + currentTrainNum,
                "raw", getPackageName());

        String videoUrl = "android.resource://" + getPackageName() + "/" + resId;

        setDimension();

        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        videoView.showContextMenu();
        videoView.start();
    }

    /**
     * Sets the exercise length and puts the lead-in back to 3; startTime is left alone, so
     * startTimer or resetTimer must set it before ticks run.
     */
    private void setTimer(int time) {
        prevProgress = 3;

        startProgress = time;
        progress = startProgress;
        tvTimer.setText("" + startProgress);
    }

    private void resetTimer() {

        prevProgress = 3;

        progress = startProgress;
        startTime = System.nanoTime();
        tvTimer.setText("" + startProgress);
        paused = false;
    }

    /**
     * After a pause, startTime moves forward by the length of the pause so elapsed time skips it.
     * Started at 0 s, paused at 10 s and resumed at 15 s gives startTime 5 s, so at 16 s the
     * elapsed time is 11 s. Otherwise the current phase is timed from now.
     */
    private void startTimer() {

        if (paused) {
            startTime += System.nanoTime() - startPauseTime;
        } else {
            startTime = System.nanoTime();
        }

        paused = false;
    }

    private void pauseTimer() {
        startPauseTime = System.nanoTime();
        paused = true;
    }

    /**
     * Decided by the package name alone: any name containing full counts.
     */
    private boolean isFullVersion() {
        return getPackageName().contains("full");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));

        if(IsAdsHidden()){
            hideAds();
        }

        rate();
    }

    @Override
    public void onResume() {

        Utils.reportFlurryEvent("onResume", toString());
        super.onResume();
        setVideo();
        // A workout the user paused stays paused until the play button is tapped.
        if (paused) {
            videoView.pause();
        } else {
            // When not paused, startTimer sets startTime to now, so the current phase is timed
            // again from its beginning.
            startTimer();
        }
        // onPause removes this callback again, so ticks run only while the activity is resumed.
        timerHandler.postDelayed(timerRunnable, 0);

        // When the loaded layout contains dummyOrientation the wheel bar is 38 dp, otherwise 14
        // dp; both replace the 20 dp set in onCreate.
        View viewLand = findViewById(R.id.dummyOrientation);
        if (viewLand != null) {
            pwTimer.setBarWidth(Utils.dpToPix(38, self()));
        } else {
            pwTimer.setBarWidth(Utils.dpToPix(14, self()));
        }
    }

    @Override
    public void onPause() {
        Utils.reportFlurryEvent("onPause", toString());
        super.onPause();
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the analytics session begun in onStart.
        FlurryAgent.onEndSession(getApplicationContext());
    }

    private AdView getAdView() {
        return (AdView) findViewById(R.id.adView);
    }

    private void hideAds() {
        FlurryAgent.logEvent("Hide Ads");

        AdView adView = getAdView();
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Ads stay hidden if any check passes, tried in this order: the unlocked flag from
     * SplashActivity, the show_ads boolean resource, a full-version package name or the trial
     * period, and last the promo app check, which may query the package manager.
     */
    public boolean IsAdsHidden() {
        if (SplashActivity.getAppOfTheDayUnlocked(getApplicationContext())) {
            return true;
        }
        if (!getResources().getBoolean(R.bool.show_ads))
            return true;
        if (isFullVersion() || MarketingHelper.isTrialPeriod(this))
            return true;

        return isPromoAppInstalled();
    }

    // ******************** "Rate" Start ********************

    private static MarketingHelper marketingHelper;

    /**
     * Any Throwable from the rating logic is printed and handed to ExceptionHandler, so a failure
     * here does not stop onStart.
     */
    private void rate() {
        try {
            if (marketingHelper != null) {
                marketingHelper.updateRateCondition();
                if (marketingHelper.showRate(10)) {
                    showDialog(Dialogs.RATE);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            new ExceptionHandler(e, "ShowRate");
        }
    }

    /**
     * Returns null for any id other than RATE and when the helper is null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Dialogs.RATE:
                return marketingHelper != null ? marketingHelper.createRateDialog(getString(R.string.rateTitle), getPackageName()) : null;
        }
        return null;
    }

    /**
     * A positive result is saved under promo_app_installed and then answered from preferences on
     * later calls, so removing the promo app later does not bring ads back. A missing or empty
     * promo_app_packagename resource gives false; the app counts as installed when the package
     * manager has a launch intent for it.
     */
    public boolean isPromoAppInstalled() {

        if (isPromoAppAlreadyChecked()) {
            return true;
        }
        int id = getResources().getIdentifier("promo_app_packagename", "string", getPackageName());
        if (id == 0)
            return false;
        String promoApp = getResources().getString(id);
        if (promoApp == null || promoApp.equals(""))
            return false;
        boolean isInstalled = getPackageManager().getLaunchIntentForPackage(promoApp) != null;

        if (isInstalled) {
            SharedPreferences.Editor prefs = getSharedPreferences("promo_app", Context.MODE_PRIVATE).edit();
            prefs.putBoolean("promo_app_installed", true);
            prefs.commit();
        }
        return isInstalled;
    }

    public boolean isPromoAppAlreadyChecked() {
        SharedPreferences prefs = getSharedPreferences("promo_app", Context.MODE_PRIVATE);
        return prefs.getBoolean("promo_app_installed", false);
    }

    /**
     * Back opens MainActivity and finishes this screen instead of simply closing it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(self(), MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Looks up three strings per exercise, named train_2_5_1 to train_2_5_3 for course 2, exercise
     * 5. A missing resource and an empty string both hide that line together with its bullet;
     * otherwise both are shown, which undoes a hide left over from an earlier exercise.
     */
    private void setDescriptions() {
        int trainCourseNum = Settings.getTrainCourse(this);
        int currentTrainNum = Settings.getTrainNumber(this);

        String descName = "";
        String resName = "";
        int resId = 0;

        resName = "train_" + trainCourseNum + "_" + currentTrainNum + "_1";
        resId = getResources().getIdentifier(resName,"string", getPackageName());
        descName = "";
        if (resId != 0) {
            descName = getString(resId);
        }

        if (descName.equals("")) {
            tvDesc1.setVisibility(View.GONE);
            bulletDesc1.setVisibility(View.GONE);
        } else {
            tvDesc1.setVisibility(View.VISIBLE);
            bulletDesc1.setVisibility(View.VISIBLE);
            tvDesc1.setText(descName);
        }

        resName = "train_" + trainCourseNum + "_" + currentTrainNum + "_2";
        resId = getResources().getIdentifier(resName,"string", getPackageName());
        descName = "";
        if (resId != 0) {
            descName = getString(resId);
        }

        if (descName.equals("")) {
            tvDesc2.setVisibility(View.GONE);
            bulletDesc2.setVisibility(View.GONE);
        } else {
            tvDesc2.setVisibility(View.VISIBLE);
            bulletDesc2.setVisibility(View.VISIBLE);
            tvDesc2.setText(descName);
        }

        resName = "train_" + trainCourseNum + "_" + currentTrainNum + "_3";
        resId = getResources().getIdentifier(resName,"string", getPackageName());
        descName = "";
        if (resId != 0) {
            descName = getString(resId);
        }

        if (descName.equals("")) {
            tvDesc3.setVisibility(View.GONE);
            bulletDesc3.setVisibility(View.GONE);
        } else {
            tvDesc3.setVisibility(View.VISIBLE);
            bulletDesc3.setVisibility(View.VISIBLE);
            tvDesc3.setText(descName);
        }

    }

    /**
     * Scales the video view to cover the whole screen, letting one side overflow. Portrait 1080 x
     * 1920: the screen ratio 1.78 exceeds 0.5638889, so the height is 1920 and the width 1920 /
     * 0.5638889 = 3404. Landscape 1920 x 1080: the ratio 0.5625 is below it, so the width is 1920
     * and the height 1920 * 0.5638889 = 1082.
     */
    private void setDimension () {

        float videoProportion = getVideoProportion();
        int actualWidth = getResources().getDisplayMetrics().widthPixels;
        int actualHeight = getResources().getDisplayMetrics().heightPixels;

        float screenProportion = (float) actualHeight / (float) actualWidth;

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (videoProportion < screenProportion) {
            lp.height = actualHeight;
            lp.width = (int) ((float) actualHeight / videoProportion);
        } else {
            lp.width = actualWidth;
            lp.height = (int) ((float) actualWidth * videoProportion);
        }
        videoView.setLayoutParams(lp);
    }


    // Height-to-width ratio of the training videos.
    private float getVideoProportion() {
        return 0.5638889f;
    }
}
