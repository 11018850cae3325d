package com.sytenia.lite.win.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TaskEntry;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app tasks a user does before a redeem request is sent. It lists the "AppInstall" tasks (only
 * the first one when the "showSingleTask" extra is true); each opens its link. Once every listed
 * task is opened, the continue button returns RESULT_OK to the caller. Back returns
 * RESULT_CANCELED.
 */
public class AppTaskActivity extends AppCompatActivity {
    private static final String TAG = "AppTaskActivity";

    LinearLayout taskList;
    Button continueBtn;
    int tasksLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_task);

        taskList = findViewById(R.id.app_task_list);
        continueBtn = findViewById(R.id.app_task_continue);
        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });

        boolean showSingleTask = getIntent().getBooleanExtra("showSingleTask", false);
        com.android.volley.toolbox.JsonObjectRequest jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, "https://tasks.example/tasks.html", null,
                response -> showTasks(response, showSingleTask),
                error -> ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection"));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    private void showTasks(JSONObject response, boolean showSingleTask) {
        ArrayList<TaskEntry> appTasks = new ArrayList<>();
        for (TaskEntry task : DataUtils.parseTasks(response.toString())) {
            if ("AppInstall".equals(task.getTaskType()) && !(showSingleTask && appTasks.size() == 1)) {
                appTasks.add(task);
            }
        }
        tasksLeft = appTasks.size();
        for (TaskEntry task : appTasks) {
            View item = getLayoutInflater().inflate(R.layout.item_app_task, taskList, false);
            ((TextView) item.findViewById(R.id.app_task_title)).setText(task.getTitle());
            Button taskBtn = item.findViewById(R.id.app_task_btn);
            taskBtn.setText(task.getBtnText());
            taskBtn.setOnClickListener(v -> {
                AppUtils.openCustomTab(AppTaskActivity.this, task.getTaskUrl());
                // Each task counts once.
                taskBtn.setEnabled(false);
                tasksLeft--;
                continueBtn.setEnabled(tasksLeft == 0);
            });
            taskList.addView(item);
        }
        // With no app task listed there is nothing to do first.
        continueBtn.setEnabled(tasksLeft == 0);
    }
}
