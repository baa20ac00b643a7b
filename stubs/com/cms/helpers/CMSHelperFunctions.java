// Stand-in for the maker's ad service (com.cms).
package com.cms.helpers;

import android.content.Context;

public class CMSHelperFunctions {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
