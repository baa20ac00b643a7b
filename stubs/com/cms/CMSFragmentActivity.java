// Stand-in for the maker's ad service (com.cms): nothing here uses fragments.
package com.cms;

public class CMSFragmentActivity extends CMSActivity {
}
