/*
 * Supplies hover backgrounds and animated pointer icons for views, plus helpers that pick dark or
 * light default colors and check for pointer devices. The setHoverEnable overloads fill in
 * defaults step by step: an 8dp radius scaled by density, a night-mode hover color, and a null
 * rect. They then mark the view through a tag so it is decorated once, build a StateListDrawable
 * around an HnHoveredDrawable, and layer it over the view's current background. Pointer icons come
 * from reading a named static field of PointerIcon and passing its id to getAnimateIcon through
 * HwReflectUtil, with the system default icon used if either step fails. The only per-view state
 * is the isHoverEnabled tag.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.text.Layout;
import android.view.InputDevice;
import android.view.PointerIcon;
import android.view.View;
import android.widget.EditText;

import com.hihonor.uikit.hwcommon.R;
import com.hihonor.uikit.hwcommon.drawable.HnHoveredDrawable;

/**
 * Hover效果与动效光标相关的工具方法
 */
public class HnHoverUtil {
    /**
     * Color ints returned by the night-mode helpers below: cursor colors feed the text icon's
     * shadow, and hover colors feed the hover drawable.
     */
    public static final int DEAFULT_CURSOR_COLOR_DARK = 0x61FFFFFF;
    public static final int DEAFULT_CURSOR_COLOR_LIGHT = 0x61000000;
    public static final int DEAFULT_HOVER_COLOR_DEFAULT = 0x0DFFFFFF;
    public static final int DEFAULT_HOVER_COLOR_DARK = 0x0DFFFFFF;
    public static final int DEFAULT_HOVER_COLOR_LIGHT = 0x07000000;
    public static final int DEAFULT_PRESS_COLOR_DARK = 0x26FFFFFF;
    public static final int DEAFULT_PRESS_COLOR_LIGHT = 0x14000000;
    /**
     * Corner radius in dp; the setHoverEnable overloads without a radius multiply it by display
     * density, so density 3.0 gives 24px.
     */
    public static final int DEFAULT_CORNER_RADIUS = 8;
    /**
     * Names of public static fields on PointerIcon, read by reflection to get the icon id passed
     * to getAnimateIcon.
     */
    private static final String TYPE_VENDOR_ANIMATION = "TYPE_VENDOR_ANIMATION";
    private static final String TYPE_VENDOR_TEXT = "TYPE_VENDOR_TEXT";

    /**
     * Returns -1 for a null view, a view without a layout yet, or a y below the view's bottom
     * edge; otherwise returns the layout line under that y.
     */
    private static int getLineIndexAtY(EditText textView, float y) {
        if (textView == null || textView.getLayout() == null) {
            return -1;
        }

        // A negative y is clamped to 0, so touches above the view map to the first visible line.
        y = Math.max(0, y);
        // Only y strictly greater than the height is rejected; with height 100, y = 100 passes
        // here and is clamped to 99 on the next step.
        if (y > textView.getHeight()) {
            return -1;
        }

        // Rather than use the exact far edge, shift inwards 1px. This prevents
        // ugly edge cases and ensures that we always have at least one line.
        y = Math.min(textView.getHeight() - 1, y);

        // Converts from view coordinates to layout coordinates; with scrollY 40, a y of 99 becomes
        // 139 before the line lookup.
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        return layout.getLineForVertical((int) y);
    }

    /**
     * 通过反射调用PointerIcon的动效光标方法获取光标。
     *
     * @param iconStyle 光标样式，String
     * @param scale 光标大小
     * @param shadowColor 阴影色
     * @return PointerIcon 光标的引用对象
     */
    private static PointerIcon createScaledAnimateIcon(View view, String iconStyle, float scale,
                                                       int rotation, int alpha, int shadowColor, int ambientShadowColor) {
        // Shared by all scaled icon getters; any exception from the field lookup or the Integer
        // cast sends back the system default icon.
        int id;
        try {
            id = (Integer) PointerIcon.class.getField(iconStyle).get(null);
        } catch (Exception e) {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_DEFAULT);
        }
        Class<?>[] methodTypes = new Class<?>[]{View.class, int.class, float.class, int.class,
                int.class, int.class, int.class};
        Object[] methodValues = new Object[]{view, id, scale, rotation, alpha, shadowColor,
                ambientShadowColor};
        // The receiver is null, so getAnimateIcon is asked for as a static method of PointerIcon;
        // only a PointerIcon result is used.
        Object object = HwReflectUtil.callMethod(null,
                "getAnimateIcon", methodTypes, methodValues, PointerIcon.class);
        if (object instanceof PointerIcon) {
            return (PointerIcon) object;
        } else {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_DEFAULT);
        }
    }

    /**
     * Same lookup as createScaledAnimateIcon, but uses the four-argument getAnimateIcon overload
     * taking an x/y offset instead of scale, rotation, alpha and colors.
     */
    private static PointerIcon createAnimateIconAtOffset(View view, String iconStyle, int offsetX, int offsetY) {
        int id;
        try {
            id = (Integer) PointerIcon.class.getField(iconStyle).get(null);
        } catch (Exception e) {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_DEFAULT);
        }

        Class<?>[] methodTypes = new Class<?>[]{View.class, int.class, int.class, int.class};
        Object[] methodValues = new Object[]{view, id, offsetX, offsetY};
        Object object = HwReflectUtil.callMethod(null,
                "getAnimateIcon", methodTypes, methodValues, PointerIcon.class);

        if (object instanceof PointerIcon) {
            return (PointerIcon) object;
        } else {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_DEFAULT);
        }
    }

    /**
     * 标记目标View已启用基础Hover并检查是否重复。
     * 通过 View 的 Tag 机制记录状态：
     * 若此前已被标记为已启用（true），则返回 false，表示无需重复处理；
     * 否则将其 Tag 设置为 true，并返回 true，表示可以继续后续设置逻辑。
     *
     * @param view 需要检查并标记的目标 View
     * @return true 表示首次标记成功，允许继续配置；false 表示已标记过，调用方应跳过重复设置
     */
    private static boolean tryMarkHoverEnabled(View view) {
        // The tag is only written after setHoverEnable has checked that the view is enabled, so a
        // disabled view can still be decorated on a later call once it is enabled.
        int tagId = R.id.isHoverEnabled;
        Object tag = view.getTag(tagId);
        if (tag instanceof Boolean && (Boolean) tag) {
            return false;
        }
        view.setTag(tagId, true);
        return true;
    }

    /**
    * 获取动态动效光标
    *
    * @param shadowColor 阴影颜色
    * @param ambientShadowColor 环境阴影颜色
    */
    public static PointerIcon getAnimateAnimationIcon(View view, int rotation, int alpha,
                                                      int shadowColor, int ambientShadowColor) {
        // Scale is fixed at 1.0; getAnimateFabIcon is the variant that lets callers choose it.
        return createScaledAnimateIcon(view, TYPE_VENDOR_ANIMATION, 1.0f,
                rotation, alpha, shadowColor, ambientShadowColor);
    }

    /**
     * 获取Fab动画光标
     *
     * @param scale 光标大小
     * @param shadowColor 阴影色
     * @return PointerIcon 光标的引用对象
     */
    public static PointerIcon getAnimateFabIcon(View view, float scale, int rotation, int alpha,
                                                int shadowColor, int ambientShadowColor) {
        return createScaledAnimateIcon(view, TYPE_VENDOR_ANIMATION, scale,
                rotation, alpha, shadowColor, ambientShadowColor);
    }

    /**
     * 获取插入动效光标
     *
     * @return PointerIcon 光标的引用对象
     */
    public static PointerIcon getAnimateTextIcon(View view) {
        //设置阴影色为插入色
        int colorNew = getDefaultCursorColor(view.getContext());
        // The cursor color is passed as both shadow colors, with scale 1.0 and zero rotation and
        // alpha.
        return createScaledAnimateIcon(view, TYPE_VENDOR_TEXT, 1.0f, 0, 0, colorNew, colorNew);
    }

    /**
     *  获取默认光标颜色
     *  @param context 上下文
     */
    public static int getDefaultCursorColor(Context context) {
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED falls to the
        // light value.
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return DEAFULT_CURSOR_COLOR_DARK;
        } else {
            //默认深浅灰
            return DEAFULT_CURSOR_COLOR_LIGHT;
        }
    }

    /**
     *  获取hover光标按下颜色
     *  @param context 上下文
     */
    public static int getDefaultPressColor(Context context) {
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return DEAFULT_PRESS_COLOR_DARK;
        } else {
            //默认深浅灰
            return DEAFULT_PRESS_COLOR_LIGHT;
        }
    }

    /**
     *  获取默认hover颜色
     *  @param context 上下文
     */
    public static int getDefaultHoverColor(Context context) {
        //按深浅模式切换
        int uiModeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Unlike the cursor and press helpers, this separates three cases: yes, no, and anything
        // else such as UI_MODE_NIGHT_UNDEFINED, which gets the default value.
        switch (uiModeType) {
            case Configuration.UI_MODE_NIGHT_YES:
                //深色模式
                return DEFAULT_HOVER_COLOR_DARK;
            case Configuration.UI_MODE_NIGHT_NO:
                //默认深浅灰
                return DEFAULT_HOVER_COLOR_LIGHT;
            default:
                return DEAFULT_HOVER_COLOR_DEFAULT;
        }
    }

    /**
     * 取得editView的行高度
     *
     * @param editText editText输入光标
     * @param positionY View y 轴反回光标行高度
     */
    public static int getLineHeight(EditText editText, float positionY) {
        // -1 marks "no line": null view, no layout, or a y below the view; otherwise the height in
        // pixels is line bottom minus line top.
        if (editText == null) {
            return -1;
        } else {
            int lineIndex = getLineIndexAtY(editText, positionY);
            Layout layout = editText.getLayout();
            return lineIndex < 0 || layout == null ? -1 : layout.getLineBottom(lineIndex) - layout.getLineTop(lineIndex);
        }
    }

    /**
     * 获取StateListDrawable
     *
     * @param context Context
     * @param radius 圆角
     * @param color 颜色
     * @param rect contentRect
     * @return StateListDrawable
     */
    public static StateListDrawable getStateListDrawable(Context context, float radius, int color, Rect rect) {
        return getStateListDrawable(context, radius, color, rect, false);
    }

    /**
     * 获取StateListDrawable
     *
     * @param context Context
     * @param radius 圆角
     * @param color 颜色
     * @param rect contentRect
     * @param isForceDrawBackground 是否支持绘制背景
     * @return StateListDrawable
     */
    public static StateListDrawable getStateListDrawable(Context context, float radius, int color,
        Rect rect, boolean isForceDrawBackground) {
        // Only the enabled+hovered state has a drawable, so in every other state the list shows
        // nothing and the layer under it shows through.
        StateListDrawable drawable = new StateListDrawable();
        HnHoveredDrawable hoveredDrawable = new HnHoveredDrawable(context, radius, color);
        hoveredDrawable.setIsForceDrawBackground(isForceDrawBackground);
        hoveredDrawable.setRect(rect);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_hovered}, hoveredDrawable);
        // Fade-in takes 100ms and fade-out 50ms, so the highlight appears gradually and clears
        // faster.
        drawable.setEnterFadeDuration(100);
        drawable.setExitFadeDuration(50);
        return drawable;
    }

    /**
     * 检测光标动效是否开启
     * @param context 上下文对象
     */
    public static boolean isCursorAnimOn(Context context) {
        // A null context yields false; a missing cursor_animation setting counts as on because the
        // default is 1.
        return context != null && Settings.Global.getInt(
            context.getContentResolver(), "cursor_animation", 1) == 1;
    }

    /**
     * 判断是否连接触控板。
     */
    public static boolean isTouchPadConnected() {
        boolean connect = false;
        // Stops at the first device that is real, external and has "Mouse" in its name; with no
        // such device the result stays false.
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);

            //跳过虚拟设备，只检查外接设备
            if (device != null && !device.isVirtual() && device.isExternal()) {
                if (device.getName() != null && device.getName().contains("Mouse")) {
                    connect = true;
                    break;
                }
            }
        }
        return connect;
    }

    /**
     *  刷新pointer
     *  @param view
     */
    public static void refreshPointer(View view) {
        // Asks for a static update(View) on PointerIcon through HwReflectUtil; any return value is
        // ignored.
        HwReflectUtil.callMethod(null,
            "update", new Class<?>[]{View.class}, new Object[]{view}, PointerIcon.class);
    }

    /**
     * 设置Hover效果，圆角默认8dp。
     *
     * @param view Hover的控件
     */
    public static void setHoverEnable(View view) {
        // Each overload here ends in the four- or five-argument version, which does the enabled
        // check and the tag marking.
        setHoverEnable(view, DEFAULT_CORNER_RADIUS * view.getContext()
                .getResources()
                .getDisplayMetrics().density);
    }

    /**
     * 设置Hover效果。
     *
     * @param view 需要设置Hover效果的View
     * @param radius 圆角
     */
    public static void setHoverEnable(View view, float radius) {
        setHoverEnable(view, radius, getDefaultHoverColor(view.getContext()));
    }

    /**
     * 设置Hover效果。
     *
     * @param view 需要设置Hover效果的View
     * @param radius 圆角
     * @param color 颜色
     */
    public static void setHoverEnable(View view, float radius, int color) {
        setHoverEnable(view, radius, color, null);
    }

    /**
     * 设置Hover效果。
     *
     * @param view 需要设置Hover效果的View
     * @param radius 圆角
     * @param color 颜色
     * @param rect contentRect
     */
    public static void setHoverEnable(View view, float radius, int color, Rect rect) {
        // A null or disabled view is left untouched and untagged.
        if (view == null || !view.isEnabled()) {
            return;
        }

        // Prevents stacking: without this check, each repeat call would wrap the previous
        // LayerDrawable in another hover layer.
        if (!tryMarkHoverEnabled(view)) {
            return;
        }

        // Delegates to the Drawable overload, which does no tag check of its own.
        setHoverEnable(view, getStateListDrawable(view.getContext(), radius, color, rect));
    }

    /**
     * 设置Hover效果。
     *
     * @param view 需要设置Hover效果的view
     * @param radius 圆角
     * @param color 颜色
     * @param rect contentRect
     * @param isForceDrawBackground 是否支持绘制背景
     */
    public static void setHoverEnable(View view, float radius, int color, Rect rect, boolean isForceDrawBackground) {
        if (view == null || !view.isEnabled()) {
            return;
        }

        if (!tryMarkHoverEnabled(view)) {
            return;
        }

        setHoverEnable(view, getStateListDrawable(view.getContext(), radius, color, rect, isForceDrawBackground));
    }

    /**
     * 设置Hover效果。
     *
     * @param view 需要设置Hover效果的view
     * @param radius 圆角
     * @param color 颜色
     * @param isForceDrawBackground 是否支持绘制背景
     */
    public static void setHoverEnable(View view, float radius, int color, boolean isForceDrawBackground) {
        setHoverEnable(view, radius, color, null, isForceDrawBackground);
    }

    /**
     * 设置Hover效果。
     *
     * @param view 需要设置Hover效果的View
     * @param color 颜色
     */
    public static void setHoverEnable(View view, int color) {
        setHoverEnable(view, DEFAULT_CORNER_RADIUS * view.getContext()
            .getResources()
            .getDisplayMetrics().density, color);
    }

    /**
     * 设置hover效果
     *
     * @param view view
     * @param hoverDrawable hoverDrawable
     */
    public static void setHoverEnable(View view, Drawable hoverDrawable) {
        // Direct callers of this overload bypass the isHoverEnabled tag, so calling it again adds
        // another layer.
        if (view == null || hoverDrawable == null) {
            return;
        }
        // 背景保存的原始背景先移除再重新进行设置
        Drawable d = view.getBackground();
        // Detaching the old background first lets it be reused as a layer of the new one; View may
        // hide a detached background, hence the setVisible call after.
        view.setBackground(null);
        if (d != null) {
            // Restores visibility without restarting animations, since restart is false; otherwise
            // the original background may not draw inside the layer.
            d.setVisible(true, false);
        }
        // The hover drawable is last, so it draws above the original background.
        Drawable[] drawables = d == null ? new Drawable[]{ hoverDrawable } :
                new Drawable[]{ d, hoverDrawable };

        view.setBackground(new LayerDrawable(drawables));
    }

    /**
     * 通过反射设置自定义Pointer的高度。
     * @param height 光标高度
     */
    public static void setIconHeight(PointerIcon icon, int height) {
        // Called on the given icon instance rather than statically; any return value is ignored.
        HwReflectUtil.callMethod(
                icon, "setHeight", new Class<?>[]{int.class}, new Object[]{height}, PointerIcon.class);
    }
}
