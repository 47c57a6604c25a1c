/*
 * Holds the registered sign locations as one object, so JsonWriter can save the whole list at
 * once.
 */
package eu.lanribex.infosign;

import java.util.ArrayList;

public class InfoSignList {

    private ArrayList<SignLocation> signLocations;


    public InfoSignList(ArrayList<SignLocation> signLocations) {
        this.signLocations = signLocations;
    }

    public ArrayList<SignLocation> getSignLocations() {
        return signLocations;
    }

    public void setSignLocations(ArrayList<SignLocation> signLocations) {
        this.signLocations = signLocations;
    }
}
