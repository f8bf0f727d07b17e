/*
 * Main screen where the user picks one of three training courses and a minutes mode, sees a grid
 * of preview images for the chosen course, and opens TrainingActivity at a chosen train. Startup
 * counts each course's raw video resources into Settings, builds asset preview URIs from those
 * counts and feeds them to a grid adapter that reads the imageUrls array live. It then asks the
 * Google consent SDK where the user is, runs the Consent dialog flow when needed and loads ads
 * only if IsAdsHidden allows them. Radio buttons write the course and minutes mode to Settings,
 * and starting a training stores a 1-based train number before switching activities.
 */
package com.zentenia.app_fitness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import best.butt.fitness.bestphotoapps.R;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quadalor.lib.ExceptionHandler;
import com.quadalor.lib.MarketingHelper;
import com.quadalor.lib.Settings;
import com.zentenia.ad.Banner;
import com.zentenia.core.TypefaceManager;
import com.zentenia.core.Utils;

public class MainActivity extends Activity {

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final class Dialogs {
		private static final int RATE = 1;
	}

	public static final String	REMOVE_ADS_PUCHASE_ID						= "remove_ads";

	private ImageLoader			imageLoader;
	private DisplayImageOptions	options;

	private GridView			gridView;
	private ImagePagerAdapter	imagePagerAdapter;
	public String[]				imageUrls;

	private ImageView			btnStartTraining;
	private RadioButton			rbTraining1, rbTraining2, rbTraining3, rbMin5, rbMin8, rbMin10;
	private TextView			tvMin5, tvMin8, tvMin10;
	private View btnWithdrawConsent;
	private View btnPrivacyPolicy;

	/**
	 * Static, so all instances share it, and each onCreate replaces it; rate and onCreateDialog
	 * null-check it before use.
	 */
	private static MarketingHelper	marketingHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		marketingHelper = new MarketingHelper(this);

		// The loader must be initialised before displayImage is used through getInstance.
		// calcMaxTrains must store the course counts before formImageUrls reads them; otherwise
		// getMaxTrains returns 0 and the grid is empty.
		initImageLoader(getApplicationContext());
		calcMaxTrains();

		imageLoader = ImageLoader.getInstance();

		// The adapter does not exist yet, so this call only fills imageUrls; the adapter created
		// below reads that array when the grid first lays out.
		formImageUrls();

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// An inSampleSize of 4 asks BitmapFactory for a quarter of the width and height, and
		// RGB_565 below stores 2 bytes per pixel, so the previews cached in memory stay small.
		decodeOptions.inSampleSize = 4;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).decodingOptions(decodeOptions).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true);

		options = builder.build();

		imagePagerAdapter = new ImagePagerAdapter();

		gridView = (GridView)findViewById(R.id.gvTrainings);
		gridView.setAdapter(imagePagerAdapter);

		btnStartTraining = (ImageView)findViewById(R.id.btnStartTraining);
		btnStartTraining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start button always begins at the first train of the chosen course.
				Settings.setTrainNumber(self(), 1);
				startNextActivity();
			}
		});

		rbTraining1 = (RadioButton)findViewById(R.id.rbTraining1);
		rbTraining2 = (RadioButton)findViewById(R.id.rbTraining2);
		rbTraining3 = (RadioButton)findViewById(R.id.rbTraining3);

		rbMin5 = (RadioButton)findViewById(R.id.btnMin5);
		rbMin8 = (RadioButton)findViewById(R.id.btnMin8);
		rbMin10 = (RadioButton)findViewById(R.id.btnMin10);
		
		tvMin5 = (TextView)findViewById(R.id.tvMin5);
		tvMin8 = (TextView)findViewById(R.id.tvMin8);
		tvMin10 = (TextView)findViewById(R.id.tvMin10);
		
		Typeface customFont = TypefaceManager.createFromAsset(getAssets(), "fonts/rubik_medium.ttf");
		
		tvMin5.setTypeface(customFont);
		tvMin8.setTypeface(customFont);
		tvMin10.setTypeface(customFont);

		// The stored choices are restored before any listener is attached, so restoring neither
		// writes Settings back nor rebuilds the URLs. A stored course outside 1 to 3 leaves no
		// course button checked.
		int trainCourse = Settings.getTrainCourse(self());
		if (trainCourse == 1) {
			rbTraining1.setChecked(true);
		} else if (trainCourse == 2) {
			rbTraining2.setChecked(true);
		} else if (trainCourse == 3) {
			rbTraining3.setChecked(true);
		}

		int trainMin = Settings.getTrainMinMode(self());
		if (trainMin == 1) {
			rbMin5.setChecked(true);
			rbMin8.setChecked(false);
			rbMin10.setChecked(false);
		} else if (trainMin == 2) {
			rbMin8.setChecked(true);
			rbMin5.setChecked(false);
			rbMin10.setChecked(false);
		} else if (trainMin == 3) {
			rbMin10.setChecked(true);
			rbMin5.setChecked(false);
			rbMin8.setChecked(false);
		}

		// Only the newly checked button acts; the one being unchecked gets isChecked false and
		// does nothing. Each course change rebuilds the preview URLs, so the grid switches to that
		// course's trains.
		rbTraining1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Settings.setTrainCourse(self(), 1);
					formImageUrls();
				}
			}
		});
		rbTraining2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Settings.setTrainCourse(self(), 2);
					formImageUrls();
				}
			}
		});
		rbTraining3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Settings.setTrainCourse(self(), 3);
					formImageUrls();
				}
			}
		});

		// Each minutes listener unchecks the other two, so only one mode stays checked. Those
		// unchecks fire the other listeners with isChecked false, and those return without
		// writing.
		rbMin5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Settings.setTrainMinMode(self(), 1);
					rbMin8.setChecked(false);
					rbMin10.setChecked(false);
				}
			}
		});
		rbMin8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Settings.setTrainMinMode(self(), 2);
					rbMin5.setChecked(false);
					rbMin10.setChecked(false);
				}
			}
		});
		rbMin10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Settings.setTrainMinMode(self(), 3);
					rbMin5.setChecked(false);
					rbMin8.setChecked(false);
				}
			}
		});

		btnWithdrawConsent = findViewById(R.id.btnWithdrawConsent);
		btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
		// Sets the withdraw button from the stored EEA flag, which defaults to true, before the
		// consent request answers; both callbacks below call this again after updating the flag.
		updateWithdrawContainer();

		btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FlurryAgent.logEvent("Privacy Policy");
				MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.this.getString(R.string.privacy_policy_url))));
			}
		});

		btnWithdrawConsent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Consent.showWithdrawConsentDialog(MainActivity.this);
			}
		});
		
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String adUnitId = getString(R.string.adUnitId);
		String[] publisherIds = { "pub-0000000000000000" };
		// Unless the ad unit id is "0000", the publisher id comes from it: "ca-app-pub-" becomes
		// "pub-" and everything from the first slash is dropped, so "ca-app-pub-123/456" gives
		// "pub-123".
		if (!adUnitId.equals("0000")) {
			publisherIds = new String[] { adUnitId.replace("ca-app-pub-", "pub-").split("/")[0] };
		}
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				ConsentInformation.getInstance(MainActivity.this).setConsentStatus(consentStatus);

				// In or possibly in the EEA, the consent dialog decides when ads load and loads
				// them at once if an accepted choice is already stored. Outside it, consent is
				// stored as accepted, the withdraw button is hidden and ads load directly.
				if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()) {
					// Check user has provided consent
					Consent.setConsentEEA(MainActivity.this, true);
					updateWithdrawContainer();
					Consent.showConsentDialog(MainActivity.this, new Runnable() {
						
						@Override
						public void run() {
							loadAds();
						}
					});
				} else {
					Consent.setConsentEEA(MainActivity.this, false);
					Consent.setConsentType(MainActivity.this, Consent.CONSENT_TYPE_ACCEPTED);
					updateWithdrawContainer();
					loadAds();
				}

			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {

				// When the update fails the user is treated as in the EEA, so the withdraw button
				// shows and the consent dialog gates the ads.
				Consent.setConsentEEA(MainActivity.this, true);
				updateWithdrawContainer();
				// User's consent status failed to update.
				Consent.showConsentDialog(MainActivity.this, new Runnable() {
					
					@Override
					public void run() {
						loadAds();
					}
				});
			}
		});
		
	}
	
	private void updateWithdrawContainer() {
		if (Consent.isConsentEEA(this)) {
			btnWithdrawConsent.setVisibility(View.VISIBLE);
		} else {
			btnWithdrawConsent.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads nothing when IsAdsHidden is true. The banner view is made visible only in onAdLoaded,
	 * so it keeps its layout state until an ad arrives; the interstitial unit id is passed to
	 * Banner.loadBanner.
	 */
	private void loadAds() {
		if (!IsAdsHidden()) {
			final AdView adView = getAdView();
			final AdRequest adRequest = Banner.getAdRequest(MainActivity.this);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (adView != null) {
						adView.setVisibility(View.VISIBLE);
					}
				}
			});
			adView.loadAd(adRequest);
			Banner.loadBanner(this, getString(R.string.adUnitIdInterstitial));
		}		
	}

	/**
	 * Configures the image loader singleton with lowered thread priority, one cached size per
	 * image in memory, MD5 names for disk cache files and last-in first-out task order, so the
	 * most recently requested grid cells load first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.discCacheFileNameGenerator(new Md5FileNameGenerator());
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * getCount reads imageUrls on every call, so replacing the array and calling
	 * notifyDataSetChanged changes the number of cells.
	 */
	public class ImagePagerAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView	imageView;
			ImageView	btnNumber;
			TextView	tvNumber;
		}

		ImagePagerAdapter() {
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// Recycled views reuse the holder stored in their tag; new views are inflated and
			// tagged once.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid_video, container, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView)convertView.findViewById(R.id.image);
				holder.tvNumber = (TextView)convertView.findViewById(R.id.tvTrainCourseNumber);
				holder.btnNumber = (ImageView)convertView.findViewById(R.id.btnNumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Labels are 1-based: position 0 shows "1".
			holder.tvNumber.setText("" + (position + 1));

			// Listeners are set on every call because a recycled view may now stand for a
			// different position. Both the image and the number button store position + 1 as the
			// train number, so position 0 starts train 1.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Settings.setTrainNumber(self(), (position + 1));
					startNextActivity();
				}
			});
			holder.btnNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Settings.setTrainNumber(self(), (position + 1));
					startNextActivity();
				}
			});
			final ViewHolder finalHolder = holder;
			imageLoader.displayImage(imageUrls[position], holder.imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
					// The number label and button are shown only once the image has loaded; failed
					// or cancelled loads leave their visibility unchanged.
					if (finalHolder == null || finalHolder.tvNumber == null || finalHolder.btnNumber == null) {
						return;
					}
					finalHolder.tvNumber.setVisibility(View.VISIBLE);
					finalHolder.btnNumber.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			return convertView;
		}
	}

	/**
	 * A package name containing "full" marks a version without ads.
	 */
	private boolean isFullVersion() {
		return getPackageName().contains("full");
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop. Ads are hidden again on every start
		// while IsAdsHidden is true, and the rate prompt is checked.
		FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
		if (IsAdsHidden()) {
			hideAds();
		}
		rate();
	}

	@Override
	public void onResume() {
		Utils.reportFlurryEvent("onResume", this.toString());
		super.onResume();
	}

	@Override
	public void onPause() {
		Utils.reportFlurryEvent("onPause", this.toString());
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getApplicationContext());
	}

	private AdView getAdView() {
		return (AdView)findViewById(R.id.adView);
	}

	private void hideAds() {
		FlurryAgent.logEvent("Hide Ads");
		// hide ads here
		AdView adView = getAdView();
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	/**
	 * Checks run in order and stop at the first reason to hide ads: app of the day unlocked, the
	 * show_ads resource off, a full package, a trial period, then an installed promo app. The
	 * promo check runs only when nothing earlier has hidden the ads.
	 */
	public boolean IsAdsHidden() {

		boolean hideAppOfDayAds = SplashActivity.getAppOfTheDayUnlocked(getApplicationContext());
		if (hideAppOfDayAds) {
			return true;
		}

		if (!getResources().getBoolean(R.bool.show_ads)) {
			return true;
		}

		boolean hidden = isFullVersion() || MarketingHelper.isTrialPeriod(this);
		if (!hidden && isPromoAppInstalled()) {
			hidden = true;
		}
		return hidden;
	}

	private void rate() {
		try {
			// Any Throwable from the rate logic is caught so it cannot break onStart; it is
			// printed and passed to ExceptionHandler under "ShowRate".
			if (marketingHelper != null) {
				marketingHelper.updateRateCondition();
				if(marketingHelper.showRate(10)) {
					showDialog(Dialogs.RATE);
				}
			}
		} catch (Throwable t) {
	    	t.printStackTrace();
			new ExceptionHandler(t, "ShowRate");
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case Dialogs.RATE:
			// Returns null when the helper is missing or the id is unknown.
			return marketingHelper != null ? marketingHelper.createRateDialog(getString(R.string.rateTitle), getPackageName()) : null;
		}
		return null;
	}

	public boolean isPromoAppInstalled() {
		// Once the promo app has been seen installed, the stored flag makes this return true
		// without looking again.
		if (isPromoAppAlreadyChecked()) {
			return true;
		}

		// The string is looked up by name, so a build without promo_app_packagename gets id 0 and
		// returns false.
		int id = getResources().getIdentifier("promo_app_packagename", "string", getPackageName());
		if (id == 0) {
			return false;
		}

		String packageName = getResources().getString(id);
		if (packageName == null || packageName.equals("")) {
			return false;
		}

		// The package counts as installed when the package manager returns a launch intent for it.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		boolean installed = launchIntent != null;

		if (installed) {
			SharedPreferences.Editor editor = getSharedPreferences("promo_app", Context.MODE_PRIVATE).edit();
			editor.putBoolean("promo_app_installed", true);
			editor.commit();
		}

		return installed;
	}

	public boolean isPromoAppAlreadyChecked() {
		SharedPreferences prefs = getSharedPreferences("promo_app", Context.MODE_PRIVATE);
		return prefs.getBoolean("promo_app_installed", false);
	}
	
	/**
	 * For each course 1 to 3, probes raw resources video_i_1, video_i_2 and so on until one is
	 * missing. The loop ends with n one past the last one found, hence the decrement. With
	 * video_2_1 to video_2_4 present, n reaches 5 and 4 is stored; a course with none stores 0.
	 */
	private void calcMaxTrains() {
		for (int i = 1; i <= 3; i++) {
			boolean exists = true;
			int n = 0;
			while (exists) {
				n++;
				int resId = getResources().getIdentifier("video_" + i + "_" + n, "raw", getPackageName());
				if (resId == 0) {
					exists = false;
				}
			}
			n--;
			Settings.setMaxTrains(this, i, n);
		}
	}

	private void formImageUrls() {

		int trainCourse = Settings.getTrainCourse(this);
		int maxTrains = Settings.getMaxTrains(this, trainCourse);

		imageUrls = new String[maxTrains];
		for (int i = 0; i < maxTrains; i++) {
			imageUrls[i] = "assets://preview/video_" + trainCourse + "_" + (i + 1) + ".jpg";
		}

		// Null on the first call from onCreate, before the adapter is created.
		if (imagePagerAdapter != null) {
			imagePagerAdapter.notifyDataSetChanged();
		}
	}

	private void startNextActivity() {
		// Finishing this activity removes it from the back stack, so TrainingActivity does not
		// return here on back.
		Intent intent = new Intent(self(), TrainingActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Lets anonymous listeners pass the activity where a Context or Activity is needed.
	 */
	public Activity self() {
		return this;
	}
}
