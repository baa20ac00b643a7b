// Stand-in for the maker's ad service (com.cms): never handed out here.
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {

    public CMSAdFacebook(String actionID) {
        super(actionID);
    }
}
