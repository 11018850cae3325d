/*
 * Shows a screen of daily, novice and survey tasks, hides the ones the current user has already
 * completed, and pays out coins after a task's ad or click. onCreateView sets up the three lists
 * and starts a chain of Volley requests. The full task feed comes first; its handler then sends
 * the day's and the lifetime completion requests and fills the survey list at once. A click on a
 * daily task routes by task type to an AdColony, Facebook or Unity video flow, each of which can
 * lead to showCongatsDialog. Its Claim callback runs collectCoins, which records the completion
 * with a PATCH and then adds the points to the stored user. The task lists, adapters, ad objects
 * and the AdColony fill flag are fields shared by these asynchronous callbacks, and the completion
 * requests are sent only after allTasksList has been refilled, which their handlers depend on.
 */
package com.sytenia.lite.win.ui.fragments.TaskFragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.material.card.MaterialCardView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TaskEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.dialogs.PromoDialog;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.TaskViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class TaskNewFragment extends Fragment {

    /**
     * Novice tasks not yet completed. fetchLifeTimeTasks swaps in a new empty list before each
     * request, and a click removes the entry.
     */
    List<TaskEntry> finalLifeTimeTasksList;
    /**
     * Task ids completed for good, taken from the lifetime record and rebuilt on each response.
     */
    ArrayList<String> lifetimeCompletedTasksList;
    /**
     * Task ids completed under the current daily record, rebuilt on each response.
     */
    ArrayList<String> dailyCompletedTasksList;
    /**
     * Daily tasks still open. Unlike the novice list it is never recreated, so each filter pass
     * appends to whatever it already holds.
     */
    List<TaskEntry> finalDailyTasksList;
    /**
     * Survey tasks, appended by fetchSurveyTasks with no completion filter.
     */
    List<TaskEntry> finalSurveyTasksList;
    TaskViewModel taskViewModel;



    private static final String TAG = "TaskFragment";
    /**
     * Holds the dialog last built by showCongatsDialog and is replaced on every call.
     */
    PromoDialog congratsDialog;
    /**
     * Takes dailyAdapter's place in dailyRv once a native ad has loaded, and works on the same
     * daily task list.
     */
    private TaskAdapterWithAd adAdapter;



    UserViewModel userViewModel;


    /**
     * Every task parsed from the feed. All three visible lists are filtered from it, so it must be
     * filled before any completion handler runs.
     */
    ArrayList<TaskEntry> allTasksList;




    RecyclerView dailyRv;
    RecyclerView lifetimeRv;
    MaterialCardView daily_task_card;
    PromoDialog sorryDialog;
    MaterialCardView lifetime_task_card;
    MaterialCardView survey_task_card;
    RecyclerView surveyRv;
    private TaskAdapter dailyAdapter;
    private TaskAdapter lifeTimeAdapter;
    private TaskAdapter surveyAdapter;
    /**
     * Loading animation found by showProgressDialog. hideProgressDialog hides it and reveals the
     * daily and novice cards.
     */
    private LottieAnimationView mProgressDialog;




    /**
     * Tag that the task fetches pass to the app's request queue.
     */
    String tag_json_obj = "json_obj_req";



    /**
     * Last AdColony interstitial delivered to onRequestFilled. onResume requests a new one while
     * this is null or expired.
     */
    private AdColonyInterstitial ad;
    private AdColonyAdOptions ad_options;
    private AdColonyInterstitialListener listener;

    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;

    NativeAdLayout native1;
    NativeAdLayout native2;
    NativeAdLayout native3;
    NativeAdLayout native4;
    NativeAdLayout native5;
    NativeAdLayout native6;

    /**
     * Unity placement used for rewarded video. The Unity listener overwrites it with any
     * rewarded-style placement that reports ready content.
     */
    private String rewardedPlacementId="video";
    /**
     * Unity placement for interstitials, set by the listener when the interstitial id reports
     * content.
     */
    private String interstitialPlacementid="interstitial";

    /**
     * Facebook manager for the single native ad mixed into the daily list, created anew on each
     * load.
     */
    private NativeAdsManager adsManager;

    /**
     * Native ads that loaded and are still valid, handed to TaskAdapterWithAd.
     */
    ArrayList<NativeAd> nativeAdList;

    /**
     * True from an AdColony fill until that ad expires or a later request goes unfilled.
     * showAdAColony checks it before calling show on ad.
     */
    private Boolean adcolonyAdFilled = false;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_task, container, false);


        // Registers this device hash with the Facebook Audience Network SDK as a test device.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");


        // The animation stays up until a fetch handler or an error path calls hideProgressDialog.
        showProgressDialog(root);

        // Both view models are scoped to this fragment, so collectCoins gets the same
        // UserViewModel instance back from the provider.
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);



        // The daily and novice cards are made visible by hideProgressDialog. The survey card is
        // never changed in this code.
        daily_task_card = (MaterialCardView) root.findViewById(R.id.daily_task_card);
        lifetime_task_card = (MaterialCardView) root.findViewById(R.id.novice_task_card);
        survey_task_card = (MaterialCardView) root.findViewById(R.id.survey_task_card);

        // Six fixed native ad slots, each loaded and filled on its own by loadNativesTopBottom.
        native1 = (NativeAdLayout) root.findViewById(R.id.native_ad_1_TF);
        native2 = (NativeAdLayout) root.findViewById(R.id.native_ad_2_TF);
        native3 = (NativeAdLayout) root.findViewById(R.id.native_ad_3_TF);
        native4 = (NativeAdLayout) root.findViewById(R.id.native_ad_4_TF);
        native5 = (NativeAdLayout) root.findViewById(R.id.native_ad_5_TF);
        native6 = (NativeAdLayout) root.findViewById(R.id.native_ad_6_TF);



        dailyAdapter = new TaskAdapter(getContext());
        lifeTimeAdapter = new TaskAdapter(getContext());
        surveyAdapter = new TaskAdapter(getContext());
        dailyRv = root.findViewById(R.id.daily_rv);
        lifetimeRv = root.findViewById(R.id.novice_rv);
        surveyRv = root.findViewById(R.id.survey_rv);
        // Nested scrolling is turned off on each list, so the lists move with the enclosing scroll
        // instead of scrolling by themselves.
        dailyRv.setNestedScrollingEnabled(false);
        dailyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        dailyRv.setAdapter(dailyAdapter);
        lifetimeRv.setNestedScrollingEnabled(false);
        lifetimeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        lifetimeRv.setAdapter(lifeTimeAdapter);
        surveyRv.setNestedScrollingEnabled(false);
        surveyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        surveyRv.setAdapter(surveyAdapter);
        // The lists are created before any request is queued, because the response handlers add to
        // them.
        dailyCompletedTasksList = new ArrayList<>();
        lifetimeCompletedTasksList = new ArrayList<>();
        finalLifeTimeTasksList = new ArrayList<>();
        finalDailyTasksList = new ArrayList<>();
        finalSurveyTasksList = new ArrayList<>();
        allTasksList=new ArrayList<>();



        // Unity starts reporting placements at once. AdColony is only configured here, and its
        // first interstitial request is made in onResume, which runs after this method.
        initializeUnityAds();
        init_adcolony();
        // Each slot sends its own ad request. A slot whose ad never loads is not filled by this
        // code.
        loadNativesTopBottom(root, native1);
        loadNativesTopBottom(root, native2);
        loadNativesTopBottom(root, native3);
        loadNativesTopBottom(root, native4);
        loadNativesTopBottom(root,native5);
        loadNativesTopBottom(root,native6);



        // Dispatches on the task type string. VideoType4 and any unknown type do nothing except
        // the removal below.
        dailyAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskEntry task) {
                Log.i("itemType", task.getTaskType());
                if (task.getTaskType().equals("Click")) {
                    showCongatsDialog(task);
                } else if (task.getTaskType().equals("VideoType1")) {
                    // AdColony
                    showAdAColony(task);


                } else if (task.getTaskType().equals("VideoType2")) {

                    showFacebookRewardedAd(task);


                } else if (task.getTaskType().equals("VideoType3")) {
                    showVideoAd(task);

                }else if (task.getTaskType().equals("VideoType4")){

                }

                // The entry leaves the visible list as soon as it is clicked, whatever the ad
                // outcome. It comes back only if a later load still finds it uncompleted.
                finalDailyTasksList.remove(task);
                dailyAdapter.notifyDataSetChanged();

            }
        });


        // Novice tasks have no action, so a click only removes the entry from the list.
        lifeTimeAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskEntry task) {
                finalLifeTimeTasksList.remove(task);
                lifeTimeAdapter.notifyDataSetChanged();


            }
        });

        // Survey clicks are ignored.
        surveyAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskEntry task) {

            }
        });



        String allTasksUrl = "https://tasks.example/tasks.html";

        // Starts the fetch chain. Every other list loads from this request's response handler.
        fetchAllTasks(allTasksUrl);

        return root;
    }

    /**
     * Handles the task feed. It refills allTasksList, then sends both completion requests and
     * fills the survey list. A null response does nothing, which leaves the animation showing.
     */
    private void processAllTasks(JSONObject response) {
        if (response != null) {
            Log.d(TAG, "fetchAllTasks: ");
            // The first part of the formatted server time names the daily record's folder, so
            // completions are grouped per value and per user. A new value starts with an empty
            // record.
            Long timestamp = DataUtils.fetchServerTime();
            String[] parts = DataUtils.formatTimestamp(timestamp);
            // The list is cleared first, so a repeated feed response does not duplicate tasks in
            // the source list.
            allTasksList.clear();
            allTasksList.addAll(DataUtils.parseTasks(response.toString()));
            String dailyCompletedUrl = "https://tasks-db.example/tasksCompleted//dailyTasks/" + parts[0] + "/" + UserViewModel.getUserId() + ".json";
            fetchDailyCompletedTasks(dailyCompletedUrl);
            String lifetimeCompletedUrl = "https://tasks-db.example/tasksCompleted//lifetimeTasks/" + UserViewModel.getUserId() + ".json";
            fetchLifeTimeTasks(lifetimeCompletedUrl);
            // Survey filtering runs at once here, and its hideProgressDialog call can hide the
            // animation before either completion response arrives.
            fetchSurveyTasks();

        }
    }

    /**
     * Records the task as done in the current daily record, then credits its points. The first
     * user value the LiveData emits sends a PATCH. Its success handler adds the points to the
     * newest user value, saves it, and stops observing.
     */
    private void collectCoins(TaskEntry entry) {

        UserViewModel userViewModel1 = ViewModelProviders.of(this).get(UserViewModel.class);
        LiveData<User> liveData = userViewModel1.getUser(UserViewModel.getUserId());
        // The observer is bound to the fragment's lifecycle, so it stops receiving values once the
        // fragment is destroyed.
        liveData.observe(this, new Observer<User>() {
            // The newest record: the award adds to it, and only the first one sends the claim.
            User latest;

            // A null response leaves the observer attached and pays nothing. For example, a user
            // with 120 coins who claims a 30-point task is saved with 150.
            private void awardTaskCoins(TaskEntry entry, User user, UserViewModel userViewModel1, LiveData<User> liveData, JSONObject response) {
                if (response != null) {
                    AnalyticsLogger.logEvent(
                            getActivity(),
                            entry.getTaskType(),
                            AppConstants.TASK_EVENT,
                            user
                    );

                    // Update user coins and save
                    long newTotal = user.getTotalCoins() + entry.getTaskPoints();
                    user.setTotalCoins(newTotal);
                    // Any emission caused by this save finds latest already set, so onChanged only
                    // stores the value and no second claim is sent.
                    userViewModel1.setUser(user, UserViewModel.getUserId());

                    // Remove observer
                    liveData.removeObserver(this);
                }
            }

            @Override
            public void onChanged(User user) {
                // Only the first emission sends the request. Later ones just refresh latest so the
                // award uses the newest coin total.
                if (latest != null) {
                    latest = user;
                    return;
                }
                latest = user;
                Long timestamp = DataUtils.fetchServerTime();
                String[] dateParts = DataUtils.formatTimestamp(timestamp);
                // This is the same address the daily fetch reads, so a claimed task is filtered
                // out of the daily list on the next load.
                String dailyTasksUrl = "https://tasks-db.example/tasksCompleted//dailyTasks/" + dateParts[0] + "/" + UserViewModel.getUserId() + ".json";

                JSONObject payload = new JSONObject();
                try {
                    // The task id is written as a key with value 1. The daily fetch compares task
                    // ids against the list parseKeys returns for this record.
                    payload.put(entry.getTaskId(), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String requestBody = payload.toString();

                // The constructor gets a null JSON body. The two overrides below supply the body
                // bytes and the content type instead.
                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(
                        Request.Method.PATCH,
                        dailyTasksUrl,
                        null,
                        response -> awardTaskCoins(entry, latest, userViewModel1, liveData, response),
                        error -> ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection")
                ) {
                    @Override
                    public byte[] getBody() {
                        return requestBody.getBytes(StandardCharsets.UTF_8);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getInstance().addToRequestQueue(request, "tag_json_obj");
            }


        });
    }

    /**
     * Builds the open daily list. A task is kept when its main type is dailyTask and its id is not
     * among the parsed keys. With daily tasks d1 and d2, novice task n1 and a record of {d1:1},
     * only d2 is added.
     */
    private void processDailyCompletedTasks(JSONObject response) {
        try {
            dailyCompletedTasksList.clear();
            dailyCompletedTasksList.addAll(DataUtils.parseKeys(response.toString()));
            for (TaskEntry task : allTasksList) {
                if (!dailyCompletedTasksList.contains(task.getTaskId()) && task.getTaskMainType().equals("dailyTask")) {
                    finalDailyTasksList.add(task);
                }
            }
            Log.d(TAG, "fetchDailyCompletedTasks: ");
            dailyAdapter.submitList(finalDailyTasksList);
            dailyAdapter.notifyDataSetChanged();
            // The native ad load starts only once the daily list is ready, because the ad adapter
            // is built around this list.
            loadFacebookNativeAds(finalDailyTasksList);
            hideProgressDialog();
        } catch (Throwable th) {
            Log.e(TAG, "fetchDailyCompletedTasks: ", th);
            hideProgressDialog();
        }
    }

    /**
     * A body that Volley cannot parse as a JSON object arrives as a ParseError and is treated as
     * no completions, so every daily task is shown. Any other error only shows a toast.
     */
    private void handleDailyTasksError(VolleyError error) {
        if (error instanceof ParseError) {
            // With the set emptied, the contains check is always false, so only the main type
            // decides which tasks are kept.
            dailyCompletedTasksList.clear();
            for (TaskEntry task : allTasksList) {
                if (!dailyCompletedTasksList.contains(task.getTaskId()) && task.getTaskMainType().equals("dailyTask")) {
                    finalDailyTasksList.add(task);
                }
            }
            dailyAdapter.submitList(finalDailyTasksList);
            dailyAdapter.notifyDataSetChanged();
            loadFacebookNativeAds(finalDailyTasksList);
        } else {
            ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure your connectivity is good");
        }
        hideProgressDialog();
    }

    /**
     * GET for the task feed. On failure a toast is shown, the animation is hidden, and no other
     * list loads.
     */
    private void fetchAllTasks(String url) {
        com.android.volley.toolbox.JsonObjectRequest jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                response -> processAllTasks(response),
                error -> {
                    ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection");
                    hideProgressDialog();
                });


        MyApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    private void fetchDailyCompletedTasks(String url) {
        com.android.volley.toolbox.JsonObjectRequest jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                response -> processDailyCompletedTasks(response),
                error -> handleDailyTasksError(error));

        MyApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * The novice list is replaced before the request, so its handler fills a new list and submits
     * that to the adapter.
     */
    private void fetchLifeTimeTasks(String url) {
        finalLifeTimeTasksList = new ArrayList<>();
        com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                response -> processLifetimeCompletedTasks(response),
                error -> handleLifetimeTasksError(error));

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }

    /**
     * Survey tasks have no completion record, so every surveyTask in allTasksList is appended on
     * each call.
     */
    private void fetchSurveyTasks() {
        for (TaskEntry task : allTasksList) {
            if (task.getTaskMainType().equals("surveyTask")) {
                finalSurveyTasksList.add(task);
            }
        }
        hideProgressDialog();
        surveyAdapter.submitList(finalSurveyTasksList);
        surveyAdapter.notifyDataSetChanged();
    }

    /**
     * Same filter as the daily handler, but it checks noviceTask. The lifetime record's path has
     * no time part, so a task found there stays hidden for good.
     */
    private void processLifetimeCompletedTasks(JSONObject response) {
        try {
            lifetimeCompletedTasksList.clear();
            lifetimeCompletedTasksList.addAll(DataUtils.parseKeys(response.toString()));
            for (TaskEntry task : allTasksList) {
                if (!lifetimeCompletedTasksList.contains(task.getTaskId()) && task.getTaskMainType().equals("noviceTask")) {
                    finalLifeTimeTasksList.add(task);
                }
            }
            lifeTimeAdapter.submitList(finalLifeTimeTasksList);
            lifeTimeAdapter.notifyDataSetChanged();
            hideProgressDialog();
        } catch (Throwable th) {
            // Errors are swallowed here, apart from hiding the animation.
            hideProgressDialog();
        }
    }

    /**
     * Fills one native ad layout from the ad's call to action, advertiser name and body text. The
     * icon, media and button are registered as click targets, and the layout is made visible only
     * here.
     */
    private void inflateAd(NativeAd nativeAd, View view, NativeAdLayout nativeAdLayout) {

        MediaView nativeAdIcon = (MediaView) view.findViewById(R.id.native_ad_icon_dt);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title_dt);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body_dt);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action_dt);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media_dt);

        // Set the Text.

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdLayout, nativeAdIcon, clickableViews);

        nativeAdLayout.setVisibility(View.VISIBLE);
    }




    /**
     * Starts Unity Monetization with a listener that records which placement ids have content
     * ready. showVideoAd and showUnityInterstitialAd read those ids later.
     */
    private void initializeUnityAds() {

        IUnityMonetizationListener unityListener = new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

                // Any of the five rewarded-style ids becomes the rewarded placement, so the one
                // that reported last is the one showVideoAd uses.
                switch (placementId) {

                    case "singlePlacement":
                    case "mixedPlacement":
                    case "rewardedVideoZone":
                    case "incentivizedZone":
                    case "video":
                        rewardedPlacementId = placementId;
                        if (placementContent instanceof ShowAdPlacementContent) {
                            ShowAdPlacementContent adPlacement = (ShowAdPlacementContent) placementContent;
                            boolean rewarded = adPlacement.isRewarded();
                        }
                        break;
                    case "interstitial":
                        interstitialPlacementid = placementId;

                        break;


                }
            }

            @Override
            public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

            }


            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

            }
        };
        // The final argument turns Unity's test mode off.
        UnityMonetization.initialize(getActivity(), AppConstants.UNITY_GAME_ID, unityListener, false);

    }

    /**
     * Mirrors handleDailyTasksError for novice tasks. Here a ParseError means no lifetime
     * completions, so every noviceTask is listed.
     */
    private void handleLifetimeTasksError(VolleyError error) {
        if (error instanceof ParseError) {
            lifetimeCompletedTasksList.clear();
            for (TaskEntry task : allTasksList) {
                if (!lifetimeCompletedTasksList.contains(task.getTaskId()) && task.getTaskMainType().equals("noviceTask")) {
                    finalLifeTimeTasksList.add(task);
                }
            }
            lifeTimeAdapter.submitList(finalLifeTimeTasksList);
            lifeTimeAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure your connectivity is good");
        }
        hideProgressDialog();
    }

    /**
     * The Claim button leads here, and this is the only place that pays coins.
     */
    private void onCongratsClaimed(TaskEntry task) {
        collectCoins(task);

    }





    /**
     * Requests one native ad. Once it loads, dailyRv is switched to a TaskAdapterWithAd built from
     * that ad and the same daily list, and the click dispatch is rebuilt for the new adapter.
     * Without a context nothing is requested and the plain adapter stays in place.
     */
    private void loadFacebookNativeAds(List<TaskEntry> finalDailyTasksList) {
        Log.d(TAG, "loadFacebookNativeAds: ");


        nativeAdList = new ArrayList<>();
        if (getContext() != null) {
            // The last argument asks the manager for a single ad.
            adsManager = new NativeAdsManager(getContext(), getString(R.string.native_ad_fb_top_bottom), 1);

            adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdError(AdError adError) {
                    Log.d(TAG, "onAdError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdsLoaded() {
                    Log.d(TAG, "onAdsLoaded: ");


                    // Runs once, matching the single ad requested above. An invalidated ad is
                    // skipped, which leaves the list empty.
                    for (int i = 0; i < 1; i++) {
                        NativeAd nativeAd = adsManager.nextNativeAd();
                        if (!nativeAd.isAdInvalidated()) {
                            nativeAdList.add(nativeAd);
                        } else {
                            Log.w(TAG, "Ad is invalidated!");
                        }
                    }


                    if (nativeAdList != null) {
                        Log.d(TAG, "onAdsLoaded: " + nativeAdList.size());
                        // The parameter is the field's list, so removals made through this adapter
                        // change the same list the field refers to.
                        adAdapter = new TaskAdapterWithAd(getContext(), nativeAdList, finalDailyTasksList);
                        dailyRv.setAdapter(adAdapter);
                        adAdapter.setOnItemClickListener(new TaskAdapterWithAd.OnItemClickListener() {
                            @Override
                            public void onItemClick(TaskEntry task) {
                                Log.i("itemType", task.getTaskType());
                                if (task.getTaskType().equals("Click")) {
                                    showCongatsDialog(task);
                                } else if (task.getTaskType().equals("VideoType1")) {
                                    // AdColony
                                    showAdAColony(task);


                                } else if (task.getTaskType().equals("VideoType2")) {

                                    showFacebookRewardedAd(task);


                                } else if (task.getTaskType().equals("VideoType3")) {
                                    //unity
                                    showVideoAd(task);

                                }


                                finalDailyTasksList.remove(task);
                                adAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Loads one Facebook native ad for a fixed slot and fills it when it loads. A failed load is
     * only logged.
     */
    private void loadNativesTopBottom(View root, NativeAdLayout nativeAdLayout) {

        LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container_dt);
        NativeAd nativeAd = new NativeAd(nativeAdLayout.getContext(), getString(R.string.native_ad_fb_top_bottom));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.d(TAG, "onError: TopBottom" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: TopBottom");

                // Ignores callbacks that belong to any other ad object.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (nativeAdLayout == null) {
                    return;
                }


                // Unregister last ad
                nativeAd.unregisterView();

                if (adChoicesContainer != null) {
                    // The AdOptionsView is inserted first in its container after the container is
                    // cleared, so repeated loads do not stack copies.
                    AdOptionsView adOptionsView = new AdOptionsView(root.getContext(), nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                }

                // The slot is passed both as the root for finding the views and as the ad
                // container.
                inflateAd(nativeAd, nativeAdLayout, nativeAdLayout);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };


        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

    }



    /**
     * Shows the Unity interstitial when its placement has SHOW_AD content. Otherwise it calls
     * StartAppAd.onBackPressed, and both branches leave their callbacks empty.
     */
    private void showUnityInterstitialAd() {

        if (UnityMonetization.isReady(interstitialPlacementid)) {
            Log.d(TAG, "showUnityInterstitialAd: Unity Interstitial");
            final PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementid);

            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {

                final ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                IShowAdListener iShowAdListener = new IShowAdListener() {
                    @Override
                    public void onAdStarted(String placementId) {

                    }

                    @Override
                    public void onAdFinished(String s, UnityAds.FinishState finishState) {

                    }
                };
                showAdPlacementContent.show(getActivity(), iShowAdListener);

            }

        } else if (!StartAppAd.onBackPressed(getContext())) {

        }
    }






    /**
     * Unity rewarded flow. Only a COMPLETED finish leads to the congratulation step, so a skipped
     * or failed play gives nothing. When no placement is ready, a sorry toast is shown.
     */
    private void showVideoAd(TaskEntry task) {
        if (UnityMonetization.isReady(rewardedPlacementId)) {
            Log.d(TAG, "showVideoAd: Unity Ad");
            IShowAdListener listener = new IShowAdListener() {
                @Override
                public void onAdStarted(String placementId) {
                }

                @Override
                public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        showCongatsDialog(task);
                    }
                }
            };


            final PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
            // Only SHOW_AD content can be cast and shown. Any other content type does nothing.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {

                final ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;

                showAdPlacementContent.show(getActivity(), listener);

            }

        } else {

            ToastUtils.showToast(getString(R.string.sorryTask));

        }
    }

    /**
     * Acts only while the animation is visible, so the handlers can call it in any order. The
     * first call reveals the daily and novice cards.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
            daily_task_card.setVisibility(View.VISIBLE);
            lifetime_task_card.setVisibility(View.VISIBLE);
        }

    }





    /**
     * Configures AdColony with the current user id and builds the interstitial listener that keeps
     * ad and adcolonyAdFilled up to date.
     */
    void init_adcolony() {
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setUserID(UserViewModel.getUserId());

        appOptions.setKeepScreenOn(true);

        AdColony.configure(getActivity(), appOptions, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        ad_options = new AdColonyAdOptions();

        // Rewards reported by AdColony are not used. Coins come only through the Claim button.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {

            }
        });

        listener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial ad2) {
                ad = ad2;
                Log.d(TAG, "onRequestFilled: AdColony ad");


                // Ad is stored and can now be shown
                adcolonyAdFilled = true;
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {

                // Mark as not filled and request the next ad
                adcolonyAdFilled = false;
                // On expiry the same listener is used for the next request, so the fill flag keeps
                // cycling.
                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", listener, ad_options);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Ad request was not filled
                adcolonyAdFilled = false;
            }



        };

    }



    /**
     * Requests an AdColony interstitial on every resume that finds no usable ad. listener and
     * ad_options are built in onCreateView, which runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ad == null || ad.isExpired())
            AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", listener, ad_options);

    }

    /**
     * Shows the stored AdColony ad and moves to the congratulation step right after show is
     * called, without waiting for playback. If no fill is recorded, a sorry toast is shown
     * instead.
     */
    public void showAdAColony(TaskEntry task) {
        if (adcolonyAdFilled) {
            ad.show();
            showCongatsDialog(task);
        } else {
            ToastUtils.showToast(getResources().getString(R.string.sorryTask));
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, whose Claim button runs onCongratsClaimed. A
     * 25-point task gives the title "Congratulations \nHurray!! You just won 25 coins". Without an
     * attached activity nothing is built.
     */
    public void showCongatsDialog(TaskEntry task) {
        if (getActivity() != null) {
            PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(getActivity());
            builder.setTitle("Congratulations \nHurray!! You just won " + task.getTaskPoints() + " coins");
            builder.setPositiveText("Claim");
            builder.setImageRes(R.drawable.checkin_opened_no_bg);
            builder.setCancelable(false);

            builder.setPositiveCallback(() -> onCongratsClaimed(task));
            congratsDialog = builder.build();


        }
    }

    /**
     * Loads a new Facebook rewarded video on each call behind a progress dialog that cannot be
     * cancelled, and shows it as soon as it loads. onRewardedVideoCompleted leads to the
     * congratulation step.
     */
    public void showFacebookRewardedAd(TaskEntry task) {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);

        progressDialog.show();

        // The earlier rewarded ad is destroyed before the field is replaced.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = new RewardedVideoAd(getContext(), getResources().getString(R.string.rewarded_ad_id));

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                // The progress dialog is dismissed on both load error and load success, so it
                // never stays up after a load attempt ends.
                progressDialog.dismiss();
                // Rewarded video ad failed to load
                ToastUtils.showToast("This Video Task requires Facebook to be installed.Make Sure you have Facebook app installed");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed

                progressDialog.dismiss();
                Log.d(TAG, "onAdLoaded: Facebook Ad");

                // The ad is shown only when it reports itself loaded. Otherwise the spinner is
                // gone and nothing appears.
                if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {

                } else {
                    rewardedVideoAd.show();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.


                showCongatsDialog(task);

            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed

            }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Looks up the animation once and keeps it, so later calls reuse the same view whatever root
     * they are passed.
     */
    public void showProgressDialog(View root) {
        if (mProgressDialog == null) {
            mProgressDialog = root.findViewById(R.id.progressBar);
        }
        mProgressDialog.setVisibility(View.VISIBLE);
    }


}
