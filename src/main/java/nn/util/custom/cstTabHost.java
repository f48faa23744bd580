/*
 * Builds and restyles a TabHost whose indicators are inflated from a custom layout holding a title
 * view and a count view. addTab tags each indicator with its spec string, which updateCount later
 * matches to set that tab's count. update resizes and recolours every indicator, and activate
 * bolds and colours the one at an index. Resource ids and colours come either as separate
 * arguments or from a tabResource that Simple XML can map.
 */
package nn.util.custom;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import nn.util.osUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class cstTabHost {
    /**
     * Spec strings that serve as tab identifiers and as the indicator tags updateCount matches.
     */
    public static final String TAB_NEW = "tab1";
    public static final String TAB_AS = "tab2";
    public static final String TAB_DONE = "tab3";
    public static final String TAB_LOOKUP = "tab4";
    public static final String TAB_ALLAS = "tabAllAs";

    private Activity mAtv;
    private TabHost mTabHost;

    private int mTabResource;
    private int mTitleResource;
    private int mCountResource;
    private int mActiveTitleColor;
    private int mInactiveTitleColor;

    /**
     * The inactive colour comes before the active one in the argument list.
     */
    public cstTabHost(Activity atv, TabHost tabHost,
                      int tabResource, int titleResource, int countResource, int inactiveTitleColor,
                      int activeTitleColor) {
        this.mAtv = atv;
        this.mTabHost = tabHost;
        this.mTabResource = tabResource;
        this.mTitleResource = titleResource;
        this.mActiveTitleColor = activeTitleColor;
        this.mInactiveTitleColor = inactiveTitleColor;
        this.mCountResource = countResource;
    }

    public cstTabHost(Activity atv, TabHost tabHost, tabResource tabResource) {
        this.mAtv = atv;
        this.mTabHost = tabHost;
        this.mTabResource = tabResource.getTabResource();
        this.mTitleResource = tabResource.getTitleResource();
        this.mActiveTitleColor = tabResource.getActiveTitleColr();
        this.mInactiveTitleColor = tabResource.getInactiveTitleColor();
        this.mCountResource = tabResource.getCountResource();
    }

    public cstTabHost addTab(String tabSpec, String title, int contentId) {
        TabHost.TabSpec tab = mTabHost.newTabSpec(tabSpec);
        // Inflated against the tab widget for its layout params but not attached; mTabHost.addTab
        // attaches it.
        View indicator = mAtv.getLayoutInflater().inflate(mTabResource, mTabHost.getTabWidget(), false);

        indicator.setTag(tabSpec);

        TextView txtTitle = (TextView) indicator.findViewById(mTitleResource);

        txtTitle.setText(title);

        tab.setIndicator(indicator);
        tab.setContent(contentId);
        mTabHost.addTab(tab);

        int cnt = mTabHost.getTabWidget().getTabCount();

        // The new tab is the widget's last child; it is tagged with the spec so updateCount can
        // find it.
        mTabHost.getTabWidget().getChildAt(cnt - 1).setTag(tabSpec);

        return this;
    }

    /**
     * height goes through osUtil.dipToPixel and textSize is in dip. Indicators lacking a title or
     * count view skip that view.
     */
    public cstTabHost update(int height, float textSize, int textColor) {
        int cCount = mTabHost.getTabWidget().getChildCount();

        for (int ii = 0; ii < cCount; ++ii) {
            View v = mTabHost.getTabWidget().getChildAt(ii);

            v.getLayoutParams().height = osUtil.dipToPixel(mAtv, height);

            TextView txtTitle = (TextView) v.findViewById(mTitleResource);

            if (txtTitle != null) {
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                txtTitle.setTextColor(textColor);
            }

            TextView txtCnt = (TextView) v.findViewById(mCountResource);

            if (txtCnt != null) {
                txtCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                txtCnt.setTextColor(textColor);
            }
        }

        return this;
    }

    /**
     * tabIdx is a spec string, not a position, and must be non-null. Every indicator tagged with
     * it gets the count; no match changes nothing.
     */
    public void updateCount(String tabIdx, int cnt) {
        int cCount = mTabHost.getTabWidget().getChildCount();

        for (int ii = 0; ii < cCount; ++ii) {
            View v = mTabHost.getTabWidget().getChildAt(ii);

            if (tabIdx.equals(v.getTag())) {
                TextView txtCnt = (TextView) v.findViewById(mCountResource);

                if (txtCnt != null) {
                    txtCnt.setText(String.valueOf(cnt));
                }
            }
        }
    }

    /**
     * idx is a child position, and a value outside the children leaves every tab inactive. Each
     * indicator needs both title and count views, since neither is null-checked here.
     */
    public void activate(int idx) {
        int cCount = mTabHost.getTabWidget().getChildCount();

        for (int ii = 0; ii < cCount; ++ii) {
            View v = mTabHost.getTabWidget().getChildAt(ii);

            TextView txtTitle = (TextView) v.findViewById(mTitleResource);
            TextView txtCnt = (TextView) v.findViewById(mCountResource);

            if (ii == idx) {
                txtTitle.setTextColor(mActiveTitleColor);
                txtCnt.setTextColor(mActiveTitleColor);

                txtTitle.setTypeface(null, Typeface.BOLD);
                txtCnt.setTypeface(null, Typeface.BOLD);
            } else {
                txtTitle.setTextColor(mInactiveTitleColor);
                txtCnt.setTextColor(mInactiveTitleColor);

                txtTitle.setTypeface(null, Typeface.NORMAL);
                txtCnt.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Only tab and title are XML elements, both optional. The count resource and both colours have
     * no annotation, so after the no-argument constructor they stay 0.
     */
    @Root(name = "tabresource")
    public static class tabResource {
        @Element(name = "tab", required = false)
        private int mTabResource;

        @Element(name = "title", required = false)
        private int mTitleResource;

        private int mCountResource;
        private int mActiveTitleColor;
        private int mInactiveTitleColor;

        public tabResource() {

        } // xml 을 만들기 위해서..

        /**
         * Same argument order as the cstTabHost constructor, with the inactive colour first.
         */
        public tabResource(int tabResource, int titleResource, int countResource, int inactiveTitleColor,
                           int activeTitleColor) {
            this.mTabResource = tabResource;
            this.mTitleResource = titleResource;
            this.mActiveTitleColor = activeTitleColor;
            this.mInactiveTitleColor = inactiveTitleColor;
            this.mCountResource = countResource;
        }

        public int getTabResource() {
            return mTabResource;
        }

        public int getTitleResource() {
            return mTitleResource;
        }

        public int getActiveTitleColr() {
            return mActiveTitleColor;
        }

        public int getInactiveTitleColor() {
            return mInactiveTitleColor;
        }

        public int getCountResource() {
            return mCountResource;
        }
    }
}
