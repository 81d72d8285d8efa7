/*
 * Turns a JSON-configured collapsing-header widget into native views. The constructor creates the
 * outer container, creatUi wires its nested-scroll callback into script events and publishes it as
 * the native widget, and render builds the inner scroll view from the head and body definitions
 * and adds optional nav and footer views. Each part is parsed from a JSON string into its own
 * widget model, rendered at full width and wrap-content height, and its view is handed to the
 * container. resetMidContentHeight relies on render having already filled the head, body and
 * scroll view fields.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.nestscrollview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Tools;

public class NativeNestScrollView extends BaseWidgetModel {
    private static final long serialVersionUID = -7349626959563241132L;
    View headView;

    View bodyView;

    EmpNestedScrollView nestedScrollView;


    public NativeNestScrollView(BaseActivity context) {
        super(context);
        container = new EmpNestedScrollContainer(context);
        this.setType("emp-nestedScroll");
    }
    private EmpNestedScrollContainer container;

    @Override
    public void creatUi() {
        container.setOnNestedScrollChangeListener(new EmpNestedScrollContainer.OnNestedScrollChangeListener() {
            @Override
            public void nestedScrollChanged(float transitionY) {
                // Each change in the container's translation is reported to script as an event
                // named by the model id plus onTrickyScroll, carrying transitionY as its value.
                EventManager.callBack(getContext(), getModelId() + "onTrickyScroll", transitionY);
            }
        });
        setNativeWidget(container);
    }

    @Override
    public void render() {
        setScrollArea(getFinalProperty("head"), getFinalProperty("body"), getFinalProperty("maxScrollY"));
        setNav(getFinalProperty("nav"),getFinalProperty("navBackgroundColor"));
        setFooter(getFinalProperty("footer"));
        super.render();
    }



    /**
     * A new inner view is built on each call. A head or body that is empty or fails to parse is
     * left out, and setMaxScrollY converts the maximum offset from dp to pixels.
     */
    private void setScrollArea(String head, String body, String maxScrollY) {
        nestedScrollView = new EmpNestedScrollView(context);
        headView = getNativeView(getUIModel(head));
        bodyView = getNativeView(getUIModel(body));
        if (null != headView) {
            nestedScrollView.addView(headView);
        }
        if (null != bodyView) {
            nestedScrollView.addView(bodyView);
        }
        nestedScrollView.setMaxScrollY(maxScrollY);
        container.setScrollArea(nestedScrollView);
    }

    private void setNav(String json,String navBackgroundColor) {
        View view = getNativeView(getUIModel(json));
        if (null != view) {
            container.setNav(view,navBackgroundColor);
        }
    }

    private void setFooter(String json) {
        View view = getNativeView(getUIModel(json));
        if (null != view) {
            container.setFooter(view);
        }
    }


    /**
     * Returns null for an empty definition or invalid JSON, so callers skip that part instead of
     * failing.
     */
    private BaseWidgetModel getUIModel(String define) {
        if (Tools.isStrEmpty(define)) {
            return null;
        }
        try {
            JSONObject json = JSONObject.parseObject(define);
            return (BaseWidgetModel) context.createUIModel(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private View getNativeView(BaseWidgetModel model) {
        if (null != model) {
            model.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            model.render();
            return model.getNativeWidget();
        }
        return null;
    }

    /**
     * Body height is the total height plus the maximum scroll offset, minus the header's layout
     * height, minus 10. For example, 1000 + 200 - 300 - 10 = 890. getHeight() must hold an integer
     * string, and render must have created the head, body and scroll view first, or this throws.
     */
    public void resetMidContentHeight(String height) {
        ViewGroup.LayoutParams directLayout = bodyView.getLayoutParams();
        String totalHeight = getHeight();
        int headerTop = nestedScrollView.getMaxScollY();
        int headerHeight = headView.getLayoutParams().height;
        directLayout.height = Integer.parseInt(totalHeight) + headerTop - headerHeight - 10;
        bodyView.setLayoutParams(directLayout);
    }
}
