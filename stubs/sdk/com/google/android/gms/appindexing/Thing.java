// Stand-in for Google App Indexing's Thing: what its Builder builds; it holds nothing and nothing is sent anywhere.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {
    }

    public static final class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
