/*
 * Wraps a ResideMenu as a script-driven side-menu widget. creatUi creates the menu, attaches it to
 * the activity and installs a listener that reports show and hide events, choosing Left or Right
 * event names from the menu's current direction. render, which uses that menu, reads JSON arrays
 * of page definitions for the content area and the side menus. Each definition becomes a child
 * model that is registered with this container and rendered, and its native view is added to a
 * menu panel. Scaling, scroll enabling and percentage are applied afterwards. JSON errors are
 * logged or swallowed, so bad input drops pages instead of failing render.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.sidemenu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

public class NativeSideMenu extends BaseContainerUIModel implements Serializable {
    private static final long serialVersionUID = -431378169482014379L;

    private boolean is_closed = false;
    public int default_hAlign = Gravity.LEFT;
    public int default_vAlign = Gravity.CENTER_VERTICAL;

    private ResideMenu resideMenu;

    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    public NativeSideMenu(BaseActivity context) {
        super(context);
        this.setType("emp-sidemenu");
    }

    @Override
    public void creatUi() {
        resideMenu = new ResideMenu(context);
        resideMenu.attachToActivity(context);
        resideMenu.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.8f);
        resideMenu.setDirectionDisable(1);

        setNativeWidget(resideMenu);
    }

    /**
     * Records the open state in is_closed and reports it to script. The event is named by the
     * model id plus SideMenuDidShow or SideMenuDidHide, then LeftDiv when the direction is 1 and
     * RightDiv for any other value, with an empty payload.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

            is_closed = false;
            if (resideMenu.getSideMenuDirection() == 1) {
                EventManager.callBack(getContext(), getModelId() + "SideMenuDidShowLeftDiv", "");
            } else {
                EventManager.callBack(getContext(), getModelId() + "SideMenuDidShowRightDiv", "");
            }
        }

        @Override
        public void closeMenu() {
            is_closed = true;
            if (resideMenu.getSideMenuDirection() == 1) {
                EventManager.callBack(getContext(), getModelId() + "SideMenuDidHideLeftDiv", "");
            } else {
                EventManager.callBack(getContext(), getModelId() + "SideMenuDidHideRightDiv", "");
            }
        }
    };

    private void changeFragment(Fragment targetFragment) {
        resideMenu.clearIgnoredViewList();
    }

    @Override
    public void render() {
        // super.render runs before any pages are added. percentage is read with getProperty,
        // whereas every other setting here uses getFinalProperty.
        super.render();
        setContentDiv(getFinalProperty("pages"));
        setLeftDiv(getFinalProperty("leftArr"));
        setRightDiv(getFinalProperty("rightArr"));
        setScale(getFinalProperty("isScale"));
        setEnableScroll(getFinalProperty("enableScroll"));
        setPercentage(getProperty("percentage"));
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel widget) {
        return new FrameLayout.LayoutParams(Tools.dip2px(context, "360"),
                Tools.dip2px(context, "640"));
    }

    /**
     * Adds every page of the given JSON array to the content area.
     *
     * @param slidingPages
     */
    public void setContentDiv(String slidingPages) {
        // An unparsable array is logged and nothing is added. Each element is re-serialised and
        // passed to add(String), which handles its own JSON errors.
        if (Tools.isStrEmpty(slidingPages)) {
            return;
        }
        try {
            JSONArray array = JSONArray.parseArray(slidingPages);
            for (int i = 0; i < array.size(); i++) {
                add(array.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void add(String viewPagerDiv) {
        if (Tools.isStrEmpty(viewPagerDiv)) {
            Log4j.debug("viewpager", "\u4f20\u8fdb\u6765\u7684\u89c6\u56fe\uff1a");
            return;
        }
        try {
            JSONObject jView = JSONObject.parseObject(viewPagerDiv);
            // Only definitions without a slidePageUrl are created as widgets
            if (jView.getString("slidePageUrl") == null) {
                BaseWidgetModel w = (BaseWidgetModel) context
                        .createUIModel(jView, null);
                add(w);
                w.render();
                View widget = w.getNativeWidget();
                Log4j.debug("viewpager", "\u9009\u4e2d\u9875\u9762\uff1a" + widget);
                resideMenu.contentView.addView(widget);
            }
        } catch (JSONException e) {

        }
    }

    public void setEnableScroll(String enableScroll) {
        // Boolean.parseBoolean treats anything except a case-insensitive true as false, so any
        // other non-empty value turns scrolling off. An empty or null value leaves the setting
        // unchanged.
        if (!Tools.isStrEmpty(enableScroll)) {
            resideMenu.setEnableScroll(Boolean.parseBoolean(enableScroll));
        }
    }

    /**
     * Adds every page of the given JSON array to the left menu.
     *
     * @param slidingPages
     */
    public void setLeftDiv(String slidingPages) {
        // Entries go to addLeftView in array order; an unparsable array is logged and nothing is
        // added.
        if (Tools.isStrEmpty(slidingPages)) {
            return;
        }
        try {
            JSONArray array = JSONArray.parseArray(slidingPages);
            for (int i = 0; i < array.size(); i++) {
                addLeftView(array.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as add(String), but the rendered view goes to the left panel. Entries
     * carrying slidePageUrl are skipped, and JSON errors are swallowed.
     */
    public void addLeftView(String viewPagerDiv) {
        if (Tools.isStrEmpty(viewPagerDiv)) {
            return;
        }
        try {
            JSONObject jView = JSONObject.parseObject(viewPagerDiv);
            if (jView.getString("slidePageUrl") == null) {
                BaseWidgetModel w = (BaseWidgetModel) context
                        .createUIModel(jView, null);
                add(w);
                w.render();
                View widget = w.getNativeWidget();
                resideMenu.leftView.addView(widget);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * setscale
     *
     * @param isScale
     */
    public void setScale(String isScale) {
        // Only the exact strings true and false change the flag; any other value, including
        // different casing, keeps the current setting.
        if (isScale == null)
            return;
        if ("true".equals(isScale)) {
            resideMenu.isScale = true;
        }
        if ("false".equals(isScale)) {
            resideMenu.isScale = false;
        }
    }

    public void setPercentage(String percentage) {
        if (percentage == null)
            return;
        // A non-numeric value is logged and the current percentage is kept.
        try {
            Float Persentages = Float.parseFloat(percentage);
            resideMenu.percentage = Persentages;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void showLeftDiv() {
        resideMenu.openMenu(0);
    }

    public void hideLeftDiv() {
        resideMenu.closeMenu();
    }


    /**
     * Adds every page of the given JSON array to the right menu.
     *
     * @param slidingPages
     */
    public void setRightDiv(String slidingPages) {
        if (Tools.isStrEmpty(slidingPages)) {
            return;
        }
        try {
            JSONArray array = JSONArray.parseArray(slidingPages);
            for (int i = 0; i < array.size(); i++) {
                addRightView(array.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addRightView(String viewPagerDiv) {
        if (Tools.isStrEmpty(viewPagerDiv)) {
            return;
        }
        try {
            // The direction is set to 0 before parsing, so every non-empty entry switches it, even
            // one that is later skipped or invalid. With a direction other than 1, the listener
            // reports RightDiv events.
            resideMenu.setSideMenuDirection(0);
            JSONObject jView = JSONObject.parseObject(viewPagerDiv);
            if (jView.getString("slidePageUrl") == null) {
                BaseWidgetModel w = (BaseWidgetModel) context
                        .createUIModel(jView, null);
                add(w);
                w.render();
                View widget = w.getNativeWidget();
                resideMenu.leftView.addView(widget);
            }
        } catch (JSONException e) {

        }
    }

    public void showRightDiv() {
        resideMenu.openMenu(0);
    }

    public void hideRightDiv() {
        resideMenu.closeMenu();
    }

}
