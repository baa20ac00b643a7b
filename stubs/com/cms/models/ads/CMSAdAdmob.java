// Stand-in for the maker's ad service (com.cms): never handed out here.
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {

    public CMSAdAdmob(String actionID) {
        super(actionID);
    }
}
