/*
 * Builds a one-button AlertDialog from the dialog_burn_coins layout; the Ok button dismisses the
 * fragment, which also removes the dialog.
 */
package com.sytenia.lite.win.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sytenia.lite.win.R;

/**
 * Tells the user that the redeem request was received. The Ok button closes it.
 */
public class BurnCoinsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No parent is given, since the AlertDialog supplies its own container when setView
        // attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_burn_coins, null);
        view.findViewById(R.id.burn_coins_ok_btn).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
