/*
 * Shows a two-column grid of games loaded as JSON over the network, with a banner strip, one
 * random sponsor image, and sponsor tiles or native ads mixed into the grid. onCreateView shows
 * the progress animation and starts a remote config fetch. When that fetch completes, the grid
 * adapter is built and the games JSON is requested. The response is filtered, sorted and shown,
 * and the grid's adapter is then replaced by an ad-mixing one: first with sponsor tiles, and again
 * once native ads load. A Custom Tab game starts a countdown in onStop, and onActivityResult
 * credits coins only if that countdown finished.
 */
package com.sytenia.lite.win.ui.fragments.GameFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.BannerItem;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.dialogs.PromoDialog;
import com.sytenia.lite.win.ui.fragments.SearchFragment;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.util.customTabs.CustomTabActivityHelper;
import com.sytenia.lite.win.viewmodels.GameViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends Fragment implements CustomTabActivityHelper.ConnectionCallback {
    public static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Request code for the random sponsor image's Custom Tab; onActivityResult checks only the
     * other code, so this visit never earns coins.
     */
    private static final int CHROME_CUSTOM_TAB_REQUEST_EXPLORE = 10001;
    /**
     * Request code for game entries opened in a Custom Tab; only results carrying this code go
     * through the play-time reward check.
     */
    private final int CHROME_CUSTOM_TAB_REQUEST_CODE = 100;
    ArrayList<NativeAd> nativeAdList;
    UserViewModel userViewModel;
    GameViewModel gameViewModel;
    ArrayList<AllGamesEntry> allGamesEntries;
    AllGamesAdapter allGamesAdapter;
    AppConfig remoteConfig;
    String tag_fetch_games = "fetch_games";
    String gameSponsors;
    String bannerData;
    RecyclerView gamesRv;
    ArrayList<AllGamesEntry> finalList;
    ArrayList<BannerItem> bannerItemsList;
    ArrayList<BannerItem> gameSponsorList;
    RecyclerView bannerFields;
    private CustomTabActivityHelper customTabActivityHelper;
    private LottieAnimationView mProgressDialog;
    Timer timer;
    /**
     * isGameOpened is set when a game is launched in a Custom Tab and makes onStop start the
     * countdown; isGamePlayed is set when that countdown finishes; onActivityResult resets both
     * for request code 100.
     */
    Boolean isGamePlayed = false;
    Boolean isGameOpened = false;
    private CountDownTimer countDownTimer;
    /**
     * Shared generator used by openNativeAds to pick sponsor tiles, so the same sponsor can be
     * picked more than once.
     */
    Random rand = new Random();
    private AllGamesWithAdAdapter adAdapter;
    private NativeAdsManager adsManager;
    @Nullable
    private LinearLayout adChoicesContainer;
    @Nullable
    private NativeAdLayout nativeAdLayout;
    @Nullable
    private NativeAd nativeAd;
    private MediaView nativeAdMedia;
    @Nullable
    private AdOptionsView adOptionsView;
    PromoDialog showMessageDialog;
    TabLayout tabIndicator;
    ImageView itemDetailSponsors;


    public GameFragment() {
    }

    /**
     * Runs from the Volley success listener; allGamesAdapter already exists because
     * fetchGamesByVolley is only started from the remote config callback after the adapter is
     * created.
     */
    private void onGamesJsonLoaded(JSONObject response) {
        if(response != null) {
            allGamesEntries = new ArrayList<>();
            allGamesEntries.clear();
            allGamesEntries.addAll(DataUtils.parseGames(response.toString()));


            // Entries whose release value is 0 are left out of the grid; every other release value
            // is kept.
            finalList = new ArrayList<>();
            for (AllGamesEntry game : allGamesEntries) {
                    if (game.getRelease() != 0) {
                        finalList.add(game);
                    }
            }
            // Sorts by game ID, highest first, e.g. IDs 3, 9, 5 become 9, 5, 3.
            Collections.sort(finalList, (s1, s2) ->
                    (int) (s2.getGame_ID() - s1.getGame_ID()));

            // openNativeAds later swaps the grid's adapter for an ad-mixing one; if the sponsor
            // JSON fails to parse there, this plain adapter stays on screen.
            allGamesAdapter.submitList(finalList);
            openNativeAds(finalList);
            allGamesAdapter.notifyDataSetChanged();
            hideProgressDialog();
            // The listener is attached to the plain adapter only; the ad-mixing adapters get their
            // own listeners in openNativeAds.
            allGamesAdapter.setOnItemClickListener(entry -> {
                onGameEntryClicked(entry);
            });
        }
        else{
            ToastUtils.showToast("Something went wrong.Please try again after sometime");
        }
    }

    /**
     * Adds points to the current user's coin total by observing their LiveData and saving the
     * updated user. A null user is skipped and the observer stays attached until a non-null user
     * arrives. Because the observer is bound to this fragment's lifecycle, delivery waits while
     * the fragment is inactive.
     */
    private void addPoints(final int points) {
        final LiveData<User> userLiveData = userViewModel.getUser(UserViewModel.getUserId());
        userLiveData.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user != null) {
                    AnalyticsLogger.logEvent("gameSponsor", 25, 0, points);
                    // Example: a total of 120 coins plus 30 points becomes 150, which setUser
                    // stores.
                    user.setTotalCoins(user.getTotalCoins() + points);
                    userViewModel.setUser(user, UserViewModel.getUserId());
                    //Remove observer after first successful callback to avoid infinite points credit
                    userLiveData.removeObserver(this);
                    String msg = points + " coins added successfully to your wallet";
                    FancyToast.makeText(getActivity(), msg, Toast.LENGTH_LONG,
                            FancyToast.SUCCESS, false).show();
                    AppUtils.showNotification(msg, getActivity());
                }
            }
        });
    }

    private void onGameEntryClicked(AllGamesEntry entry) {
        handleGameSponsorsClick(entry);
    }


    /**
     * The request is queued under tag_fetch_games. On error only a toast is shown; the progress
     * animation stays visible because hideProgressDialog is called only from the success path.
     */
    private void fetchGamesByVolley() {
        String url = "https://game-host.example/allgamesv2.html";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {

                    onGamesJsonLoaded(response);


                }, error -> ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection"));

        // Adding request to the queue
        MyApplication.getInstance().addToRequestQueue(jsonRequest, tag_fetch_games);
    }

    /**
     * The banner and sponsor views are looked up before the fetch so the completion callback can
     * use them.
     */
    private void fetchRemoteConfig(View rootView) {
        bannerFields = rootView.findViewById(R.id.pagerGameFragment);
        tabIndicator = rootView.findViewById(R.id.tabLayoutGameFragment);
        itemDetailSponsors = rootView.findViewById(R.id.itemDetailSponsors);

        final FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Once activated, config values are reused for up to 3600 seconds, one hour, before
        // fetchAndActivate goes back to the network.
        configSettings.setMinimumFetchIntervalInSeconds(3600);
        firebaseConfig.setConfigSettings(configSettings.build());
        remoteConfig = new AppConfig();


        // The XML defaults let the getString and getBoolean calls below return values even if the
        // fetch fails.
        firebaseConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firebaseConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        remoteConfig.setTileItems(firebaseConfig.getString("bannerData"));
                        remoteConfig.setDefaultTiles(firebaseConfig.getString("bannerNewData"));
                        remoteConfig.setFeaturedGames(firebaseConfig.getString("gameSponsors"));
                        remoteConfig.setPromoEnabled(firebaseConfig.getBoolean("showBanner"));
                        remoteConfig.setSpareBoolean(firebaseConfig.getBoolean("showNativeTop"));
                        remoteConfig.setDefaultGames(firebaseConfig.getString("nativeGameSponsors"));



                        // The linear layout manager set here is replaced by a two-column grid a
                        // few lines below.
                        gamesRv = rootView.findViewById(R.id.subject_rv);
                        gamesRv.setLayoutManager(new LinearLayoutManager(getContext()));
                        // The nativeGameSponsors string is a JSON array of objects with gameImage
                        // and gameUrl. It is kept in gameSponsors for openNativeAds and the
                        // adapters.
                        gameSponsors = remoteConfig.getDefaultGames();
                        allGamesAdapter = new AllGamesAdapter(getContext(), gameSponsors);
                        gamesRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(allGamesAdapter);
                        animationAdapter.setFirstOnly(false);
                        animationAdapter.setDuration(150);
                        // Starting the request before the adapter is attached works because the
                        // response is delivered later on the main thread, after this callback has
                        // returned.
                        fetchGamesByVolley();
                        gamesRv.setAdapter(animationAdapter);
                        // The showBanner flag decides whether the banner strip is built; the tab
                        // indicator is only hidden when the flag is off.
                        if(remoteConfig.getPromoEnabled()){
                            getBanner(rootView);
                            bannerFields.setVisibility(View.VISIBLE);
                        }else{
                            bannerFields.setVisibility(View.GONE);
                            tabIndicator.setVisibility(View.GONE);
                        }
                        String sponsors = remoteConfig.getDefaultGames();
                        try {
                            // Picks one sponsor at random. An empty array makes nextInt(0) throw
                            // IllegalArgumentException, which is caught below, and the image then
                            // gets no click listener.
                            JSONArray sponsorsArray = new JSONArray(sponsors);
                            Random randomGenerator = new Random();
                            JSONObject sponsor = sponsorsArray.getJSONObject(randomGenerator.nextInt(sponsorsArray.length()));
                            RequestCreator load = Picasso.get().load(Uri.parse(sponsor.getString("gameImage")));
                            load.placeholder(R.drawable.circle_blue);
                            load.into(itemDetailSponsors);
                            String url = sponsor.getString("gameUrl");
                            // The image is made visible and clickable only while the fragment
                            // still has a context.
                            if(getContext()!=null) {
                                itemDetailSponsors.setVisibility(View.VISIBLE);
                                itemDetailSponsors.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Uri uri = Uri.parse(url);
                                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
                                        intentBuilder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                        CustomTabsIntent customTabsIntent = intentBuilder.build();
                                        customTabsIntent.intent.setData(uri);
                                        // Request code 10001 has no reward branch in
                                        // onActivityResult.
                                        startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_EXPLORE);
                                    }
                                });
                            }
                        } catch (JSONException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void onGameSponsorClicked(AllGamesEntry entry) {

        handleGameSponsorsClick(entry);
    }

    /**
     * Parses bannerNewData as a JSON array. Each object needs id, url, text, image and gameData, a
     * JSON string that Gson turns into an AllGamesEntry. A missing key throws JSONException, which
     * stops the loop before any adapter is set, so the strip stays empty.
     */
    private void getBanner(View rootView) {
        bannerFields = rootView.findViewById(R.id.pagerGameFragment);
        tabIndicator = rootView.findViewById(R.id.tabLayoutGameFragment);
        bannerData = remoteConfig.getDefaultTiles();
        Log.d(TAG, "getBanner: "+ bannerData);
        try {
            JSONArray bannerItemsArray = new JSONArray(bannerData);
            bannerItemsList = new ArrayList<>();
            for (int i = 0; i < bannerItemsArray.length(); i++) {
                JSONObject gameObject = bannerItemsArray.getJSONObject(i);
                String gamesString = gameObject.getString("gameData");
                AllGamesEntry gameEntry = new Gson().fromJson(gamesString, AllGamesEntry.class);
                BannerItem item = new BannerItem(gameObject.getInt("id"), gameObject.getString("url"), gameObject.getString("text"),
                        gameObject.getString("image"), gameEntry);
                bannerItemsList.add(item);
            }
            BannerFieldsAdapter bannerFieldsAdapter = new BannerFieldsAdapter(getContext(), bannerItemsList);
            bannerFields.setAdapter(bannerFieldsAdapter);
            // The banner strip is laid out four items per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            bannerFields.setLayoutManager(layoutManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries with release 5 open their URL in a Custom Tab and are tracked for the play-time
     * reward. Every other entry starts ItemDetailActivity with its fields passed as extras.
     */
    private void handleGameSponsorsClick(AllGamesEntry entry) {
        if (entry.getRelease() == 5) {

            if (getActivity() != null) {
                // Read by onStop so the countdown starts once this fragment stops while the Custom
                // Tab is in front.
                isGameOpened = true;
                Uri uri = Uri.parse(entry.getGame_Url());
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
                intentBuilder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                customTabsIntent.intent.setData(uri);
                startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_CODE);
                // The service is unbound right after launching; onStart binds it again when the
                // fragment returns.
                customTabActivityHelper.unbindCustomTabsService(getActivity());
            }

        } else {

            Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
            intent.putExtra("fragment", "game");
            intent.putExtra("gameId", "" + entry.getGame_ID());
            intent.putExtra("gameName", "" + entry.getGame_Name());
            intent.putExtra("gameImage", entry.getGame_Image());
            intent.putExtra("gameOrientation", entry.getGame_Orientation());
            intent.putExtra("gameUrl", entry.getGame_Url());
            intent.putExtra("catId", entry.getCat_ID());
            intent.putExtra("categoryName", entry.getCategory_Name());
            intent.putExtra("gamePoints", String.valueOf(entry.getGame_Points_New()));
            intent.putExtra("gameDesc", entry.getGame_Description());
            intent.putExtra("gameRelease",String.valueOf(entry.getRelease()));
            // Passes the full parsed list, including the release 0 entries that the grid leaves
            // out.
            intent.putExtra("allGamesEntries", allGamesEntries);
            intent.putExtra("game_adFrequency", String.valueOf(entry.getGame_adFrequency()));
            // If ItemDetailActivity is already in the task, the activities above it are finished
            // and it is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Grid positions 0, 19, 38 and so on take both columns, e.g. position 19 fills a row and 20
     * and 21 share the next. This matches openNativeAds planning one ad slot per 18 games.
     */
    private void inflateToGrid(AllGamesWithAdAdapter adapter, int size) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position % 19 == 0) {
                    return 2;
                }
                return 1;
            }
        });
        gamesRv.setLayoutManager(gridLayoutManager);
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(150);
        gamesRv.setAdapter(animationAdapter);
    }

    /**
     * ADS_TOTAL is one slot per 18 games plus one, e.g. 40 games give 40 / 18 + 1 = 3. Sponsor
     * tiles are built at once so the grid shows filled slots before any native ad has loaded.
     */
    private void openNativeAds(ArrayList<AllGamesEntry> finalList) {
        final int ADS_TOTAL = (finalList.size() / 18) + 1;
        nativeAdList = new ArrayList<>();
        gameSponsorList = new ArrayList<>();

        try {
            // A null or malformed gameSponsors throws JSONException, and an empty array makes
            // nextInt throw IllegalArgumentException. Both are caught, leaving the plain grid from
            // onGamesJsonLoaded.
            JSONArray sponsorsArray = new JSONArray(gameSponsors);
            for (int i = 0; i < ADS_TOTAL; i++) {
                JSONObject sponsor = sponsorsArray.getJSONObject(rand.nextInt(sponsorsArray.length()));
                AllGamesEntry emptyGame = new AllGamesEntry();
                // Tiles get id 0, the sponsor URL as both url and text, and an empty
                // AllGamesEntry, since only the image and link are used for sponsors.
                BannerItem item = new BannerItem(0, sponsor.getString("gameUrl"), sponsor.getString("gameUrl"),
                        sponsor.getString("gameImage"), emptyGame);
                gameSponsorList.add(item);
            }
            AllGamesWithAdAdapter gameAdapter = new AllGamesWithAdAdapter(getContext(), gameSponsorList, finalList, gameSponsors);
            inflateToGrid(gameAdapter, finalList.size());
            gameAdapter.setOnItemClickListener(entry -> {
                onGameSponsorClicked(entry);
            });
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }


        if (getContext() != null) {
            // Requests as many native ads as there are planned ad slots, and only while the
            // fragment has a context.
            adsManager = new NativeAdsManager(getContext(), getString(R.string.native_ad_fb_top_bottom), ADS_TOTAL);
            adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // nextNativeAd can return null or invalidated ads. Those are skipped, so
                    // nativeAdList may hold fewer than ADS_TOTAL ads.
                    for (int i = 0; i < ADS_TOTAL; i++) {
                        NativeAdBase ad = adsManager.nextNativeAd();
                        if (ad == null || ad.isAdInvalidated()) {
                            android.util.Log.w(AllGamesWithAdAdapter.class.getSimpleName(), "Ad is invalidated!");
                        } else {

                            ((ArrayList) nativeAdList).add(ad);
                        }
                    }

                    // A third adapter replaces the sponsor-tile one and uses the loaded ads for
                    // the slots, with the same filtered game list.
                    AllGamesWithAdAdapter gameAdapter = new AllGamesWithAdAdapter(getContext(), nativeAdList, finalList, gameSponsors);
                    inflateToGrid(gameAdapter, finalList.size());
                    gameAdapter.setOnItemClickListener(entry -> {
                        onGameSponsorClicked(entry);
                    });

                }

                @Override
                public void onAdError(AdError adError) {
                    // On error only a log line is written and the sponsor-tile grid stays in
                    // place.
                    android.util.Log.d(TAG, "onAdError:" + adError.getErrorMessage());
                }
            });
        }
    }


    /**
     * Must run before onStart binds the service and before any click asks for the session;
     * onCreateView calls it first.
     */
    private void setUpCustomTabs() {
        customTabActivityHelper = new CustomTabActivityHelper();
        customTabActivityHelper.setConnectionCallback(this);
    }


    /**
     * Hides the animation only if it was found and is visible; repeat calls do nothing.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCustomTabsConnected() {

    }

    @Override
    public void onCustomTabsDisconnected() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result cancels a running countdown, so time spent after coming back never
        // counts.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (requestCode == CHROME_CUSTOM_TAB_REQUEST_CODE) {
            // isGamePlayed is true only if the countdown started in onStop reached onFinish while
            // the game was open.
            if (isGamePlayed) {
                addPoints(30);
            } else if (getActivity() != null) {
                PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(getActivity());
                builder.setTitle("Oops!!");
                builder.setMessage("Sorry that was really quick to provide you reward. Please try again to play atleast 25 secs in order to get coins.");
                builder.setImageRes(R.drawable.scratch_card_bg);
                builder.setCancelable(false);
                builder.setPositiveText("Ok");
                builder.setPositiveCallback(new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
                showMessageDialog = builder.build();
            }
            // Both flags are cleared so the next game launch starts a fresh check.
            isGamePlayed = false;
            isGameOpened = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Custom Tabs are set up before the config fetch because sponsor clicks need its session.
        // The progress view is found before the fetch so onGamesJsonLoaded can hide it.
        View root = inflater.inflate(R.layout.fragment_game, container, false);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        gameViewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        setUpCustomTabs();
        showProgressDialog(root);
        fetchRemoteConfig(root);
        // The search button replaces the contents of R.id.container with a SearchFragment without
        // adding the change to the back stack.
        root.findViewById(R.id.searchGames).setOnClickListener(v -> getParentFragmentManager().beginTransaction().replace(R.id.container, new SearchFragment()).commit());
        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callback so the helper no longer calls back into this fragment.
        customTabActivityHelper.setConnectionCallback(null);
        Log.i("onDestroy", "onDestroy called");

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Destroys each ad that onAdsLoaded placed in the list.
        if (nativeAdList != null) {
            for (NativeAd ad : nativeAdList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // The service is bound in onStart and unbound in onStop, so it is held only while the
            // fragment is visible.
            customTabActivityHelper.bindCustomTabsService(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() != null) {
            customTabActivityHelper.unbindCustomTabsService(getActivity());
        }
        // The countdown runs 50,000 ms with one-second ticks, and onFinish marks the game as
        // played. For example, coming back after 30 seconds cancels it with no reward, while
        // coming back after 55 seconds credits 30 coins.
        if (isGameOpened) {
            countDownTimer = new CountDownTimer(50000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    isGamePlayed = true;
                }
            };
            countDownTimer.start();
        }

    }


    /**
     * The progress view is looked up once from the first view passed in and reused on later calls.
     */
    public void showProgressDialog(View view) {
        if (mProgressDialog == null) {
            mProgressDialog = view.findViewById(R.id.progressBar);
        }
        mProgressDialog.setVisibility(View.VISIBLE);
    }

}
