// Stand-in for the original device SDK's v1.TadCityNo (the sales region of the original device),
// written from its caller com.dravoro.app.dict.engine.common.EngineTad. A device without that
// SDK has no region setting, so the region is taken from the country of the default locale.
package v1;

import java.util.Locale;

public class TadCityNo {
	/** Read by EngineTad only to make sure the class is initialized before getCityNo is called. */
	public static int flag = 0;

	/** The region number, in EngineTad's numbering; 11 (custom) for a country with no number. */
	public static int getCityNo() {
		String country = Locale.getDefault().getCountry();
		switch (country) {
		case "CN": return 0;
		case "TW": return 1;
		case "HK": return 2;
		case "SG": return 3;
		case "MY": return 4;
		case "CA": return 7;
		case "AU": return 8;
		case "KR": return 9;
		case "JO": return 13;
		case "TH": return 14;
		default: return 11;
		}
	}
}
