// Stand-in for the maker's ad service (com.cms): a native ad with no content of its own.
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.CMSActivity;

import java.util.List;

public class CMSAd {

    private String actionID;

    public CMSAd(String actionID) {
        this.actionID = actionID;
    }

    public String getAdID() {
        return actionID;
    }

    public void prepareNativeAdView(final Activity activity, ViewGroup adView, View iconView,
                                    RelativeLayout mediaContainer, TextView title, TextView cta,
                                    RelativeLayout adLabelContainer, RelativeLayout mustIncludeContainer,
                                    List<View> clickableViews) {
        title.setText("Ad");
        cta.setText("Open");
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CMSActivity) activity).nativeDidClick(actionID);
                }
            });
        }
    }
}
