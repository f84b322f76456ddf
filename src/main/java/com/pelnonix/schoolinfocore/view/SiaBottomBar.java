/*
 * Builds a horizontal row of themed icon buttons from BottomBarItem data, each running its item's
 * action when clicked. bind clears the row, decides restricted mode by whether the host is
 * MainActivity, skips items validateItem rejects, and sizes each button as a 50 dp square with 10
 * dp side margins. In restricted mode no system, openresource or menu button is built, since those
 * actions call into MainActivity. The bar is hidden until a bind with a non-empty list, and such a
 * bind shows it even when every item was rejected.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.BottomBarItem;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.ReachUrlService;
import com.pelnonix.schoolinfocore.service.ResourceUrlParser;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.List;

public class SiaBottomBar extends LinearLayout {

    protected ReachUrlService reachUrlService;

    /**
     * Starts true, and bind sets it before validating any item, because both validateItem and the
     * click actions read it.
     */
    private boolean restrictedMode = true;

    public SiaBottomBar(Context context) {
        // Every constructor passes R.style.BottomBar as the third argument, so a defStyle given to
        // the three-argument one is ignored.
        super(context, null, R.style.BottomBar);
        init();
    }

    public SiaBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.BottomBar);
        init();
    }

    public SiaBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, R.style.BottomBar);
        init();
    }

    private void init() {
        // Hidden from construction until bind has items to show.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void bind(final Activity activity, AppTheme theme, List<BottomBarItem> items) {
        if (items == null || items.size() == 0) {
            setVisibility(GONE);
            return;
        }

        // Only show full items when MainActivity, only show selection of items when showing fragment
        restrictedMode = !(activity instanceof MainActivity);


        // Each bind rebuilds the row from scratch.
        removeAllViews();
        setBackgroundColor(theme.getBottomBarColor());

        // Setup button stuff
        final int tintColor = theme.getBottomBarTintColor();
        final int paddingWide = DisplayUtils.dpToPx(10, activity);
        final int paddingSmall = DisplayUtils.dpToPx(5, activity);
        int cellLength = DisplayUtils.dpToPx(50, activity);

        // Add items
        for (BottomBarItem item : items) {
            if (!validateItem(item))
                continue;

            // Lower-cased so the switches below match types in any case, as validateItem's
            // case-insensitive checks do.
            final String itemType = item.getItemType().toLowerCase();

            ImageButton button = new ImageButton(activity, null, R.style.BottomBarButton);
            // Local icons and names starting with "nav_" or "bb_" are looked up as drawables in
            // the app package, and an unknown name gives resource id 0. Other icon values are
            // loaded through SiaGlide.
            if (item.isLocalIcon() || item.getIcon().startsWith("nav_") || item.getIcon().startsWith("bb_")) {
                button.setImageResource(activity.getResources().getIdentifier(item.getIcon(), "drawable", activity.getPackageName()));
            } else {
                SiaGlide.load(activity, button, item.getIcon());
            }

            button.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            button.setFocusable(true);
            button.setFocusableInTouchMode(false);
            button.setBackgroundResource(R.drawable.button_selector);
            String description = "";
            switch (itemType) {
                // Unmatched types keep an empty content description.
                case "web": case "system": case "openresource": description = item.getTitle(); break;
                case "call": description = "Call"; break;
                case "email": description = "Send e-mail"; break;
                case "menu": description = "Toggle menu"; break;
            }
            button.setContentDescription(description);
            // The switch runs inside AnimationHelper.animateClick's callback. A type not listed
            // here gets a button that does nothing.
            button.setOnClickListener(v -> AnimationHelper.animateClick(v, () -> { // Set action depending on the itemType
                switch (itemType) {
                    case "web":
                        // The item's data goes through reachUrlService.createReachUrl before
                        // WebFragment opens it.
                        WebFragment.openUrl(activity, item.getTitle(), reachUrlService.createReachUrl(item.getData()));
                        break;
                    case "openresource":
                        if (restrictedMode)
                            break;
                        ((MainActivity) activity).onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, item.getData(), item.getTitle(), false, 0);
                        break;
                    case "system":
                        if (restrictedMode)
                            break;
                        // The name is matched whatever its case, as validateItem does; a name that is
                        // no AppSystemFunction constant does nothing.
                        AppSystemFunction function = null;
                        // The last constant whose name matches wins.
                        for (AppSystemFunction candidate : AppSystemFunction.values())
                            if (candidate.name().equalsIgnoreCase(item.getData()))
                                function = candidate;
                        if (function == null)
                            break;
                        // A missing item id is passed as 0.
                        int itemId = item.getItemId() != null ? item.getItemId() : 0;
                        ((MainActivity) activity).onNavigationDrawerItemSelected(function, null, item.getTitle(), false, itemId);
                        break;
                    case "call": Utils.callNumber(activity, item.getData()); break;
                    case "email": Utils.sendMail(activity, item.getData()); break;
                    case "menu": // Only available on MainActivity
                        if (restrictedMode)
                            break;
                        ((MainActivity)activity).getNavigationDrawerFragment().toggleDrawer();
                        break;
                }
            }));
            // Sizes are set after addView, when the button has LinearLayout params to change.
            addView(button);

            // Set sizes
            LayoutParams params = (LayoutParams) button.getLayoutParams();
            params.width = cellLength;
            params.height = cellLength;
            params.setMargins(paddingWide, 0, paddingWide, 0);
        }

        setVisibility(VISIBLE);
    }

    private boolean validateItem(BottomBarItem item) {
        // hide items without icon url
        if (StringUtils.isNullOrEmpty(item.getIcon()))
            return false;

        final String itemType = item.getItemType();
        final String data = item.getData();

        // hide unsupported item types & without data when in locked state
        if (restrictedMode) {
            // These types act only through MainActivity, so they are dropped outside it, and every
            // remaining type needs data.
            if ("System".equalsIgnoreCase(itemType) ||
                    "OpenResource".equalsIgnoreCase(itemType) ||
                    "Menu".equalsIgnoreCase(itemType))
                return false;

            if (StringUtils.isNullOrEmpty(data))
                return false;
        } else {
            // hide items of these types without data
            if ("System".equalsIgnoreCase(itemType) || "Web".equalsIgnoreCase(itemType) || "Call".equalsIgnoreCase(itemType) || "Email".equalsIgnoreCase(itemType))
                if (StringUtils.isNullOrEmpty(data))
                    return false;

            // A system item that opens an InfoPage needs an item id to go with it.
            if ("System".equalsIgnoreCase(itemType) && "InfoPage".equalsIgnoreCase(data))
                if (item.getItemId() == null)
                    return false;

            // hide openresource without valid data
            if ("OpenResource".equalsIgnoreCase(itemType))
                return ResourceUrlParser.isValidResourceUrl(data);
        }

        return true;
    }

}
