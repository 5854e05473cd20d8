/*
 * Static helpers that measure views and text, and rewrite a view's layout params to change its
 * size, position or margins. The setters choose which LayoutParams subclass to cast to from the
 * class of the view's current parent, and they do nothing when the parent matches none of the
 * handled types. The "Init" and alignment helpers go through onGlobal, so their work runs once,
 * after the view's next global layout, when sizes are known. The text helpers build a fresh Paint
 * that copies only a text size, then derive widths or centred drawing coordinates from it. The
 * class keeps no state between calls.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvonix.rechargelibrary.impl.GlobalCallBackLNT;
import com.raldetix.util.StringUtilLNP;

/**
 * 控件属性的工具
 */
public class WidgetUtilLNT {
    /**
     * 得到控件的宽度
     */
    @SuppressWarnings("deprecation")
    public static int getWidth(View view) {
        if (view == null)
            return 0;
        // Both specs are UNSPECIFIED with size 0, so the view reports the size its content wants,
        // whatever the parent allows; the measure call also overwrites the view's current measured
        // width and height.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredWidth();
    }

    /**
     * 得到控件的高度
     */
    @SuppressWarnings("deprecation")
    public static int getHeight(View view) {
        if (view == null)
            return 0;
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Same unconstrained measure as getWidth, but reads the height instead.
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    public static void setLayoutX(View view, int x) {
        if (view == null)
            return;
        // The view's current layout params supply width, height and the margins kept here; the new
        // left margin is x and the right margin becomes x plus the params width, e.g. x 20 with
        // width 100 gives left 20 and right 120.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, margin.topMargin, x + margin.width, margin.bottomMargin);
        // The view always ends up with RelativeLayout.LayoutParams built from the plain margin
        // copy, so any RelativeLayout rules the view had before are not carried over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutY(View view, int y) {
        if (view == null)
            return;
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // Mirrors setLayoutX on the vertical axis: top becomes y, bottom becomes y plus the params
        // height, and left and right are kept.
        margin.setMargins(margin.leftMargin, y, margin.rightMargin, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static void setLayout(View view, int x, int y) {
        if (view == null)
            return;
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // Sets both axes in one pass, e.g. x 10, y 30, width 100, height 40 gives margins left 10,
        // top 30, right 110, bottom 70.
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutWidth(View view, int width) {
        if (view == null)
            return;
        // The checks run in this order and the first match wins; each branch casts the current
        // params to that parent's type. A detached view, or one whose parent is none of these
        // three, is left unchanged.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.width = width;// 控件的宽强制设成width
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            // requestLayout makes the new width take effect on the next layout pass.
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.width = width;// 控件的宽强制设成width
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.width = width;// 控件的宽强制设成width
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        }
    }

    public static void setInitLayoutWidth(final View view, final int width) {
        if (view == null)
            return;
        // Waits for the first global layout, when the view is attached and has a parent to
        // inspect, so setLayoutWidth can choose the matching branch.
        onGlobal(view, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                setLayoutWidth(view, width);
            }
        });
    }

    public static void setLayoutHeight(View view, int height) {
        if (view == null)
            return;
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = height;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = height;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = height;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof AbsListView) {
            //ListView&GridView&....
            AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            // Children of ListView, GridView and other AbsListView subclasses carry
            // AbsListView.LayoutParams, so height gets its own branch here, which setLayoutWidth
            // does not have.
            linearParams.height = height;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        }
    }

    public static void setMarginLeft(View view, int left) {
        if (view == null)
            return;
        // Same parent dispatch as setLayoutWidth, with two extra cases: AbsListView children are
        // skipped because their params have no margin fields, and any other ViewGroup parent is
        // treated as giving MarginLayoutParams.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.leftMargin = left;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.leftMargin = left;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.leftMargin = left;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof AbsListView) {
            // AbsListView 的子控件不设置边距
        } else if (view.getParent() instanceof ViewGroup) {
            // Fallback for any remaining ViewGroup parent; the cast assumes that parent gave the
            // view margin-capable params.
            ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.leftMargin = left;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        }
    }

    public static void setMarginRight(View view, int right) {
        if (view == null) {
            return;
        }
        // Same dispatch and fallback as setMarginLeft, applied to the right margin.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.rightMargin = right;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.rightMargin = right;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.rightMargin = right;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof AbsListView) {
            // AbsListView 的子控件不设置边距
        } else if (view.getParent() instanceof ViewGroup) {
            ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.rightMargin = right;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        }
    }

    public static void setMarginTop(View view, int top) {
        if (view == null)
            return;
        // Only FrameLayout, RelativeLayout and LinearLayout parents are handled here; any other
        // parent, including AbsListView, leaves the top margin unchanged.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.topMargin = top;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.topMargin = top;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.topMargin = top;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof AbsListView) {
            // AbsListView 的子控件不设置边距
        }
    }

    public static void setMarginBottom(View view, int bottom) {
        if (view == null)
            return;
        // Same three parent types as setMarginTop; every other parent leaves the bottom margin
        // unchanged.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.bottomMargin = bottom;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.bottomMargin = bottom;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
            linearParams.bottomMargin = bottom;
            view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            view.requestLayout();
        } else if (view.getParent() instanceof AbsListView) {
            // AbsListView 的子控件不设置边距
        }
    }

    public static void setInitLayoutHeight(final View view, final int height) {
        if (view == null)
            return;
        // Deferred like setInitLayoutWidth, and it reaches the AbsListView branch of
        // setLayoutHeight as well.
        onGlobal(view, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                setLayoutHeight(view, height);
            }
        });
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each item view is built fresh with no recycled view, so the cost grows with the adapter
        // count on every call.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of rows, e.g. 3 rows of 50 with divider 2 give 150 +
        // 2 * 2 = 154; Math.max keeps an empty adapter at height 0 instead of a negative divider
        // count.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public static float getTextViewStringLength(TextView textView) {
        if (textView == null)
            return 0;
        // Only the text size is copied from the TextView, so the Paint keeps its default typeface
        // and the width is measured with that.
        Paint p = new Paint();
        p.setTextSize(textView.getTextSize());
        return p.measureText(textView.getText().toString());
    }

    public static float countStringLength(int size, String content) {
        if (StringUtilLNP.isEmpty(content))
            return 0;
        Paint p = new Paint();
        // size is passed to Paint.setTextSize, so it is treated as pixels; null or empty content
        // returns 0 before any Paint is created.
        p.setTextSize(size);
        return p.measureText(content);
    }

    public static void setTextSizeSp(Context context, TextView textView, int size) {
    }

    public static void onGlobal(final View view, final GlobalCallBackLNT callBack) {
        if (view == null)
            return;
        // The listener stays registered until the first global layout after this call, then runs
        // the callback once.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (callBack != null) {
                    callBack.onGlobal();
                }
                // Removal goes through a fresh getViewTreeObserver call, because the observer
                // captured earlier may no longer be alive by the time layout happens; it runs even
                // when callBack is null, so the listener always fires only once.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public static void leftAlignment(final TextView textView, final TextView keyTextView) {
        onGlobal(textView, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                Paint p = new Paint();
                p.setTextSize(keyTextView.getTextSize());
                // The space in keyTextView that is neither text nor right padding, e.g. measured
                // width 200, right padding 10 and text 120 give 70. It runs after textView's
                // layout and reads keyTextView's measured width at that moment.
                int width = (int) (keyTextView.getMeasuredWidth() - keyTextView.getPaddingRight() - p.measureText(keyTextView.getText().toString()));
                // That space becomes textView's left padding, and its top, right and bottom
                // padding are reset to 0.
                textView.setPadding(width, 0, 0, 0);
            }
        });
    }

    public static void rightAlignment(final TextView textView, final TextView keyTextView) {
        onGlobal(textView, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                Paint p = new Paint();
                p.setTextSize(keyTextView.getTextSize());
                // Same computation as leftAlignment, but it is applied as textView's right
                // padding, and the other three paddings are reset to 0.
                int width = (int) (keyTextView.getMeasuredWidth() - keyTextView.getPaddingRight() - p.measureText(keyTextView.getText().toString()));
                textView.setPadding(0, 0, width, 0);
            }
        });
    }

    public static void setSameWidth(final View tarView, final View srcView) {
        onGlobal(tarView, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                // Reads srcView's laid-out width when tarView first lays out, so the value is 0 if
                // srcView has not been laid out yet; setLayoutWidth then applies its usual
                // parent-type rules to tarView.
                int width = srcView.getWidth();
                setLayoutWidth(tarView, width);
            }
        });
    }

    /**
     * 计算文本输出的Y坐标，使得文本可以居中显示在矩形内
     */
    public static float textCenterY(View v, int size) {
        if (v == null)
            return 0;
        Paint p = new Paint();
        p.setTextSize(size);
        Paint.FontMetrics fm = p.getFontMetrics();
        // Returns a baseline y. Ascent is negative, so descent - ascent is the text height; e.g.
        // height 100, ascent -28, descent 8 give 50 - 8 + 18 = 60, putting the text at 32 to 68,
        // centred on 50. getHeight / 2 is integer division, and the height is 0 before layout.
        return ((v.getHeight() / 2) - fm.descent + (fm.descent - fm.ascent) / 2);
    }

    /**
     * 计算文本输出的Y坐标，使得文本可以居中显示在矩形内
     */
    public static float textCenterY(TextView ev) {
        if (ev == null)
            return 0;
        Paint p = new Paint();
        p.setTextSize(ev.getTextSize());
        Paint.FontMetrics fm = p.getFontMetrics();
        // Same baseline formula, using the TextView's own text size and laid-out height.
        return ((ev.getHeight() / 2) - fm.descent + (fm.descent - fm.ascent) / 2);
    }

    /**
     * 计算文本输出的X坐标，使得文本可以居中显示在矩形内
     */
    public static float textCenterX(View v, int size, String text) {
        if (v == null)
            return 0;
        Paint p = new Paint();
        p.setTextSize(size);
        // Left x for the text, e.g. width 200 and text width 80 give 60; the result goes negative
        // when the text is wider than the view.
        return ((v.getWidth() - p.measureText(text)) / 2);
    }

    /**
     * 计算文本输出的X坐标，使得文本可以居中显示在矩形内
     */
    public static float textCenterX(TextView ev) {
        if (ev == null)
            return 0;
        Paint p = new Paint();
        p.setTextSize(ev.getTextSize());
        // Same as the sized overload, but it takes the text and text size from the TextView
        // itself.
        return ((ev.getWidth() - p.measureText(ev.getText().toString())) / 2);
    }
}
