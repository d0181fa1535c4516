package com.pelvarix.mediation;

import com.evrerio.pojo.VponObstructView;

import java.util.HashMap;
import java.util.List;

/**
 * The Class VponObstruction.
 */
public class VponObstruction
{

    /** The map. */
    private HashMap<String,List<VponObstructView>> map = null;

    public VponObstruction(){
        // The map is not synchronized; registration and lookup are expected to happen on one
        // thread.
        map = new HashMap<String, List<VponObstructView>>();
    }

    /**
     * Adds the views.
     *
     * @param vponKey the vpon key
     * @param views the views
     */
    public void addViews(String vponKey , List<VponObstructView> views){
        // Registering the same key again replaces the earlier list rather than merging with it.
        // The list is stored as given, so later changes to it affect the next requests.
        map.put(vponKey, views);
    }

    /**
     * Gets the views by license key.
     *
     * @param vponKey the vpon key
     * @return the views by license key
     */
    List<VponObstructView> getViewsByLicenseKey(String vponKey){
        // Returns null when the key was never registered or has been removed.
        return map.get(vponKey);
    }

    /**
     * Removes the views.
     *
     * @param vponKey the vpon key
     */
    public void removeViews(String vponKey){
        map.remove(vponKey);
    }
}
