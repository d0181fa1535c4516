// Stand-in for Google Mobile Ads' AdRequest, written from the app's callers. It carries nothing:
// the stand-in ad views and loaders never send a request.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
