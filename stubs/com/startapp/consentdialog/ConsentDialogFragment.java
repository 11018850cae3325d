// Stand-in for StartApp's consent dialog module (not served here): a plain dialog asking for consent to
// personalised ads. Either answer saves the decision (in the app's preferences); when the dialog closes, an
// activity that is a ConsentDialogListener is told.
package com.startapp.consentdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ConsentDialogFragment extends DialogFragment {

    private static final String PREFS = "startapp_consent";
    private static final String KEY_DECISION_SAVED = "decision_saved";

    public static boolean isUserDecisionSaved(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DECISION_SAVED, false);
    }

    public static void show(FragmentActivity activity) {
        new ConsentDialogFragment().show(activity.getSupportFragmentManager(), "ConsentDialogFragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("Allow personalised ads?")
                .setPositiveButton("Yes", (dialog, which) -> saveDecision(true))
                .setNegativeButton("No", (dialog, which) -> saveDecision(false))
                .create();
    }

    private void saveDecision(boolean consent) {
        requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_DECISION_SAVED, true)
                .apply();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof ConsentDialogListener) {
            ((ConsentDialogListener) getActivity()).onConsentDialogDismissed();
        }
    }
}
