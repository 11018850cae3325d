/*
 * Shows a full-screen dialog whose retry card, when tapped, opens a progress dialog for five
 * seconds and then closes it. onCreateDialog inflates the layout and wires the click handler. The
 * handler creates the progress dialog and starts a countdown timer. Each tick raises retryCount
 * and pushes a percentage, and the finish callback calls hideProgress. retryCount and
 * progressDialog are shared by the click handler, both timer callbacks and hideProgress.
 */
package com.sytenia.lite.win.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.sytenia.lite.win.R;

public class NoInternetDialog  extends DialogFragment {
    Activity activity;
    Dialog dialog;
    AlertDialog.Builder builder;
    CardView retrybtn;
    ProgressDialog progressDialog;
    int retryCount =0;
    View view;
    /**
     * Dismisses the progress dialog only when its base context is not an Activity, or is an
     * Activity that is neither finishing nor destroyed. Whenever the field is non-null it is set
     * to null, whether or not the dialog was dismissed, so later progress updates are skipped by
     * their null checks.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                } else
                    progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The device-default full-screen theme without an action bar makes the dialog cover the
        // whole screen.
        builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert,null);
        retrybtn=view.findViewById(R.id.retrybtn);
        retrybtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                // Reset so that each tap starts the tick count and the percentage from zero.
                retryCount = 0;
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Checking Internet Connection");
                progressDialog.create();
                progressDialog.show();
                // Counts down 5000 ms in 1000 ms steps, so there are about five onTick calls
                // before onFinish.
                new CountDownTimer(5000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress"+ retryCount + millisUntilFinished);
                        retryCount++;

                        // Integer percent from the tick count: tick 1 gives 1*100/5 = 20, and tick
                        // 5 gives 100.
                        int progress = retryCount*100/(5);

                        // The field may already have been cleared by hideProgress, so it is
                        // checked before use.
                        if(progressDialog !=null) {
                            progressDialog.setProgress(progress);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This makes the count one more than the number of ticks, but the value is
                        // not read after this point.
                        retryCount++;
                        if(progressDialog !=null)
                        {
                            progressDialog.setProgress(100);
                        }
                        //to reach the end hide the bar
                        hideProgress();
                    }
                }.start();
            }
        });
        builder.setView(view);

        dialog = builder.create();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
