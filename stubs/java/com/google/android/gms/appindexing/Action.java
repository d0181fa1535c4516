// Stand-in for Google Play services App Indexing's Action, written from the app's callers. The
// stand-in AppIndexApi reports nothing, so an action keeps none of what it is built from.
package com.google.android.gms.appindexing;

public class Action {
	Action() {
	}

	public static class Builder {
		public Builder(String type) {
		}

		public Builder setObject(Thing object) {
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			return this;
		}

		public Action build() {
			return new Action();
		}
	}
}
