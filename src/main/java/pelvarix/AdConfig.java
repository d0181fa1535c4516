/*
 * Holds the settings of one ad response and changes them as the ad runs. Setting the banner url
 * also parses its om query parameter into a DetectionRule, which hasVideoDetectionRule and
 * hasValidDetectionRule check later. The impression url and the exposure template carry bracketed
 * placeholders that the apply and update methods replace in place. The fields are public, so
 * writing bannerUrl directly skips the om parsing that setBannerUrl does.
 */
package pelvarix;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {
    public int refreshInterval;
    public String bannerUrl;
    public String impressionUrl;
    public String clickUrl;
    public boolean appDetectionSwitch;
    public String appDetectionUrl;
    public String appDetectionMeth;
    /**
     * Wrapped with Collections.synchronizedList, so single add and get calls lock the list, but
     * iterating over it still needs the caller to hold the list's lock.
     */
    public List<String> appDetectionBlockList = Collections.synchronizedList(new ArrayList<String>());
    public AdController.State state = AdController.State.NONE;
    public boolean ready = false;
    public String requestId;
    /**
     * Filled into the [get_resp_time] placeholder, so it stays 0 there unless setResponseTime runs
     * before updateExposurePlaceholders.
     */
    public long responseTime = 0;
    public String exposureTemplate;
    public DetectionRule detectionRule;

    /**
     * When the banner url is null or empty, or has no non-empty om parameter, detectionRule is
     * left as it was; otherwise it is overwritten by the parse result, which is null if parsing
     * fails.
     */
    public final void loadOmParameter() {
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            Uri uri = Uri.parse(this.bannerUrl);
            String omParam = uri.getQueryParameter("om");
            if (omParam != null && !omParam.isEmpty()) {
                setDetectionRule(parseDetectionRule(omParam));
            }
        }
    }

    /**
     * Expects JSON shaped like {"t": type, "v": [{"u": [urls], "k": key, "p": params}]}. Returns
     * null if the text is not JSON, if t or v is missing, if any entry of v is not an object, or
     * if no entry survives. Example: t "d" with v [{"u": ["x", ""]}] gives one resource with an
     * empty key, empty params and tracking urls ["x"].
     */
    public final DetectionRule parseDetectionRule(String omParam) {
        try {
            JSONObject rootObj = new JSONObject(omParam);
            // 抓 t
            String type = rootObj.getString("t");
            // 抓 v
            JSONArray vArray = rootObj.getJSONArray("v");

            int length = vArray.length();
            List<VerificationResource> detectionRuleLists = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                JSONObject itemObj = vArray.getJSONObject(i);

                List<String> trackingURIs = new ArrayList<>();

                // A JSON error inside u drops only this entry, not the whole rule; empty strings
                // are skipped, so u of ["", ""] leaves the list empty.
                try {
                    if (itemObj.has("u")) {
                        JSONArray uArray = itemObj.getJSONArray("u");
                        for (int j = 0; j < uArray.length(); j++) {
                            final String value = uArray.getString(j);
                            if (!value.isEmpty())
                                trackingURIs.add(uArray.getString(j));
                        }
                    }
                } catch (JSONException e) {
                    // "u" 陣列可能有問題，跳過這組
                    continue;
                }

                String verificationParameters = "";
                String vendorKey = "";
                // Type d entries keep an empty key and empty params; for any other type, an entry
                // without k or p is dropped.
                if (!"d".equals(type)) {
                    if (!itemObj.has("k") || !itemObj.has("p")) continue;
                    vendorKey = itemObj.getString("k");
                    verificationParameters = itemObj.getString("p");
                }

                // An entry with no usable tracking url is dropped even when it has k and p.
                if (!trackingURIs.isEmpty()) {
                    detectionRuleLists.add(new VerificationResource(vendorKey, verificationParameters, trackingURIs));
                }
            }


            if (!detectionRuleLists.isEmpty()) {
                return new DetectionRule(type, detectionRuleLists);
            }

        } catch (JSONException e) {
            // om 參數無法解析時回傳 null
        }

        return null;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
        loadOmParameter();
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setDetectionRule(DetectionRule detectionRule) {
        this.detectionRule = detectionRule;
    }

    public DetectionRule getDetectionRule() {
        return detectionRule;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setAppDetectionSwitch(boolean appDetectionSwitch) {
        this.appDetectionSwitch = appDetectionSwitch;
    }

    public void setAppDetectionUrl(String appDetectionUrl) {
        this.appDetectionUrl = appDetectionUrl;
    }

    public void setState(AdController.State state) {
        this.state = state;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setExposureTemplate(String exposureTemplate) {
        this.exposureTemplate = exposureTemplate;
    }

    public String getExposureTemplate() {
        return exposureTemplate;
    }

    /**
     * Each replace writes back into exposureTemplate, so once the first call has filled the
     * placeholders, later calls change nothing. Example:
     * "p=[current_exposure_percent]&t=[get_resp_time]" with 50 and a responseTime of 120 becomes
     * "p=50&t=120".
     */
    public void updateExposurePlaceholders(int currentExposurePercent) {
        if (exposureTemplate != null) {
            this.exposureTemplate = exposureTemplate
                    .replace("[current_exposure_percent]", String.valueOf(currentExposurePercent));
            this.exposureTemplate = exposureTemplate.replace("[get_resp_time]", String.valueOf(responseTime));
        }
    }

    public boolean hasNoImpressionUrl() {
        return impressionUrl == null || impressionUrl.isEmpty();
    }

    public boolean hasClickUrl() {
        return clickUrl != null && !clickUrl.isEmpty();
    }

    /**
     * Only types dv and v count; a null rule gives false.
     */
    public boolean hasVideoDetectionRule() {
        if (getDetectionRule() == null) {
            return false;
        }

        final String t_s = getDetectionRule().getType();
        boolean result = ("dv".equals(t_s) || "v".equals(t_s));
        return result;
    }

    /**
     * For types dv, n, nv and v, the rule is valid if at least one resource has a non-empty vendor
     * key, non-empty parameters and at least one non-empty tracking url. For type d only the
     * tracking urls matter, and a resource with none ends the check with false at once. A type d
     * rule built by parseDetectionRule always passes, because empty urls and url-less entries were
     * dropped there.
     */
    public boolean hasValidDetectionRule() {
        if (this.detectionRule == null) return false;
        if (detectionRule.getVerificationResources() == null || detectionRule.getVerificationResources().isEmpty()) return false;


        String type = detectionRule.getType();
        if (type == null) return false;

        switch (type) {
            case "dv":
            case "n":
            case "nv":
            case "v":
                for (VerificationResource resource : detectionRule.getVerificationResources()) {
                    if (resource.getVendorKey() == null || resource.getVendorKey().isEmpty()) continue;
                    if (resource.getVerificationParameters() == null || resource.getVerificationParameters().isEmpty()) continue;
                    if (resource.getTrackingUris() == null || resource.getTrackingUris().isEmpty()) continue;
                    for (String uri : resource.getTrackingUris()) {
                        if (uri != null && !uri.isEmpty()) return true;
                    }
                }
                break;

            case "d":
                for (VerificationResource resource : detectionRule.getVerificationResources()) {
                    if (resource.getTrackingUris() == null || resource.getTrackingUris().isEmpty()) return false;
                    for (String uri : resource.getTrackingUris()) {
                        if (uri != null && !uri.isEmpty()) return true;
                    }
                }
                break;

            default:
                // 未知 type，視為無效
                return false;
        }

        return false;
    }


    /**
     * The placeholder is gone after the first replacement, so only the first call sets the value;
     * a null url stays null.
     */
    public void applyMaxExposurePercent(int maxExposurePercent) {
        if (this.impressionUrl != null) {
            this.impressionUrl = impressionUrl
                    .replace("[max_exposure_percent]", String.valueOf(maxExposurePercent));
        }
    }


    /**
     * Replaces a placeholder separate from the one applyMaxExposurePercent handles, so the order
     * of the two calls does not matter.
     */
    public void applyCurrentExposurePercent(int percent) {
        if (this.impressionUrl != null) {
            this.impressionUrl = impressionUrl
                    .replace("[current_exposure_percent]", String.valueOf(percent));
        }
    }


    public boolean getReady() {
        return ready;
    }

    public boolean getAppDetectionSwitch() {
        return appDetectionSwitch;
    }

    public String getAppDetectionUrl() {
        return appDetectionUrl;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public AdController.State getState() {
        return state;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Appends to the existing list without clearing it, so two calls with "a;b" leave a, b, a, b.
     * String.split keeps inner empty pieces and drops trailing ones: "a;;b;" adds a, an empty
     * string and b.
     */
    public void setAppDetectionBlockList(String appDetectionBlockList) {
        if (appDetectionBlockList != null && !appDetectionBlockList.isEmpty()) {
            String[] blockListArray = appDetectionBlockList.split(";");
            Collections.addAll(this.appDetectionBlockList, blockListArray);
        }
    }

    public void setAppDetectionMeth(String appDetectionMeth) {
        this.appDetectionMeth = appDetectionMeth;
    }

    public List<String> getAppDetectionBlockList() {
        return this.appDetectionBlockList;
    }

    @Override
    public String toString() {
        // Leaves out state, ready, requestId, responseTime, exposureTemplate and detectionRule.
        return "refreshInterval : " + refreshInterval +
                "|bannerUrl : " + bannerUrl +
                "|impressionUrl : " + impressionUrl +
                "|clickUrl : " + clickUrl +
                "|appDetectionSwitch : " + appDetectionSwitch +
                "|appDetectionUrl : " + appDetectionUrl +
                "|appDetectionMeth : " + appDetectionMeth +
                "|appDetectionBlockList : " + appDetectionBlockList;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

}
