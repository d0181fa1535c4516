/*
 * Collects the targeting inputs for one ad request: keywords, content keywords, location, gender,
 * age range, birthday, content url, personalization flag, free-form extras and friendly
 * obstruction views. The add methods accumulate values, while the set methods overwrite them.
 * Getters return the live collections, so a caller who changes a returned set, map or list changes
 * this object.
 */
package pelvarix;

import android.location.Location;
import android.view.View;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.pojo.VponObstructView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdRequestParams {

    public Set<String> keywords;
    // 請求廣告時的內容關鍵字
    public Set<String> contentKeywords;
    // 請求廣告時的地理資訊
    public Location location;
    public VponAdRequest.Gender gender;
    // 設定 -1 -> 表示萬一沒設定應該是多少
    public int minAge;
    /**
     * Like minAge, stays -1 until a setter runs.
     */
    public int maxAge;
    public String requestSource;

    // 頁面描述
    public String contentUrl;
    public Date birthday;
    public boolean personalizedAds;
    public HashMap<String, Object> extras;
    public List<VponObstructView> obstructions;

    /**
     * Sets the unset defaults. requestSource is the string "-1", contentUrl is empty rather than
     * null, personalizedAds starts true and gender starts UNSPECIFIED. Location and birthday stay
     * null.
     */
    public AdRequestParams() {
        keywords = new HashSet<>();
        contentKeywords = new HashSet<>();
        location = null;
        gender = VponAdRequest.Gender.UNSPECIFIED;
        birthday = null;
        personalizedAds = true;
        minAge = -1;
        maxAge = -1;
        requestSource = "-1";
        contentUrl = "";
        extras = new HashMap<>();
        obstructions = new ArrayList<>();
    }

    /**
     * Relies on HashSet.contains, so the match is exact and case-sensitive.
     */
    public final boolean hasKeyword(String keyword) {
        return this.getKeywords().contains(keyword);
    }
    public boolean getPersonalizedAds() {
        return this.personalizedAds;
    }

    public void setGender(VponAdRequest.Gender gender) {
        this.gender = gender;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    /**
     * Logs the view, purpose and reason, then stores them together. The list keeps insertion order
     * and accepts the same view more than once.
     */
    public void addFriendlyObstruction(View friendlyObstruction, VponAdRequest.FriendlyObstructionPurpose purpose, String reason) {
        Logger.log("VponRequestParams", "addFriendlyObstruction, " + friendlyObstruction + ", " + purpose + ", " + reason);
        VponObstructView obstruction = new VponObstructView(friendlyObstruction, purpose, reason);
        this.obstructions.add(obstruction);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The set drops duplicates, so adding the same keyword twice keeps one copy.
     */
    public void addKeyword(String keyword) {
        this.keywords.add(keyword);
    }

    public void addContentKeyword(String contentKeyword) {
        this.contentKeywords.add(contentKeyword);
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    /**
     * Merges into the existing set; passing null makes addAll throw NullPointerException.
     */
    public void addKeywords(Set<String> keywords) {
        this.keywords.addAll(keywords);
    }

    public void addContentKeywords(Set<String> contentKeywords) {
        this.contentKeywords.addAll(contentKeywords);
    }

    /**
     * Clears first and then copies, so keys not in the new map are removed. Passing null throws
     * from putAll after the clear, which leaves extras empty.
     */
    public void replaceExtras(HashMap<String, Object> extras) {
        this.extras.clear();
        this.extras.putAll(extras);
    }
    public void addExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setPersonalizedAds(boolean personalizedAds) {
        this.personalizedAds = personalizedAds;
    }

    public VponAdRequest.Gender getGender() {
        return gender;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public List<VponObstructView> getObstructions() {
        return obstructions;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public Set<String> getContentKeywords() {
        return contentKeywords;
    }

    public Location getLocation() {
        return location;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Date getBirthday() {
        return birthday;
    }

    @Deprecated
    public int getLegacyFlag(){
        return 0;
    }

}
