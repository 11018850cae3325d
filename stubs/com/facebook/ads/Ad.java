// Stand-in for Facebook Audience Network (not served here, an ad service): the ad that every listener is given,
// and the load configuration (the listener) that each ad's buildLoadAdConfig() builds.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();

    final class LoadAdConfig<L extends AdListener> {
        final L listener;

        LoadAdConfig(L listener) {
            this.listener = listener;
        }

        public static final class Builder<L extends AdListener> {
            private L listener;

            Builder() {
            }

            public Builder<L> withAdListener(L listener) {
                this.listener = listener;
                return this;
            }

            public LoadAdConfig<L> build() {
                return new LoadAdConfig<>(listener);
            }
        }
    }
}
