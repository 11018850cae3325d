/*
 * Runnable that starts JaldevelWebActivity with the context of the given SurveyLoader when it
 * runs.
 */
package com.jaldevel.sdk;

import android.content.Intent;

final class ActivityLauncher implements Runnable {
    final SurveyLoader loader;

    ActivityLauncher(SurveyLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.loader.context, JaldevelWebActivity.class);
        this.loader.context.startActivity(intent);
    }
}
