// Stand-in for Google Play services App Indexing's Thing, written from the app's callers. The
// stand-in AppIndexApi reports nothing, so a thing keeps none of what it is built from.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
	Thing() {
	}

	public static class Builder {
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
