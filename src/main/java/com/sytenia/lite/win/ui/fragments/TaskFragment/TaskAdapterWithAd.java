/*
 * Interleaves Facebook native ads with task rows in one RecyclerView list, using two view types
 * and an ad spacing fixed from the task count at construction. getItemViewType makes position 0
 * and every multiple of AD_DISPLAY_FREQUENCY an ad row, and getItemCount adds the matching number
 * of ad slots. onBindViewHolder maps every other position back to a task index by subtracting the
 * ad rows before it. Ads are reused cyclically from nativeAdList. A tap on a task button notifies
 * the listener, then opens a link, starts an activity or swaps a fragment by task type, with a
 * StartApp interstitial after scratch tasks. collectCoins sends a PATCH for a task and credits its
 * points once a response arrives.
 */
package com.sytenia.lite.win.ui.fragments.TaskFragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.startapp.sdk.adsbase.StartAppAd;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TaskEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.InBrainSurveyActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.OfferwallActivity;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.ui.dialogs.DailyTaskDialog;
import com.sytenia.lite.win.ui.fragments.GameFragment.GameFragment;
import com.sytenia.lite.win.ui.fragments.ReferenceCodeFragment;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting context is cast freely: coin collection needs a FragmentActivity, LifecycleOwner and
 * Activity, and fragment swaps need a MainActivity.
 */
public class TaskAdapterWithAd extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TaskAdapterWithAd";
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int AD_TYPE = 1;
    private static final int TASK_TYPE = 0;
    int AD_DISPLAY_FREQUENCY;
    /**
     * When there are more ad rows than loaded ads, the ads repeat in order; with no ads, every ad
     * row is collapsed.
     */
    List<NativeAd> nativeAdList;
    List<TaskEntry> taskEntryList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private TaskNewFragment taskNewFragment;

    public TaskAdapterWithAd(Context context, List<NativeAd> nativeAdList, List<TaskEntry> taskEntryList) {
        this.context = context;
        this.nativeAdList = nativeAdList;
        // For n tasks the spacing is max(n/2 + 1, 2), e.g. 4 tasks give 3, and 0 or 1 task gives
        // 2. The floor of 2 keeps the divisor AD_DISPLAY_FREQUENCY - 1 in getItemCount from being
        // zero. The value is set only here, so later changes to the list size do not move the ads.
        this.AD_DISPLAY_FREQUENCY = Math.max(taskEntryList.size() / 2 + 1, 2);
        this.taskNewFragment = new TaskNewFragment();
        this.taskEntryList = taskEntryList;
    }

    /**
     * Each emission of the user LiveData builds and queues a new PATCH. The observer is detached
     * only after a non-null response, so after an error the next emission retries.
     */
    private void collectCoins(TaskEntry taskEntry) {
        UserViewModel userViewModel = ViewModelProviders.of((FragmentActivity) context).get(UserViewModel.class);
        LiveData<User> users = userViewModel.getUser(UserViewModel.getUserId());
        users.observe((LifecycleOwner) context, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // The path joins the first element of the formatted server time with the current
                // user id.
                String url = "https://tasks-database.example/tasksCompleted/" + "/dailyTasks/" + DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0] + "/" + UserViewModel.getUserId() + ".json";
                // "this" inside the lambda is the observer, which is removed once the coins are saved
                Response.Listener<JSONObject> resultListener = response -> {
                    if (response != null) {
                        AnalyticsLogger.logEvent((Activity) context, "Click", AppConstants.CLICK_SOURCE, user);
                        // The task's points are added to the emitted user and saved through the
                        // view model before the observer is removed.
                        user.setTotalCoins(user.getTotalCoins() + taskEntry.getTaskPoints());
                        userViewModel.setUser(user, UserViewModel.getUserId());
                        users.removeObserver(this);
                    }
                };
                // An error only shows a toast; coins are untouched and the observer stays.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection");
                    }
                };

                // A one-key body mapping the task id to 1, e.g. {"t1":1}.
                JSONObject payload = new JSONObject();
                try {
                    payload.put(taskEntry.getTaskId(), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String requestBody = payload.toString();
                // With a null request object, the overrides below supply the JSON text as a UTF-8
                // body.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, null, resultListener, errorListener) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public byte[] getBody() {
                        return requestBody.getBytes(StandardCharsets.UTF_8);
                    }
                };
                MyApplication.getInstance().addToRequestQueue(request, "tag_json_obj");
            }
        });
    }

    /**
     * Replaces the content of R.id.container in the hosting MainActivity, without a back-stack
     * entry. Returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            ((MainActivity) context).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Because the tab is pinned to the Chrome package, launchUrl throws ActivityNotFoundException
     * when Chrome is absent; the exception is caught and no page opens.
     */
    private void openLink(TaskEntry taskEntry) {
        if (AccessController.getContext() != null) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            try {
                customTabsIntent.launchUrl(context, Uri.parse(taskEntry.getTaskUrl()));
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * E.g. 5 tasks give spacing 3 and 5 + 6/2 = 8 rows: ads at 0, 3 and 6, tasks at the other
     * five. With no tasks the count is 0, so no ad row appears alone.
     */
    @Override
    public int getItemCount() {
        // one ad row before each run of AD_DISPLAY_FREQUENCY - 1 tasks, as getItemViewType places them
        return taskEntryList.size() + (taskEntryList.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1);
    }

    /**
     * With spacing 3, positions 0, 3, 6 and so on are ad rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position % AD_DISPLAY_FREQUENCY == 0) {
            return AD_TYPE;
        } else return TASK_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: ");

        // The holder's type matches getItemViewType for this position, so the casts below hold.
        if (holder.getItemViewType() == AD_TYPE) {
            Log.d(TAG, "onBindViewHolder: ");
            // Ad rows are numbered by position / spacing and wrap over the loaded ads, e.g.
            // spacing 3, position 6 and two ads pick ad 2 % 2 = 0.
            int index = position / AD_DISPLAY_FREQUENCY;
            NativeAd nativeAd = nativeAdList.isEmpty() ? null : nativeAdList.get(index % nativeAdList.size());
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // A recycled holder may still hold an AdOptionsView from an earlier bind; clearing
            // first leaves exactly one.
            adViewHolder.adChoicesContainer.removeAllViews();
            if (nativeAd != null) {
                adViewHolder.adTitle.setText(nativeAd.getAdvertiserName().trim());
                adViewHolder.adBody.setText(nativeAd.getAdBodyText());

                adViewHolder.adCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the row.
                adViewHolder.adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adViewHolder.adView);
                adViewHolder.adChoicesContainer.addView(adOptionsView, 0);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adViewHolder.adIcon);
                clickableViews.add(adViewHolder.adCallToAction);
                // The whole NativeAdLayout is registered as the ad's view, but only the icon and
                // call-to-action respond to clicks.
                nativeAd.registerViewForInteraction(adViewHolder.adView, adViewHolder.adIcon, clickableViews);
                // Hide the ad at the top of the list
                if (position == 0) {
                    adViewHolder.parentLayout.setVisibility(View.GONE);
                }
                // Precedence reads this as (position % AD_DISPLAY_FREQUENCY) * 2, which is zero at
                // every ad position. So each ad row after the top one is shown, which also
                // restores a holder that was last collapsed at position 0.
                if (position % AD_DISPLAY_FREQUENCY * 2 == 0 && position != 0) {
                    adViewHolder.parentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // With no loaded ad the row is collapsed, and its texts stay as last bound.
                adViewHolder.parentLayout.setVisibility(View.GONE);
            }

        } else {
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            // Index in the task list once the ad rows before this position are skipped
            int taskPosition = position - (position / AD_DISPLAY_FREQUENCY + 1);
            // E.g. with spacing 3, position 4 gives 4 - (1 + 1) = 2 and position 7 gives 7 - 3 =
            // 4. A row whose index falls past the list keeps its previous content and listener.
            if (taskEntryList.size() > 0 && taskPosition < taskEntryList.size()) {
                TaskEntry taskEntry = taskEntryList.get(taskPosition);
                taskViewHolder.titleText.setText(taskEntry.getTitle());
                // Every main type except dailyTask shows its points as "+N". dailyTask clears the
                // field so a recycled row does not keep old points. getTaskMainType must be
                // non-null.
                if (!taskEntry.getTaskMainType().equals("dailyTask")) {
                    taskViewHolder.descText.setText("+" + String.valueOf(taskEntry.getTaskPoints()));
                } else {
                    taskViewHolder.descText.setText("");
                }
                taskViewHolder.buttonText.setText(taskEntry.getBtnText());
                // A null image falls back to the launcher icon.
                if (taskEntry.getImage() != null) {
                    Glide.with(context).load(taskEntry.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(taskViewHolder.image);
                } else {
                    Glide.with(context).load(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(taskViewHolder.image);
                }
                // The listener is replaced on every bind. It reports the entry at the index
                // computed at bind time, then dispatches on task type, and a type not listed only
                // reaches the item listener.
                taskViewHolder.buttonCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick: " + taskViewHolder.buttonText.getText());
                        // Dereferenced without a null check, so setOnItemClickListener must run
                        // before any task button is tapped.
                        onItemClickListener.onItemClick(taskEntryList.get(taskPosition));
                        switch (taskEntry.getTaskType()) {
                            case "Click":
                                openLink(taskEntry);
                                break;
                            case "Survey":
                                context.startActivity(new Intent(context, InBrainSurveyActivity.class));
                                break;
                            case "PollFish":
                                context.startActivity(new Intent(context, OfferwallActivity.class));
                                break;
                            case "Game":
                                loadFragment(new GameFragment());
                                break;
                            case "AppInstall":
                                openLink(taskEntry);
                                break;
                            case "Scratch":
                                Intent intent = new Intent(context, DailyTaskDialog.class);
                                intent.putExtra("task_id", taskEntry.getTaskId());
                                intent.putExtra("task_name", taskEntry.getTitle());
                                intent.putExtra("task_points", taskEntry.getTaskPoints());
                                context.startActivity(intent);
                                //Show Ad on click of the task button
                                if (view.getContext() != null) {
                                    // Shown just after the dialog activity is started, using the
                                    // tapped view's context.
                                    StartAppAd.showAd(view.getContext());
                                }
                                break;
                            case "Share":
                                loadFragment(new ReferenceCodeFragment());
                                break;
                            case "UserPic":
                                Intent intentUserPic = new Intent(context, WelcomeAccountActivity.class);
                                intentUserPic.putExtra("clickType", "taskClick");
                                context.startActivity(intentUserPic);
                                break;
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        // The native_ad_dailytasks root is cast straight to NativeAdLayout, so that layout's root
        // must be one; the same view then serves as the registered ad view.
        if (viewType == AD_TYPE) {
            NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_dailytasks, parent, false);
            return new AdViewHolder(nativeAdLayout);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
            return new TaskViewHolder(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TaskEntry taskEntry);
    }

    /**
     * Holds the views a native ad binds into. parentLayout is the part toggled between shown and
     * collapsed.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout;
        NativeAdLayout adView;
        TextView adTitle;
        TextView adBody;
        TextView adCallToAction;
        MediaView adIcon;
        LinearLayout adChoicesContainer;

        public AdViewHolder(NativeAdLayout itemView) {
            super(itemView);
            adView = itemView;
            parentLayout = itemView.findViewById(R.id.parentLinearLayout_dt);
            adTitle = itemView.findViewById(R.id.native_ad_title_dt);
            adBody = itemView.findViewById(R.id.native_ad_body_dt);
            MediaView adMedia = itemView.findViewById(R.id.native_ad_media_dt);
            TextView adSocialContext = itemView.findViewById(R.id.native_ad_sponsored_label_dt);
            adCallToAction = itemView.findViewById(R.id.native_ad_call_to_action_dt);
            adIcon = itemView.findViewById(R.id.native_ad_icon_dt);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container_dt);
        }
    }

    /**
     * Uses the same row layout and view ids as the ad-free task list, so both adapters bind the
     * same fields.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView descText;
        ImageView image;
        TextView buttonText;
        CardView buttonCard;

        TaskViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.PaymentId);
            descText = itemView.findViewById(R.id.task_desc);
            image = itemView.findViewById(R.id.success_image);
            buttonText = itemView.findViewById(R.id.task_btn_text);
            buttonCard = itemView.findViewById(R.id.task_btn);
        }
    }
}
