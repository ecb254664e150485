/*
 * Runs the main screen of a tunnel client. It links a two-page pager (home and log list) to a
 * bottom navigation bar, a start/stop button, a server card and several dialogs, and it shows
 * banner and interstitial ads once ad consent has been gathered. Tunnel state reaches updateState,
 * which posts to the main-looper handler to redraw the button and status and to start the
 * countdown once connected. The countdown lives in static fields: tiemset adds time, goGreenTimer
 * runs a CountDownTimer that saves the remaining milliseconds on every tick, and MSY_SU restores
 * them on the first resume. updateConfig fetches data through UrlMSY, decrypts it with AESCrypt
 * and compares versions before writing it to the files directory.
 */
package com.sellanex.vpn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.sellanex.ultrasshservice.SocksHttpService;
import com.sellanex.ultrasshservice.config.Settings;
import com.sellanex.ultrasshservice.logger.ConnectionStatus;
import com.sellanex.ultrasshservice.logger.MSYSTATES;
import com.sellanex.ultrasshservice.tunnel.TunnelManagerHelper;
import com.sellanex.ultrasshservice.tunnel.TunnelUtils;
import com.sellanex.ultrasshservice.util.SegurityPro;
import com.sellanex.vpn.activities.BaseActivity;
import com.sellanex.vpn.activities.ConfigGeralActivity;
import com.sellanex.vpn.adapter.LogsAdapter;
import com.sellanex.vpn.adapter.PageAdapter;
import com.sellanex.vpn.proxyserver.ui.ProxySettings;
import com.sellanex.vpn.servers.ServersActivity;
import com.sellanex.vpn.util.AESCrypt;
import com.sellanex.vpn.util.Utils;
import com.sellanex.vpn.util.sha1;
import com.sellanex.vpn.util.sha256;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Acts as the tunnel state listener and as the one click listener for the starter button and
 * toolbar icons; onClick picks the action by view id.
 */
@SuppressLint("")
public class MainActivity extends BaseActivity
		implements MSYSTATES.StateListener, View.OnClickListener {
    /**
     * Fetched as a singleton in onCreate; its canRequestAds answer decides whether
     * initializeMobileAdsSdk runs.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
	private static final String NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS";
	private static final String UPDATE_VIEWS = "MainUpdate";
	/**
	 * Built from byte literals; startTimerIfNeeded parses this and the next constant as longs and
	 * multiplies them to get the first time allowance in milliseconds.
	 */
	private static final String quiniento = new String(new byte[]{0x35, 0x30, 0x30});
	private static final String mil = new String(new byte[]{0x31, 0x30, 0x30, 0x30});
	private static final String TAG = "MainActivity";
	/**
	 * Request code for the VPN permission screen; launchVPN also passes it straight to
	 * onActivityResult when permission is already held.
	 */
	public static final int START_VPN_PROFILE = 70;
	private static final int PERMISSION_REQUEST_CODE = 1;
	private ImageView serverimage, starterButton;
	private TextView servername, serverinfo, statusView;
	private FrameLayout adContainerView;
	private LinearLayout serverlayout;

    /**
     * Delay in milliseconds between reposts of mRunnable.
     */
    private final int mInterval = 1900;
	/**
	 * Set by MSY_SU, so the saved time is restored only on the first onResume of each instance.
	 */
	private boolean mTimerEnabled;
	/**
	 * Recreated in every onResume and cancelled in onPause; each run posts an empty task to the UI
	 * thread once a second.
	 */
	private Timer MSY;
	private AlertDialog socialDialog;
	/**
	 * True while a countdown is running. Static code checks it so that a second CountDownTimer is
	 * not started and a timer that never started is not cancelled.
	 */
	public static boolean xunin;
	private PassMSY config;
	/**
	 * Parsed as a long and used by MSY_SU as the default when no saved time exists.
	 */
	public static final String controlmsy = new String(new byte[]{0x30});
	private Settings mConfig;
	/**
	 * Static so that cou and fx900 can reach the activity through this view's context; both need
	 * initViews to have run.
	 */
	@SuppressLint("StaticFieldLeak")
	private static TextView mTextViewCountDown;
	/**
	 * Zero means no allowance has been granted yet; startTimerIfNeeded grants the first one in
	 * that case, and onFinish resets the value to zero.
	 */
	private static long totalTimeMillis;
	/**
	 * Remaining time in milliseconds. Each tick sets it, gamesave stores it and tiemset adds to
	 * it.
	 */
	private static long mTimeLeftInMillis;
	/**
	 * Null until goGreenTimer first runs, so stopGreenTimer may only be reached while xunin is
	 * true.
	 */
	private static CountDownTimer mCountDownTimer;
	/**
	 * goGreenTimer sets this to true; nothing in this class sets it back.
	 */
	public static boolean mConnected;
	/**
	 * Request code compared in onActivityResult; it is a mutable static.
	 */
	public static int PICK_FILE = 1;
    private AdView adView;
	/**
	 * Set by the listener in loadBannerAd; showBannerAd reveals the banner only once this is true.
	 */
	private boolean isBannerLoaded = false;
	/**
	 * Holds at most one loaded interstitial; it is cleared when the ad is dismissed or fails to
	 * show, so showInters then starts a new load.
	 */
	private InterstitialAd interstitialAd;
	private ConsentInformation consentInformation;
	/**
	 * Replaced in onCreate by a handler bound to the main looper before any work is posted, so all
	 * later posts run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Reposts itself every mInterval milliseconds and does nothing else; onDestroy removes it.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, mInterval);
		}
	};
	/**
	 * getAndSet makes initializeMobileAdsSdk initialize the SDK at most once, even though both the
	 * consent callback and onCreate call it.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	/**
	 * Guards loadInterstitialAd against starting a second load while one is pending; both load
	 * callbacks clear it.
	 */
	private boolean isInterstitialLoading = false;
	/**
	 * Loads the consent form and shows it only while consent is still REQUIRED. After the form is
	 * dismissed the method calls itself, so the form comes back until the status changes. Load
	 * failures are ignored.
	 */
	public void loadForm() {
		UserMessagingPlatform.loadConsentForm(
				this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(MainActivity.this,
									e -> {
										consentInformation.getConsentStatus();
										loadForm();
									});
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {

					}
				});
	}
	private void initializeMobileAdsSdk() {
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		MobileAds.initialize(this, initializationStatus -> {
		});
	}
    
	/**
	 * Binds every view and listener, starts the consent requests and loads the adaptive banner.
	 * config must be created here before updateConfig and before onCreate calls setMainView.
	 * mTextViewCountDown is assigned first so that the static countdown helpers have a view.
	 */
	private void initViews() {
		mTextViewCountDown = findViewById(R.id.timerTextView);
		final BottomNavigationView navigationView = findViewById(R.id.navigation);
		PageAdapter pageAdapter = new PageAdapter(this);

		final ViewPager pager = findViewById(R.id.viewPager);
		pager.setAdapter(pageAdapter);
		pager.setOffscreenPageLimit(2);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Page 0 checks the home item and every other page checks the log item, so the bar
				// follows the swipe as it happens.
				MenuItem menuItem = navigationView.getMenu().
						findItem(position == 0 ? R.id.homeMenu:R.id.logMenu);
				menuItem.setChecked(true);
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		navigationView.setOnItemSelectedListener(menuItem -> {
			int item = menuItem.getItemId();
			// Reverse of the pager mapping: the home item goes to page 0 and any other item goes
			// to page 1.
			pager.setCurrentItem(item == R.id.homeMenu?0 : 1);
			return true;
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			LogsAdapter adapter = new LogsAdapter(linearLayoutManager, this);
			RecyclerView recyclerView = findViewById(R.id.recyclerLog);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(adapter);

		// Notification permission is requested at runtime only from API 33 and only when it is not
		// already granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
				checkSelfPermission(NOTIFICATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{NOTIFICATION_PERMISSION}, PERMISSION_REQUEST_CODE);
		}
		config = new PassMSY(this);
		starterButton = findViewById(R.id.activity_starterButtonMain);
		starterButton.setOnClickListener(this);
		// Default settings are written before updateConfig and the server card read them.
		Settings.setDefaultConfig(this);
		updateConfig(true);
		ImageView socialButton = findViewById(R.id.imgSettingsmeta);
		socialButton.setOnClickListener(view -> {
			showSocialDialog();
			showInters();
		});
		statusView = findViewById(R.id.statu);
		serverlayout = findViewById(R.id.layout_mainservers);
		serverlayout.setOnClickListener(view -> {
			startActivity(new Intent(this, ServersActivity.class));
			showInters();
		});
		serverimage = findViewById(R.id.imagemainlayout);
		servername = findViewById(R.id.nombremainlayout);
		serverinfo = findViewById(R.id.infomainlayout);
		MobileAds.initialize(this);
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// The first request's callbacks are empty; the second one loads the form only when the
		// updated info says a form is available.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
				},
				requestConsentError -> {
				});
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					if (consentInformation.isConsentFormAvailable()) {
						loadForm();
					}
				},
				requestConsentError -> {
				});
		findViewById(R.id.clearLog).setOnClickListener(this);
		findViewById(R.id.imgUpdate).setOnClickListener(this);
		findViewById(R.id.imgSettings).setOnClickListener(this);
		findViewById(R.id.hostshare).setOnClickListener(this);
		findViewById(R.id.msytimes).setOnClickListener(this);
		findViewById(R.id.delete_data).setOnClickListener(this);
		ImageView shareimage = findViewById(R.id.sharedapp);
		shareimage.setOnClickListener(view -> shareApplication());
		adContainerView = findViewById(R.id.ad_view_container);
		// The banner goes into the container before it is sized; getAdSize reads the container
		// width, which may still be zero before layout.
		AdView bannerView = new AdView(this);
		adContainerView.addView(bannerView);
        
		bannerView.setAdUnitId(BaseADs.ADS_UNITID_BANNER_R);
		bannerView.setAdSize(getAdSize());

		Bundle extras = new Bundle();
		// Network extra that asks the AdMob adapter to show the banner as collapsible, anchored at
		// the bottom.
		extras.putString("collapsible", "bottom");	

		AdRequest adRequest =
				new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
		bannerView.loadAd(adRequest);
	}

	/**
	 * Shows a confirmation dialog. Its exit button runs the shell command "pm clear" on this app's
	 * own package, which wipes the app's data; any exception is only printed.
	 */
	private void borrasDatos() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(R.layout.borar_datos, null);
		builder.setView(dialogView);
		AlertDialog dialog = builder.create();

		TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
		messageTextView.setTextColor(Color.BLACK);

		Button btnMinimize = dialogView.findViewById(R.id.btn_minimize);
		btnMinimize.setOnClickListener(v -> dialog.dismiss());

		Button btnExit = dialogView.findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(v -> {
			try {
				// Obtener el ID del paquete de la aplicación
				String packageName = getApplicationContext().getPackageName();
				// Ejecutar el comando pm clear para borrar los datos
				Runtime.getRuntime().exec("pm clear " + packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		dialog.show();
	}

	/**
	 * Supplies the preference key shared by gamesave and MSY_SU; both must use the same key for
	 * the saved time to be read back.
	 */
	private static String encryptMSY() {
		return new String(new byte[]{});
	}

	private void doUpdateLayout() {
		setStarterButton(starterButton);
	}

	/**
	 * Turns the container width, or the screen width when the container has not been laid out yet,
	 * into dp for an anchored adaptive banner. Example: 1080 px at density 2.75 gives 392 dp.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;
		float adWidthPixels = adContainerView.getWidth();
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}

		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	/**
	 * Cancels only when a countdown is running, which keeps stopGreenTimer away from a null timer.
	 */
	static void stopTimerIfRunning() {
		if (xunin) {
			stopGreenTimer();
		}
	}

	/**
	 * Splits mTimeLeftInMillis into days, hours, minutes and seconds by subtracting each unit in
	 * turn, then writes the four numbers with no separator. Example: 90,061,000 ms gives 1 day,
	 * then 3,661,000 ms gives 1 hour, 61,000 ms gives 1 minute and 1,000 ms gives 1 second, shown
	 * as "1111".
	 */
	public static void cou() {
		long dias = TimeUnit.MILLISECONDS.toDays(mTimeLeftInMillis);
		long remainingMillis = mTimeLeftInMillis - TimeUnit.DAYS.toMillis(dias);
		long horas = TimeUnit.MILLISECONDS.toHours(remainingMillis);
		remainingMillis -= TimeUnit.HOURS.toMillis(horas);
		long minutos = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
		remainingMillis -= TimeUnit.MINUTES.toMillis(minutos);
		long segundos = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);

		String timeLeftText = dias + "" + horas + "" + minutos + "" + segundos + "";
		mTextViewCountDown.setText(timeLeftText);
		// Strictly greater than one, so stopApp runs only once the remaining time holds two or
		// more whole days; the cast assumes the countdown view belongs to a MainActivity.
		if (dias > 1){
			((MainActivity) mTextViewCountDown.getContext()).stopApp();

		}

	}

	private void hideBannerAd() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads an interstitial for the BaseADs.ADS_UNITID_INTER_1 unit without checking or setting
	 * the loading flag first, though its callbacks clear the flag.
	 */
	private void loadInterstitialAdWithID(String adUnitId) {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, BaseADs.ADS_UNITID_INTER_1, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						MainActivity.this.interstitialAd = ad;
						ad.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								MainActivity.this.interstitialAd = null;
								// Loading again after dismissal keeps an ad ready for the next
								// showInters call.
								loadInterstitialAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
								Log.d(TAG, "Ad failed to show: " + adError.getMessage());
								MainActivity.this.interstitialAd = null;
							}

							@Override
							public void onAdShowedFullScreenContent() {
							}
						});
						isInterstitialLoading = false;
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.d(TAG, "Ad failed to load: " + loadAdError.getMessage());
						isInterstitialLoading = false;
					}
				});
	}

	/**
	 * Starts a load only when no ad is held and none is pending. The load callback stores the ad,
	 * and the show callbacks clear it again so that the next call can load.
	 */
	public void loadInterstitialAd() {
		if (interstitialAd == null && !isInterstitialLoading) {
			isInterstitialLoading = true;
			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this, BaseADs.ADS_UNITID_INTER_1, adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd ad) {
							MainActivity.this.interstitialAd = ad;
							ad.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									MainActivity.this.interstitialAd = null;
									loadInterstitialAd();
								}

								@Override
								public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
									Log.d(TAG, "Ad failed to show: " + adError.getMessage());
									MainActivity.this.interstitialAd = null;
								}

								@Override
								public void onAdShowedFullScreenContent() {
								}
							});
							isInterstitialLoading = false; // Se termina la carga
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							Log.d(TAG, "Ad failed to load: " + loadAdError.getMessage());
							isInterstitialLoading = false; // Se termina la carga en caso de error
						}
					});
		}
	}
	/**
	 * Adds a second, fixed-size banner to the same container, but only when no banner has loaded
	 * yet.
	 */
	private void loadBannerAd() {
		if (!isBannerLoaded) {
			adView = new AdView(this);
			adView.setAdUnitId(BaseADs.ADS_UNITID_BANNER_M);
			adView.setAdSize(AdSize.BANNER);
			FrameLayout adContainer = findViewById(R.id.ad_view_container);
			adContainer.addView(adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					isBannerLoaded = true; // Se marca como cargado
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
	 * Compares the "Version" field of the decrypted JSON with the local version through
	 * config.versionCompare; any parse error counts as not newer.
	 */
	private boolean isNewVersion(String newdata) {
		try {
			String localVersionName = config.getVersion();
			JSONObject jsonDataRemote = new JSONObject(newdata);
			String remoteVersionName = jsonDataRemote.getString("Version");
			if (config.versionCompare(remoteVersionName, localVersionName)) {
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}


	/**
	 * VpnService.prepare returns null when permission is already held. In that case the method
	 * calls onActivityResult with RESULT_OK itself, so both paths reach the same start code.
	 */
	private void launchVPN() {
		Intent intent = VpnService.prepare(this);
		if (intent != null) {
			MSYSTATES.updateStateString("USER_VPN_PERMISSION", "",
					R.string.state_user_vpn_permission,
					ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
			try {
				startActivityForResult(intent, START_VPN_PROFILE);
			} catch (ActivityNotFoundException ane) {
				MSYSTATES.logError(R.string.no_vpn_support_image);
			}
		} else {
			onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
		}
	}
    
	/**
	 * The close button reads the socialDialog field at click time, which is why the field is
	 * assigned before show.
	 */
	private void showSocialDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.socialmedia, null);
		MaterialAlertDialogBuilder alertDialogBuilderUserInput = new MaterialAlertDialogBuilder(this);
		alertDialogBuilderUserInput.setView(view);
		RelativeLayout close = view.findViewById(R.id.appButton2);
		close.setOnClickListener(v -> socialDialog.dismiss());
		socialDialog = alertDialogBuilderUserInput.create();
		socialDialog.setCanceledOnTouchOutside(false);
		socialDialog.show();
	}
	/**
	 * Starts a fresh task for the launcher activity, then ends the process with status 0 so that
	 * the app comes back up as a new process.
	 */
	private void restart_app(){
		Context context = OpenAPP.getApp();
		Intent mStartActivity = Intent.makeRestartActivityTask(context.getPackageManager().
				getLaunchIntentForPackage(context.getPackageName()).getComponent());
		context.startActivity(mStartActivity);
		Runtime.getRuntime().exit(0);
	}
	/**
	 * Opens the system chooser with a plain-text message holding the store link.
	 */
	private void shareApplication() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		String shareText = "Descarga esta increíble aplicación: " +
				"https://play.google.com/store/apps/details?id=com.sellanex.vpn";

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Speed Tunnel VPN");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		startActivity(Intent.createChooser(sendIntent, "Compartir usando"));
	}

	private void showBannerAd() {
		if (isBannerLoaded && adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Minimize sends a HOME intent and leaves the activity alive; exit hands off to Utils.exitAll.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog, null);
		builder.setView(dialogView);

		TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
		messageTextView.setTextColor(Color.BLACK);
		Button btnMinimize = dialogView.findViewById(R.id.btn_minimize);
		btnMinimize.setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});

		Button btnExit = dialogView.findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(v -> {
			Utils.exitAll(this);
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * When no ad is ready this call only starts a load, so the first tap may show nothing.
	 */
	public void showInters() {
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			loadInterstitialAd();
		}
	}

	/**
	 * Stops the tunnel if it is active. Otherwise it loads the current server array into the GEN
	 * singleton and then asks for VPN permission.
	 */
	public void startOrStopTunnel(Activity activity) {
		if (MSYSTATES.isTunnelActive()) {
			TunnelManagerHelper.stopSocksHttp(activity);
		} else {
			ServersActivity.ServersViewHolder.GEN.getInstance().loadServer(config.getServersArray());
			launchVPN();
		}

	}

	/**
	 * Sends the service's stop action over the local broadcast manager and tells the user the time
	 * limit was reached.
	 */
	public void stopApp() {
		Intent stopIntent = new Intent(SocksHttpService.TUNNEL_SSH_STOP_SERVICE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(stopIntent);
		Toast.makeText(this, "Ha superado el limite de tiempo", Toast.LENGTH_LONG).show();
	}

	/**
	 * Redraws the server card when UPDATE_VIEWS arrives. It is registered in onCreate and
	 * unregistered in onDestroy, so broadcasts sent outside that span are lost.
	 */
	private final BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) return;
			if (action.equals(UPDATE_VIEWS))setMainView();
			}
	};

	public static class loadReward{
		public static void loadRewarded(Activity activity){
		}
	}

	/**
	 * Static so that other screens can ask this activity to redraw its server card, for example
	 * after a server is picked.
	 */
	public static void updateMainViews(Context context) {
		Intent updateIntent = new Intent(UPDATE_VIEWS);
		LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
	}
	/**
	 * The work runs on the handler's thread, where doUpdateLayout covers the connecting and
	 * disconnected states. This block covers the connected state: it sets the on image, disables
	 * the server picker, requests a review and starts the countdown.
	 */
	@Override
	public void updateState(String state, String logmsg, int localizedResId,
	                        ConnectionStatus level, Intent intent) {	mHandler.post(() -> {doUpdateLayout();
			if (MSYSTATES.isTunnelActive() && level.equals(ConnectionStatus.LEVEL_CONNECTED)) {
				starterButton.setBackgroundDrawable(getDrawable(R.drawable.on));
				statusView.setTextColor(Color.parseColor("#2E7D32"));
				ReviewUtil.solicitarRevision(this);
				statusView.setText("CONECTADO");
				serverlayout.setEnabled(false);
				startTimerIfNeeded();
			}
		});
	}
	/**
	 * Grants the first allowance only when none is held, then starts the countdown unless one is
	 * already running.
	 */
	public void startTimerIfNeeded() {
		if (totalTimeMillis == 0) {
			tiemset(Long.parseLong(quiniento) * Long.parseLong(mil));
		}
		if (!xunin) {
			goGreenTimer();
		}
	}
	/**
	 * Adds the amount, taken as milliseconds, to the remaining time and makes that sum both the
	 * total and the remaining time. Example: 60,000 left plus 120,000 gives 180,000 for both.
	 */
	static void tiemset(long dias) {
		totalTimeMillis = mTimeLeftInMillis + dias;
		mTimeLeftInMillis = totalTimeMillis;
		cou();
	}

	/** Sets the countdown going again, with the new time, while the tunnel is connected. */
	public static void fx900() {
		// Restarts only when the last state label is the connected one and no countdown is
		// running; the cast assumes the countdown view belongs to a MainActivity.
		if ("CONECTADO".equals(MSYSTATES.getLastState()) && !xunin) {
			((MainActivity) mTextViewCountDown.getContext()).goGreenTimer();
		}
	}

	/**
	 * Clearing xunin lets the next goGreenTimer call create a new timer.
	 */
	public static void stopGreenTimer() {
		mCountDownTimer.cancel();
		xunin = false;
	}

	/**
	 * Called on every tick. apply() writes in the background, so the remaining time outlives a
	 * restart.
	 */
	public static void gamesave(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(new String(new byte[]{}),
                MODE_PRIVATE).edit();
		editor.putLong(encryptMSY(), mTimeLeftInMillis);
		editor.apply();
	}

	/**
	 * The UrlMSY response is checked for the error marker and then decrypted with PassMSY.contra.
	 * When the version is newer, the data is saved and the changelog dialog follows. The silent
	 * flag only suppresses the search, no-update and failure messages; the update toast still
	 * shows.
	 */
	private void updateConfig(boolean silent) {
		if (!silent) {
			Toast.makeText(this, "Buscando actualizacion", Toast.LENGTH_SHORT).show();
		}
		new UrlMSY(data -> {
			try {
				if (!data.contains("Error al obtener datos") ) {
                      String newdata = AESCrypt.decrypt(PassMSY.contra, data);
					if (isNewVersion(newdata)) {
						File filesDir = new File(getFilesDir(), "kr.png");
						OutputStream outputStream = null;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							outputStream = Files.newOutputStream(filesDir.toPath());
						}
						// Writes the response as it arrived, still encrypted, and not the
						// decrypted text.
						outputStream.write(data.getBytes());
						outputStream.flush();
						outputStream.close();
						// Waits one second before opening the changelog dialog.
						new Handler().postDelayed(() -> Changelogs(), 1000);
						showUpdatedToast();
					} else if (!silent) {
						new Handler().postDelayed(() -> noteUpdate(), 3000);
					}
				} else if (data.contains("Error al obtener datos") && !silent) {
					Toast.makeText(this, "No se pudo buscar la actualización", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				if (!silent) {
					Toast.makeText(this, "No se pudo buscar la actualización", Toast.LENGTH_LONG).show();
				}
			}
		}).start();
	}
	/**
	 * Cannot be cancelled; its only button restarts the app.
	 */
	public void Changelogs() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.notif, null);
		MaterialAlertDialogBuilder alertDialogBuilderUserInput = new MaterialAlertDialogBuilder(this);
		alertDialogBuilderUserInput.setView(dialogView);
		TextView textview = dialogView.findViewById(R.id.notiftext1);
		TextView textNote = dialogView.findViewById(R.id.confimsg);
		RelativeLayout appButton = dialogView.findViewById(R.id.appButton1);
		textview.setText("Nota de la actualizacion");
		textNote.setText(config.getNote());
		TextView textViewVersion = dialogView.findViewById(R.id.config_v);
		String currentVersionName = config.getVersion();
		textViewVersion.setText(currentVersionName);
		Dialog alertDialogAndroid = alertDialogBuilderUserInput.create();
		alertDialogAndroid.setCanceledOnTouchOutside(false);
		alertDialogAndroid.setCancelable(false);
		alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialogAndroid.getWindow().setGravity(Gravity.CENTER);
		// Dialog width is 80% of the screen width: 1080 px gives 864 px.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		alertDialogAndroid.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		appButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restart_app();
			}
		});
		alertDialogAndroid.show();
	}

	/**
	 * Uses the same layout as Changelogs but can be cancelled, and its button only dismisses it.
	 */
	public void noteUpdate() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.notif, null);
        MaterialAlertDialogBuilder alertDialogBuilderUserInput = new MaterialAlertDialogBuilder(this);
        alertDialogBuilderUserInput.setView(dialogView);
		TextView textview = dialogView.findViewById(R.id.notiftext1);
		TextView textNote = dialogView.findViewById(R.id.confimsg);

		RelativeLayout appButton = dialogView.findViewById(R.id.appButton1);
		textview.setText("Nota de la actualizacion");
		textNote.setText(config.getNote());
		TextView textViewVersion = dialogView.findViewById(R.id.config_v);
		String currentVersionName = config.getVersion();
		textViewVersion.setText(currentVersionName);
		AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
		alertDialogAndroid.setCanceledOnTouchOutside(true);
		alertDialogAndroid.setCancelable(true);
		alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialogAndroid.getWindow().setGravity(Gravity.CENTER);
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		alertDialogAndroid.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		appButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialogAndroid.dismiss();
			}
		});
		alertDialogAndroid.show();


	}
	/**
	 * For PICK_FILE the code opens Config.json with default options, which truncates it, then
	 * closes it. For the VPN request it starts the tunnel only when the network is online.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_FILE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					File filesDir = new File(getFilesDir(), "Config.json");
					OutputStream outputStream = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						outputStream = Files.newOutputStream(filesDir.toPath());
					}
					outputStream.flush();
					outputStream.close();
				}catch (Exception e){ }
			}


		}
		if (requestCode == START_VPN_PROFILE) {
			if (resultCode == Activity.RESULT_OK) {
				if(!TunnelUtils.isNetworkOnline(this)) {
					Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
				}else{
					TunnelManagerHelper.startSocksHttp(this);}
			}
		}
	}
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	public void showUpdatedToast() {
		Toast.makeText(this, "Servidores Actualizados Con Exito", Toast.LENGTH_LONG).show();}

	public void showLatestVersionToast() {
		Toast.makeText(this, "Estas en la ultima version ", Toast.LENGTH_LONG).show();}

	/**
	 * Resource ids are not compile-time constants in every build setup, which is why the lint
	 * warning is suppressed for this switch.
	 */
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.activity_starterButtonMain:
				startOrStopTunnel(this);
				break;
			case R.id.clearLog:
				MSYSTATES.clearLog();
				break;
			case R.id.imgUpdate:
				updateConfig(false);
				break;
			case R.id.imgSettings:
				intent = new Intent(this, ConfigGeralActivity.class);
				startActivity(intent);
				break;
			case R.id.hostshare:
				showInters();
				intent = new Intent(this, ProxySettings.class);
				startActivity(intent);
				break;
			case R.id.msytimes:
				showInters();
				intent = new Intent(this, activity_rewards.class);
				startActivity(intent);
				break;
			case R.id.delete_data:
				borrasDatos();

				break;
		}

	}


	/**
	 * Checks for updates silently on every resume and restores the saved time once. It also
	 * registers the state listener, which onPause removes, so updateState fires only while the
	 * screen is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateConfig(true);

		if (adView != null) {
			adView.resume();
		}
		// MSY_SU runs only before mTimerEnabled is set, so later resumes keep the countdown that
		// is already in memory.
		if (!mTimerEnabled)
			MSY_SU();
		MSY = new Timer();
		MSY.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> {
				});
			}
		}, 0, 1000);
		MSYSTATES.addStateListener(this);
	}
    
	/**
	 * Cancels the per-resume Timer and removes the state listener; without this each resume would
	 * add another timer and listener.
	 */
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		MSY.cancel();
		MSYSTATES.removeStateListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mActivityReceiver);
		mHandler.removeCallbacks(mRunnable);
	}
    
	/**
	 * Order matters: the layout is set before any findViewById, and mHandler is replaced with a
	 * main-looper handler before initViews and the first post. setMainView runs after initViews so
	 * that config and the card views exist.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main_drawer);

		sha1.UDPMSY();
		MobileAds.initialize(this, initializationStatus -> {});
		googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
		googleMobileAdsConsentManager.gatherConsent(
				this,
				consentError -> {
					if (consentError != null) {
						// Consent not obtained in current session.
						Log.w(TAG, String.format("", consentError.getErrorCode(), consentError.getMessage()));
					}
					if (googleMobileAdsConsentManager.canRequestAds()) {
						initializeMobileAdsSdk();
					}
					if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) invalidateOptionsMenu();
				});
		if (googleMobileAdsConsentManager.canRequestAds()) {
			initializeMobileAdsSdk();
		}
		MobileAds.initialize(this, initializationStatus -> {});
		// Log the Mobile Ads SDK version.
		Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
		mHandler = new Handler(Looper.getMainLooper());
		mConfig = new Settings(this);
		// Lifts the thread policy so that disk and network calls made on the main thread are not
		// flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Every uncaught exception in the process now goes to ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MainActivity.this));
		initViews();
		SegurityPro.MSYSECURITY();
		sha256.MSY256();
		mHandler.postDelayed(mRunnable, mInterval);

		// Register mActivityReceiver to receive messages.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_VIEWS);
		LocalBroadcastManager.getInstance(this).registerReceiver(mActivityReceiver, intentFilter);
		setMainView();
		ServersActivity.ServersViewHolder.GEN.getInstance().init(this, mConfig.getPrefsPrivate(), false);
	}
    
 
	/**
	 * Index of the last chosen server, or 0 when none is stored.
	 */
	private int mainposition() {
		return mConfig.getPrefsPrivate()
				.getInt("LastSelectedServer", 0);
	}
	/**
	 * Fills the server card from the entry at the stored index. An index out of range, a missing
	 * key or a missing flag asset leaves the card as it was.
	 */
	public void setMainView() {
		try {
			int serverPosition = mainposition();
			JSONArray serversArray = config.getServersArray();
			JSONObject defaultServer = serversArray.getJSONObject(serverPosition);

			String name = defaultServer.getString("Name");
			String info = defaultServer.getString("Info");

			servername.setText(name);
			serverinfo.setText(info);

			String countryName = defaultServer.getString("Flag");
			setImagen(serverimage, countryName);} catch (Exception ignored) {}
	}
	/**
	 * The flag is read from the asset path flags/<code>.png, and try-with-resources closes the
	 * stream even when decoding fails.
	 */
	public void setImagen(ImageView imageView, String countryCode) throws IOException {
		try (InputStream inputStream = getAssets().open("flags/" + countryCode + ".png")) {
			Drawable flagDrawable = Drawable.createFromStream(inputStream, countryCode + ".png");
			imageView.setImageDrawable(flagDrawable);
		}
	}

	/**
	 * Handles only the connecting and disconnected labels; any other state leaves the button and
	 * status unchanged. Both handled states stop a running countdown.
	 */
	@SuppressLint("UseCompatLoadingForDrawables")
	public void setStarterButton(ImageView button) {
		String lastState = MSYSTATES.getLastState();
		if (button != null) {
			if ("INICIANDO".equals(lastState)) {
				stopTimerIfRunning();
				showInters();
				statusView.setTextColor(Color.parseColor("#EF6C00"));
				serverlayout.setEnabled(false);
				statusView.setText("CONECTANDO");
				button.setBackgroundDrawable(getDrawable(R.drawable.m2));
			} else if ("DESCONECTADO".equals(lastState)) {
				stopTimerIfRunning();
				statusView.setText("DESCONECTADO");
				button.setBackgroundDrawable(getDrawable(R.drawable.off));
				statusView.setTextColor(Color.parseColor("#C62828"));
				serverlayout.setEnabled(true);
			}
		}
	}

	/**
	 * Setting the remaining time to zero first makes tiemset replace it with the saved value
	 * instead of adding to it. The countdown starts here only when the last state label is empty.
	 */
	public void MSY_SU() {
		SharedPreferences prefs = getSharedPreferences(new String(new byte[]{}),MODE_PRIVATE);
		mTimeLeftInMillis = 0;
		tiemset(prefs.getLong(encryptMSY(), Long.parseLong(controlmsy)));
		if ("".equals(MSYSTATES.getLastState())) {
			if (!xunin) {
				goGreenTimer();}}
		mTimerEnabled = true;
	}

	/**
	 * Counts down from mTimeLeftInMillis with one-second ticks; each tick saves and redraws. When
	 * the time runs out, the total is reset and the tunnel is told to stop. No earlier timer is
	 * cancelled here, so callers check xunin first.
	 */
	public void goGreenTimer() {
		mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {

			@Override
			public void onFinish() {
				xunin = false;
				stopGreenTimer();
				totalTimeMillis = 0;
                Intent stopSocks = new Intent(SocksHttpService.TUNNEL_SSH_STOP_SERVICE);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(stopSocks);
				Toast.makeText(MainActivity.this, "Tu tiempo expiro", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				mTimeLeftInMillis = millisUntilFinished;
				gamesave(MainActivity.this);
				cou();
			}
		}.start();
		xunin = true;
		mConnected = true;
	}


}
