package com.solreren.doc.data.network.models.membershipDetails;

import java.util.ArrayList;

/**
 * One club tier with what it takes to reach it and what it gives. isActivated is not sent: the
 * club screen sets it on the tier it shows.
 */
public class MembershipData {
    private String name;
    private String image;
    private ArrayList<EligibileDetail> eligibileDetails;
    private ArrayList<BenefitDetail> benefitDetails;
    private transient boolean isActivated;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<EligibileDetail> getEligibileDetails() {
        return eligibileDetails;
    }

    public ArrayList<BenefitDetail> getBenefitDetails() {
        return benefitDetails;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }
}
