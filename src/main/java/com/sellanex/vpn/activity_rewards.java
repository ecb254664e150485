/*
 * Lets the user watch rewarded ads to add time, through static calls into MainActivity, and shows
 * a banner ad at the bottom of the screen. Three buttons start the 1-hour, 2-hour and 5-hour
 * paths. Each load callback stores the ad in the shared rewardedAd field, updates isAdLoading and
 * isAdLoaded, and shows the ad. The reward callback then passes a duration to tiadd, and a
 * confirmation dialog follows. The guarded loaders share those three fields, so an ad that is
 * loaded or in flight on one path blocks the others. The 2-hour path also shares loadingDialog,
 * which cargaadss must create before that path's load callback dismisses it.
 */
package com.sellanex.vpn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sellanex.ultrasshservice.logger.MSYSTATES;

import java.util.Locale;

public class activity_rewards extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Single ad slot for every path. A loader stores the ad here, and it is set back to null only
     * when the ad is dismissed, fails to show, or a 2-hour or final 5-hour load fails.
     */
    private RewardedAd rewardedAd;
    /**
     * Set just before a request and cleared when a chain ends in success or in a failure handler
     * that resets it. The guarded loaders refuse to start while it is true.
     */
    private boolean isAdLoading = false;
    /**
     * Set on every successful load. Only the reward handlers clear it, and the 5-hour one does so
     * only while the tunnel is active. If an ad is dismissed without a reward, the flag stays true
     * and the guarded loaders do nothing.
     */
    private boolean isAdLoaded = false;
    private LinearLayout btn0reward, btn1reward, btn2reward, atras2, btn3reward, btnNOocultar, btn0ocultar;
    private TextView mTimerTextView2;
    /**
     * Remaining milliseconds from the latest btnTimer tick. updateBtnText reads it.
     */
    private long mTimeLeftBtn;

    private CountDownTimer mBtnCountDown;

    private MainActivity mainActivity;

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        // Loads the banner first, so its request is sent while the buttons are being wired.
        loadBannerAd();
        AdUtils44.showInterstitial44(this);
        mainActivity = new MainActivity();

        btn0reward = findViewById(R.id.btn0reward);
        btn1reward = findViewById(R.id.btn1reward);
        btn3reward = findViewById(R.id.btn3reward);
        btn2reward = findViewById(R.id.btn2reward);
        btn0ocultar = findViewById(R.id.btn0ocultar);
        btnNOocultar = findViewById(R.id.btnNOocultar);
        mTimerTextView2 = findViewById(R.id.mTimerTextView2);

        // 2-hour path. An ad already in the slot, from any loader, is shown at once with the
        // 2-hour callbacks and reward.
        btn1reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardedAd != null) {
                    showRewardedVideo2HORAS();
                } else {
                    // A load already in flight is not restarted. The loading view is still shown,
                    // because the pending callback dismisses loadingDialog.
                    if (!isAdLoading) {
                        loadRewardedAd2HORAS();
                    }
                    // Runs after the load call in the same click. The load completes
                    // asynchronously, so loadingDialog is assigned before the callback can
                    // dismiss it.
                    cargaadss();
                }
            }
        });

        // 5-hour path. It starts only when the active network uses a VPN transport.
        btn3reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarAnunciosREWARD1();
            }
        });

        // 1-hour path. It calls the loader directly with no loading dialog, and the ad is shown
        // from the load callback.
        btn2reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRewardedAd1HORAS();
            }
        });

        // Clicks on btn0reward have no effect.
        btn0reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        atras2 = findViewById(R.id.atras2);
        // Finishing the activity returns to whatever screen started it.
        atras2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


/////////////////anuncios 1HORA TIEMPO//////////////////////////////////////////////

    private static final String unx = new String(new byte[]{0x31});
    private static final String dox2 = new String(new byte[]{0x34});

    private AdView adView;
    private boolean isBannerLoaded = false;

    /**
     * Creates the banner AdView in code and adds it to adView_container2. The isBannerLoaded guard
     * stops a second call after a successful load from adding another view. A failed load leaves
     * the guard false, so a later call would build a new AdView.
     */
    private void loadBannerAd() {
        if (!isBannerLoaded) {
            adView = new AdView(this);
            adView.setAdUnitId(BaseADs.ADS_UNITID_BANNER_R);
            adView.setAdSize(AdSize.BANNER);

            FrameLayout adContainerView = findViewById(R.id.adView_container2);
            // The view is attached before the request is sent, so the ad renders in place when it
            // arrives.
            adContainerView.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    isBannerLoaded = true;
                }

                public void onAdFailedToLoad(int errorCode) {
                    isBannerLoaded = false;
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


    /**
     * Shared loading dialog. cargaadss replaces it on each call. The 2-hour load callbacks, the
     * 2-hour dismissal and the 2-hour reward dismiss it.
     */
    private AlertDialog loadingDialog;

    /**
     * Shows the modal loading view from the cargandoads layout. Touching outside does not close
     * it; only appButton2 or a 2-hour callback does.
     */
    private void cargaadss() {
        // Inflar el layout personalizado
        LayoutInflater inflater = (LayoutInflater) activity_rewards.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.cargandoads, null);

        // Crear MaterialAlertDialogBuilder con el layout personalizado
        MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(this);
        builder1.setView(customView);
        RelativeLayout closeButton = customView.findViewById(R.id.appButton2);
        // The lambda reads the field when it is clicked, so it dismisses whichever dialog
        // loadingDialog holds at that moment, not necessarily the one built in this call.
        closeButton.setOnClickListener(v -> {
            // Cerrar el diálogo
            loadingDialog.dismiss();
        });
        // Crear y mostrar el AlertDialog
        loadingDialog = builder1.create();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }


    /**
     * Confirmation dialog from the una_horas layout, shown after the 1-hour ad is dismissed. The
     * transparent window background lets the layout's own shape show, and only hadsButtonhoras
     * closes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void unahoras() {
        LayoutInflater inflater = (LayoutInflater) activity_rewards.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.una_horas, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(customView);
        LinearLayout closeButton = customView.findViewById(R.id.hadsButtonhoras);
        AlertDialog alert = builder1.create();
        alert.setCanceledOnTouchOutside(false);
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        alert.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Same pattern with the dos_horas layout, shown when the 2-hour ad is dismissed.
     */
    private void doshoras() {
        LayoutInflater inflater = (LayoutInflater) activity_rewards.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dos_horas, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(customView);
        LinearLayout closeButton = customView.findViewById(R.id.hadsButtonhoras);
        AlertDialog alert = builder1.create();
        alert.setCanceledOnTouchOutside(false);
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        alert.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Same pattern with the cin_horas layout, shown from the 5-hour reward handler while the
     * tunnel is active.
     */
    private void cinhoras() {
        LayoutInflater inflater = (LayoutInflater) activity_rewards.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.cin_horas, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(customView);
        LinearLayout closeButton = customView.findViewById(R.id.hadsButtonhoras);
        AlertDialog alert = builder1.create();
        alert.setCanceledOnTouchOutside(false);
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        alert.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Same pattern with the falloads layout, closed by appButton3.
     */
    private void falloads() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.falloads, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        LinearLayout warningButton = customView.findViewById(R.id.appButton3);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        alertDialog.show();

        warningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Makes one request and no fallback. On success it shows the ad at once. On failure it clears
     * isAdLoading so a later click can retry, and shows a toast.
     */
    public void loadRewardedAd1HORAS() {
        if (rewardedAd == null && !isAdLoading && !isAdLoaded) {
            isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID_1H",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                            isAdLoaded = true;
                            showRewardedVideo1HORAS();
                            // btn0ocultar is made visible on both outcomes, so the view is
                            // restored whether or not an ad arrived.
                            btn0ocultar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isAdLoading = false;
                            btn0ocultar.setVisibility(View.VISIBLE);
                            Toast.makeText(activity_rewards.this, "no hay anuncios disponibles", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Fallback chain REWARD_3, then REWARD_2, then REWARD_1. Each failure moves to the next unit
     * with the same request. Each success stores the ad, sets both flags and shows it with the
     * 1-hour callbacks. It sets no flags before its first request.
     */
    private void loadMediumPricedAd3(AdRequest adRequest) {
        RewardedAd.load(this, BaseADs.ADS_UNITID_REWARD_3,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo1HORAS();
                        btn0ocultar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadLowPricedAd3(adRequest);
                    }
                });
    }

    private void loadLowPricedAd3(AdRequest adRequest) {
        RewardedAd.load(this, BaseADs.ADS_UNITID_REWARD_2,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo1HORAS();
                        btn0ocultar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadLowPricedAd30(adRequest);
                    }
                });
    }

    /**
     * Last stage of the chain. Its failure handler only restores btn0ocultar and shows a toast.
     */
    private void loadLowPricedAd30(AdRequest adRequest) {
        RewardedAd.load(this, BaseADs.ADS_UNITID_REWARD_1,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo1HORAS();
                        btn0ocultar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        btn0ocultar.setVisibility(View.VISIBLE);
                        Toast.makeText(activity_rewards.this, "no hay anuncios disponibles", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The callback is attached before show so dismissal and show failure are both handled. On
     * dismissal the slot is cleared, so the next click loads a fresh ad instead of reusing a spent
     * one, and then the 1-hour confirmation dialog opens.
     */
    public void showRewardedVideo1HORAS() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Clears the slot so loaders are not blocked by rewardedAd. isAdLoaded is left as
                // it is.
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                AdUtils7.amexxx(activity_rewards.this);
                unahoras();
            }
        });

        if (rewardedAd != null) {
            rewardedAd.show(activity_rewards.this, rewardItem -> showRewardedVideo1HORASReward(rewardItem));
        }
    }

    /**
     * Adds the 1-hour duration, runs MainActivity's follow-up and save, and clears isAdLoaded so
     * the guarded loaders can run again.
     */
    private void showRewardedVideo1HORASReward(@NonNull RewardItem rewardItem) {
        Toast.makeText(activity_rewards.this, "Tiempo Renovado +1H", Toast.LENGTH_SHORT).show();
        // The cast applies to the first parsed value, so each later multiplication is done in long
        // arithmetic and cannot overflow int.
        tiadd((long) Integer.parseInt(unx) * Integer.parseInt("3600") * Integer.parseInt(mil2));
        MainActivity.fx900();
        MainActivity.gamesave(activity_rewards.this);
        isAdLoaded = false;
    }


private static final String mil2 = new String(new byte[]{0x31, 0x30, 0x30, 0x30});

    /**
     * Hands the duration to MainActivity.tiemset. If MainActivity.xunin is set, it stops the green
     * timer first, then passes this activity to AdUtils76.amexxx7, which restarts the timer only
     * for a MainActivity.
     */
    public void tiadd(long t) {
        MainActivity.tiemset(t);
        if (MainActivity.xunin) {
            MainActivity.stopGreenTimer();
        }
        AdUtils76.amexxx7(activity_rewards.this);
    }

    /**
     * Static helper that casts the activity so it can call goGreenTimer, an instance method, only
     * when the cast is valid.
     */
    public static class AdUtils76 {
        public static void amexxx7(Activity activity) {
            if (activity instanceof MainActivity) {
                MainActivity mainContext = (MainActivity) activity;
                mainContext.goGreenTimer();
            }
        }
    }

    /**
     * Static helper that calls MainActivity.gamesave only when the activity given is a
     * MainActivity.
     */
    public static class AdUtils7 {
        public static void amexxx(Activity activity) {
            if (activity instanceof MainActivity) {
                MainActivity.gamesave(activity);
            }
        }
    }

    public static class AdUtils44 {
        public static void showInterstitial44(Activity activity) {
        }
    }

///////////Anuncios 2 Horas ///////////////////////////////////////

    public void loadRewardedAd2HORAS() {
        // Same guard as the 1-hour loader. All three must be clear, or the call does nothing and
        // loadingDialog stays open until its close button is used.
        if (rewardedAd == null && !isAdLoading && !isAdLoaded) {
            isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Uses the REWARD_1 unit. On success the loading dialog is closed before show, so it
            // does not remain over the screen once the ad closes.
            RewardedAd.load(this,
                    BaseADs.ADS_UNITID_REWARD_1,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                            isAdLoaded = true;
                            loadingDialog.dismiss();
                            showRewardedVideo2HORAS();
                            btn0ocultar.setVisibility(View.VISIBLE);
                            // btnNOocultar holds the countdown view, so it is hidden and
                            // btn0ocultar shown until btnTimer runs.
                            btnNOocultar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // On failure the slot and the loading flag are both cleared, so the
                            // retry button in errorRewards can start a new load at once.
                            rewardedAd = null;
                            isAdLoading = false;
                            btn0ocultar.setVisibility(View.VISIBLE);
                            btnNOocultar.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                            errorRewards();
                        }
                    });
        }
    }

    /**
     * Fallback chain from the medium unit to the low one. Its success paths do not dismiss
     * loadingDialog; the 2-hour dismissal callback does.
     */
    private void loadMediumPricedAd2(AdRequest adRequest) {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID_2H_MEDIUM",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo2HORAS();
                        btn0ocultar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadLowPricedAd2(adRequest);
                    }
                });
    }

    private void loadLowPricedAd2(AdRequest adRequest) {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID_2H_LOW",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo2HORAS();
                        btn0ocultar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Last stage. It only restores btn0ocultar and shows a toast.
                        btn0ocultar.setVisibility(View.VISIBLE);
                        Toast.makeText(activity_rewards.this, "no hay anuncios disponibles", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * On dismissal: clear the slot, open the 2-hour confirmation, start the 10-second button
     * countdown, then close any loading dialog still showing.
     */
    public void showRewardedVideo2HORAS() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                AdUtils7.amexxx(activity_rewards.this);
                doshoras();
                btnTimer();
                loadingDialog.dismiss();
            }
        });

        if (rewardedAd != null) {
            rewardedAd.show(activity_rewards.this, rewardItem -> showRewardedVideo2HORASReward(rewardItem));
        }
    }

    private static final String tresmil2 = new String(new byte[]{0x34, 0x35, 0x30, 0x30});

    /**
     * Adds the 2-hour duration, asks for an app review, saves, and clears isAdLoaded so the
     * guarded loaders can run again.
     */
    private void showRewardedVideo2HORASReward(@NonNull RewardItem rewardItem) {
        Toast.makeText(activity_rewards.this, "Tiempo Renovado +2H", Toast.LENGTH_SHORT).show();
        // The 2L literal makes the arithmetic long. 3600 * 2L gives 7200L, which is then
        // multiplied by the parsed mil2 value without int overflow.
        tiadd(Integer.parseInt("3600") * 2L * Integer.parseInt(mil2));
        MainActivity.fx900();
        ReviewUtil.solicitarRevision(this);
        MainActivity.gamesave(activity_rewards.this);
        AdUtils7.amexxx(activity_rewards.this);
        isAdLoaded = false;
        loadingDialog.dismiss();
    }

////////////////////// ANUNCIOS DE 5 HORAS AD DE $ ///////////////////////////

    public void loadRewardedAd() {
        if (rewardedAd == null && !isAdLoading) {
            isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this,
                    BaseADs.ADS_UNITID_REWARD_1,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            isAdLoading = false;
                        }
                    });
        }
    }

    /**
     * Three-stage chain: the 5H unit, then medium, then low. isAdLoading stays true across the
     * stages and is cleared by a success or by the low stage's failure. Success shows the ad at
     * once, and no loading dialog is involved.
     */
    public void loadRewardedAd5HORAS() {
        if (rewardedAd == null && !isAdLoading && !isAdLoaded) {
            isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this,
                    "YOUR_REWARDED_AD_UNIT_ID_5H",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                            isAdLoaded = true;
                            showRewardedVideo5HORAS();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) { // medium
                            loadMediumPricedAd(adRequest);
                        }
                    });
        }
    }

    private void loadMediumPricedAd(AdRequest adRequest) {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID_5H_MEDIUM",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo5HORAS();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadLowPricedAd(adRequest);
                    }
                });
    }

    private void loadLowPricedAd(AdRequest adRequest) {
        RewardedAd.load(this,
                "YOUR_REWARDED_AD_UNIT_ID_5H_LOW",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isAdLoading = false;
                        isAdLoaded = true;
                        showRewardedVideo5HORAS();
                    }

                    // Final failure clears both the slot and the loading flag, so the 5-hour
                    // button can try again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) { // low
                        rewardedAd = null;
                        isAdLoading = false;
                        Toast.makeText(activity_rewards.this, "no hay anuncios disponibles", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Dismissal here only clears the slot. The confirmation dialog and the rest of the follow-up
     * come from the reward handler instead.
     */
    public void showRewardedVideo5HORAS() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
            }
        });

        if (rewardedAd != null) {
            rewardedAd.show(activity_rewards.this, rewardItem -> showRewardedVideo5HORASReward(rewardItem));
        }
    }

    private void showRewardedVideo5HORASReward(@NonNull RewardItem rewardItem) {
        Toast.makeText(activity_rewards.this, "Tiempo Renovado +5h", Toast.LENGTH_SHORT).show();
        // As in the 1-hour handler, the cast on the first factor makes the whole product long.
        tiadd((long) Integer.parseInt(dox2) * Integer.parseInt(tresmil2) * Integer.parseInt(mil2));
        // The follow-up steps, including clearing isAdLoaded, run while the tunnel is active,
        // which the 5-hour ad requires.
        if (MSYSTATES.isTunnelActive()) {
            MainActivity.fx900();
            ReviewUtil.solicitarRevision(this);
            AdUtils7.amexxx(activity_rewards.this);
            cinhoras();
            isAdLoaded = false;
        }
    }

    /**
     * Counts down 10000 ms in 1000 ms ticks. While it runs, btnNOocultar with its seconds text
     * replaces btn0ocultar, and onFinish swaps them back. Each call starts a new timer and stores
     * it in mBtnCountDown.
     */
    private void btnTimer() {
        mBtnCountDown = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimeLeftBtn = millisUntilFinished;
                btn0ocultar.setVisibility(View.GONE);
                btnNOocultar.setVisibility(View.VISIBLE);
                updateBtnText();
            }

            public void onFinish() {
                btn0ocultar.setVisibility(View.VISIBLE);
                btnNOocultar.setVisibility(View.GONE);
            }

        }.start();
    }

    private void updateBtnText() {
        // Whole seconds left, wrapped at 60. With a 10-second timer the modulo never changes the
        // value: 7400 ms gives 7 and shows "07".
        int seconds = (int) (mTimeLeftBtn / 1000) % 60;
        @SuppressLint("DefaultLocale") String timeLeftFormatted = String.format(Locale.getDefault(), "%02d", seconds);
        // A tick just under one second gives 0, which is not written, so the text keeps the last
        // shown value, such as "01", until onFinish hides the view.
        if (seconds > 0) {
            mTimerTextView2.setText(timeLeftFormatted);
        }
    }

    /**
     * Shows the banner only once it has loaded and the view exists.
     */
    private void showBannerAd() {
        if (isBannerLoaded) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideBannerAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }



    /**
     * Retry dialog for a failed 2-hour load. Its texts are set in code, and unlike the other
     * dialogs a touch outside closes it.
     */
    public void errorRewards() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.error_ads, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(customView);

        TextView mensajeTextView = customView.findViewById(R.id.tittle_noads);
        TextView mensajeTextView2 = customView.findViewById(R.id.txt_noads);
        RelativeLayout cerrarButton = customView.findViewById(R.id.close_noads);
        Button aceptarButton = customView.findViewById(R.id.btn_retry);

        mensajeTextView.setText("Anuncio no disponible");
        mensajeTextView2.setText("Intente de nuevo, si el problema persiste intente más tarde.");

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width is 80% of the screen, so a 1080-pixel-wide display gives 864 pixels. The
        // height follows the content.
        int width = (int) (displayMetrics.widthPixels * 0.8);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        cerrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        aceptarButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onClick(View view) {
                // The load is started before cargaadss, in the same click, so loadingDialog
                // exists when the load callback dismisses it.
                loadRewardedAd2HORAS();
                cargaadss();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    ///***///// Boton de Renovar Tiempo //////#######///////*******///////////

    private void mostrarAnuncios1() {
        loadRewardedAd5HORAS();
        btn0ocultar.setVisibility(View.GONE);
    }

    /**
     * Allows the 5-hour ad only when the active network reports a VPN transport. In every other
     * case it shows a toast asking the user to connect first.
     */
    private void mostrarAnunciosREWARD1() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = null;
            // getActiveNetwork needs API 23. On older versions network stays null, so the check
            // always falls through to the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                network = cm.getActiveNetwork();
            }
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    mostrarAnuncios1();
                    return;
                }
            }
        }
        // VPN no conectada, mostrar un mensaje
        Toast.makeText(this, "🔑 Conecta la VPN Primero..", Toast.LENGTH_SHORT).show();
    }
}
