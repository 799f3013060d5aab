/*
 * Maps message ad styles 0 to 6 to layout resources. Every style resolves to the same message
 * layout, so choosing a style here never changes which layout is inflated.
 */
package res.ad.view.ids;

import com.brilavan.sdk.R;

/** The native ad views' layouts (one resource a role). */
public class LayoutIds {
    public static final int msgLayoutStyle0 = R.layout.ad_msg;
    public static final int msgLayoutStyle1 = R.layout.ad_msg;
    public static final int msgLayoutStyle2 = R.layout.ad_msg;
    public static final int msgLayoutStyle3 = R.layout.ad_msg;
    public static final int msgLayoutStyle4 = R.layout.ad_msg;
    public static final int msgLayoutStyle5 = R.layout.ad_msg;
    public static final int msgLayoutStyle6 = R.layout.ad_msg;
}
