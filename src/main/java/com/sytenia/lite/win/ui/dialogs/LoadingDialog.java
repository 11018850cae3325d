/*
 * Builds a loading dialog from the dialog_loading layout and keeps references to its game name,
 * game image, progress bar and percent text in package-visible fields.
 */
package com.sytenia.lite.win.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sytenia.lite.win.R;

public class LoadingDialog extends DialogFragment {
    AlertDialog.Builder builder;
    TextView gameName;
    TextView loadPercent;
    ProgressBar loadProgress;
    RoundedImageView gameImage;
    Dialog dialog;
    View view;

    /**
     * Inflated with a null root because the AlertDialog supplies the parent once built; the views
     * are looked up before setView, so the fields are already set when the dialog is returned.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(getActivity());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        gameName = view.findViewById(R.id.load_game_name);
        gameImage = view.findViewById(R.id.load_game_image);
        loadProgress = view.findViewById(R.id.progressBar);
        loadPercent = view.findViewById(R.id.load_percent);
        builder.setView(view);
        dialog = builder.create();
        return dialog;
    }
}
