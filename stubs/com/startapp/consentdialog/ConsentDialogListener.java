// Stand-in for StartApp's consent dialog module (not served here): told when the consent dialog closes.
package com.startapp.consentdialog;

public interface ConsentDialogListener {

    void onConsentDialogDismissed();
}
