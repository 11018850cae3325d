/*
 * Shows task entries in a RecyclerView list and turns a tap on each row's button into an action
 * chosen by the entry's task type. ListAdapter diffs each new list with DIFF_CALLBACK,
 * onCreateViewHolder inflates a single row layout, and onBindViewHolder fills the title, points,
 * button text and image and then wires the button. A tap first hands the entry to the registered
 * OnItemClickListener. It then opens the entry's link in a Chrome custom tab, starts an activity,
 * or replaces the fragment in the MainActivity container. collectCoins ties a user LiveData
 * observer to a Volley PATCH that marks the task id and, on a response, adds the task's points to
 * the user.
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
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TaskEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.InBrainSurveyActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.OfferwallActivity;
import com.sytenia.lite.win.ui.activities.JaldevelActivity;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting context is cast freely: coin collection needs it to be a FragmentActivity,
 * LifecycleOwner and Activity, and fragment swaps need it to be a MainActivity.
 */
public class TaskAdapter extends ListAdapter<TaskEntry, TaskAdapter.TaskViewHolder> {
    private static final String TAG = "TaskAdapter";
    /**
     * Rows are matched by title alone, so two entries that share a title count as the same item. A
     * matched row is redrawn only when its title, points, image or button text differ. Image goes
     * through Objects.equals because it may be null, while the old entry's title and button text
     * must be non-null.
     */
    private static final DiffUtil.ItemCallback<TaskEntry> DIFF_CALLBACK = new DiffUtil.ItemCallback<TaskEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull TaskEntry oldTaskEntry, @NonNull TaskEntry newTaskEntry) {
            return oldTaskEntry.getTitle().equals(newTaskEntry.getTitle());
        }

        @Override
        public boolean areContentsTheSame(@NonNull TaskEntry oldTaskEntry, @NonNull TaskEntry newTaskEntry) {
            return oldTaskEntry.getTitle().equals(newTaskEntry.getTitle())
                    && oldTaskEntry.getTaskPoints() == newTaskEntry.getTaskPoints()
                    && Objects.equals(oldTaskEntry.getImage(), newTaskEntry.getImage())
                    && oldTaskEntry.getBtnText().equals(newTaskEntry.getBtnText());
        }
    };
    /**
     * Called on every button tap before the type dispatch, with no null check, so it must be set
     * before any row can be tapped.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;

    public TaskAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    /**
     * Every emission of the user LiveData builds and queues a fresh PATCH. The observer stays
     * attached until a non-null response arrives, so after an error a later emission sends the
     * request again.
     */
    private void collectCoins(TaskEntry taskEntry) {
        UserViewModel userViewModel = ViewModelProviders.of((FragmentActivity) context).get(UserViewModel.class);
        LiveData<User> users = userViewModel.getUser(UserViewModel.getUserId());
        users.observe((LifecycleOwner) context, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // The path combines the first element of the formatted server time with the
                // current user id.
                String url = "https://tasks-database.example/tasksCompleted/" + "/dailyTasks/" + DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0] + "/" + UserViewModel.getUserId() + ".json";
                // "this" inside the lambda is the observer, which is removed once the coins are saved
                Response.Listener<JSONObject> resultListener = response -> {
                    if (response != null) {
                        AnalyticsLogger.logEvent((Activity) context, "Click", AppConstants.CLICK_SOURCE, user);
                        // Points are added to the emitted user object and saved through the view
                        // model; the observer is then detached so later emissions do not credit
                        // the task again.
                        user.setTotalCoins(user.getTotalCoins() + taskEntry.getTaskPoints());
                        userViewModel.setUser(user, UserViewModel.getUserId());
                        users.removeObserver(this);
                    }
                };
                // A failure only shows a toast: no coins are added and the observer stays
                // registered.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection");
                    }
                };

                // The body is a one-key object mapping the task id to 1, e.g. {"t1":1} for task id
                // t1.
                JSONObject payload = new JSONObject();
                try {
                    payload.put(taskEntry.getTaskId(), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String requestBody = payload.toString();
                // The request object is passed as null, so getBodyContentType and getBody are
                // overridden to send the prepared JSON text as UTF-8.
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
                // Goes onto the app-wide Volley queue under a shared tag.
                MyApplication.getInstance().addToRequestQueue(request, "tag_json_obj");
            }
        });
    }

    /**
     * Replaces whatever sits in R.id.container of the hosting MainActivity, without adding to the
     * back stack. Returns false only for a null fragment.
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
     * The tab is pinned to the Chrome package. Without Chrome installed, launchUrl throws
     * ActivityNotFoundException, which is caught, and nothing opens.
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
     * Only noviceTask entries show their points, e.g. 50 points shows "+50". Every other main type
     * clears the field, which matters because the holder may be reused from a row that showed
     * points. getTaskMainType must be non-null.
     */
    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, final int position) {
        final TaskEntry taskEntry = getItem(position);
        holder.titleText.setText(taskEntry.getTitle());
        if (taskEntry.getTaskMainType().equals("noviceTask")) {
            holder.descText.setText("+" + String.valueOf(taskEntry.getTaskPoints()));
        } else {
            holder.descText.setText("");
        }
        holder.buttonText.setText(taskEntry.getBtnText());
        // A null image falls back to the launcher icon.
        if (taskEntry.getImage() != null) {
            Glide.with(context).load(taskEntry.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        } else {
            Glide.with(context).load(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }

        // The listener is replaced on every bind, so a recycled holder acts only for its current
        // entry. After the item listener is notified, the task type picks the action: Click and
        // AppInstall both open the entry's URL, and a type not listed does nothing further.
        holder.buttonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + holder.buttonText.getText());
                onItemClickListener.onItemClick(getItem(position));
                switch (taskEntry.getTaskType()) {
                    case "Click":
                        openLink(taskEntry);
                        break;
                    case "Jaldevel":
                        context.startActivity(new Intent(context, JaldevelActivity.class));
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
                        // The started screen receives this task's id, title and points as extras.
                        Intent intent = new Intent(context, DailyTaskDialog.class);
                        intent.putExtra("task_id", taskEntry.getTaskId());
                        intent.putExtra("task_name", taskEntry.getTitle());
                        intent.putExtra("task_points", taskEntry.getTaskPoints());
                        context.startActivity(intent);
                        break;
                    case "UserPic":
                        Intent intentUserPic = new Intent(context, WelcomeAccountActivity.class);
                        intentUserPic.putExtra("clickType", "taskClick");
                        context.startActivity(intentUserPic);
                        break;
                    case "Share":
                        loadFragment(new ReferenceCodeFragment());
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(itemView);
    }

    /**
     * Looks up the row's views once per holder, so each bind reuses them.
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

    public interface OnItemClickListener {
        void onItemClick(TaskEntry taskEntry);
    }
}
