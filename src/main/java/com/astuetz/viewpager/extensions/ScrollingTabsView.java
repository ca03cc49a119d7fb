/*
 * Shows one tab view per ViewPager page in a horizontally scrolling row, separated by divider
 * views, and keeps the selected tab in step with the pager while scrolling it to the middle.
 * updateTabs builds the tabs once both a ViewPager and a TabProvider are supplied, in either
 * order. Page changes from the pager and clicks on a tab both end in setSelectedTab. Each page
 * change is also passed to the PropertyChangeListeners held by changeSupport.
 */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import com.cydero.R;
import common.TabProvider;

/**
 * 自定义控件
 */
public class ScrollingTabsView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	// 定义控件
	private ViewPager viewPager;
	/**
	 * Holds tabs at even child indexes and dividers at odd ones; setSelectedTab depends on that
	 * order.
	 */
	private LinearLayout tabContainer;

	// 选项卡适配器
	private TabProvider adapter;

	/**
	 * Tab views in page order, rebuilt together with tabContainer.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();

	// 分割线的属性值
	private int dividerColor = 0xff636363;
	/**
	 * Defaults are in dp; the constructor converts them to pixels before styled attributes can
	 * override them.
	 */
	private int dividerMarginTop = 12;
	private int dividerMarginBottom = 12;
	private int dividerWidth = 1;
	private Drawable dividerDrawable;

	private Context context;

	private PropertyChangeSupport changeSupport;

	private TabClickListener tabClickListener;

	public interface TabClickListener {
		void onTabClick(int position);
	}

	public ScrollingTabsView(Context context) {
		this(context, null);
	}

	public ScrollingTabsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollingTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		this.context = context;

		changeSupport = new PropertyChangeSupport(this);

		// 转换为像素
		dividerMarginTop = (int) (getResources().getDisplayMetrics().density * dividerMarginTop);
		// The int cast truncates: at density 1.5 a 1dp width becomes 1 pixel and a 12dp margin
		// becomes 18 pixels.
		dividerMarginBottom = (int) (getResources().getDisplayMetrics().density * dividerMarginBottom);
		dividerWidth = (int) (getResources().getDisplayMetrics().density * dividerWidth);

		// Attribute values replace the converted defaults; dividerWidth has no attribute here and
		// keeps its converted value, and dividerDrawable stays null when not set.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, defStyle, 0);
		dividerColor = array.getColor(R.styleable.ViewPagerExtensions_dividerColor, dividerColor);
		dividerMarginTop = array.getDimensionPixelSize(R.styleable.ViewPagerExtensions_dividerMarginTop, dividerMarginTop);
		dividerMarginBottom = array.getDimensionPixelSize(R.styleable.ViewPagerExtensions_dividerMarginBottom, dividerMarginBottom);
		dividerDrawable = array.getDrawable(R.styleable.ViewPagerExtensions_dividerDrawable);
		array.recycle();

		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		// The scroll view's single child; all tabs and dividers are added to it rather than to
		// this view.
		tabContainer = new LinearLayout(context);
		tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabContainer);
	}

	/**
	 * 设置标题栏点击监听
	 * 
	 * @param tabClickListener
	 */
	public void setTabClickListener(TabClickListener tabClickListener) {
		this.tabClickListener = tabClickListener;
	}

	public void setAdapter(TabProvider adapter) {
		this.adapter = adapter;
		if (viewPager != null && this.adapter != null) {
			updateTabs();
		}
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (this.viewPager != null) {
			// setOnPageChangeListener replaces any single listener set earlier on that pager.
			this.viewPager.setOnPageChangeListener(this);
		}
		if (this.viewPager != null && adapter != null) {
			updateTabs();
		}
	}

	/**
	 * 重新生成选项卡及其点击监听
	 */
	private void updateTabs() {
		// Clears the old tabs first so that repeated calls rebuild the row rather than append to
		// it.
		tabContainer.removeAllViews();
		tabViews.clear();
		if (adapter != null) {
			// 遍历
			for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
				View view = adapter.getView(i);
				tabContainer.addView(view);
				view.setFocusable(true);
				tabViews.add(view);
				// 判断是否最后一项,否则添加分割线
				if (i != viewPager.getAdapter().getCount() - 1) {
					tabContainer.addView(createDivider());
				}
				final int j = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tabClickListener != null) {
							// 回调监听
							tabClickListener.onTabClick(j);
						}
						// Selecting the page already shown does not change the pager, so the tab
						// is re-selected directly; otherwise setCurrentItem leads to
						// onPageSelected, which selects it.
						if (viewPager.getCurrentItem() == j) {
							setSelectedTab(j);
						} else {
							viewPager.setCurrentItem(j);
						}
					}
				});
			}
			// The tabs may not be laid out yet, so this scroll can use stale positions; onLayout
			// repeats it once the layout changes.
			setSelectedTab(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		setSelectedTab(position);
		// The old value is null and the new value is the boxed position.
		PropertyChangeEvent event = new PropertyChangeEvent(this, "onPageSelected", null, position);
		PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Child positions and widths are known only after layout, so the selected tab is
		// re-centred whenever the bounds change.
		if (viewPager != null && changed) {
			setSelectedTab(viewPager.getCurrentItem());
		}
	}

	/**
	 * 生成 分割线
	 */
	private View createDivider() {
		View divider = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, dividerMarginTop, 0, dividerMarginBottom);
		divider.setLayoutParams(params);
		if (dividerDrawable != null) {
			// 设置 Drawable
			divider.setBackgroundDrawable(dividerDrawable);
		} else {
			// 设置颜色
			divider.setBackgroundColor(dividerColor);
		}
		return divider;
	}

	/**
	 * 设置选择模块
	 * 
	 * @param position
	 */
	private void setSelectedTab(int position) {
		// i walks the even child indexes, which hold the tabs, while j counts tabs, so dividers
		// are never marked selected.
		for (int i = 0, j = 0; i < tabContainer.getChildCount(); i += 2, j++) {
			tabContainer.getChildAt(i).setSelected(j == position);
		}
		// Position 2 maps to child index 4; an index outside the children gives null, and then no
		// scroll happens.
		final View selectedChild = tabContainer.getChildAt(position * 2);
		if (selectedChild != null) {
			int childWidth = selectedChild.getMeasuredWidth();
			// Centres the tab: with left 600, view width 400 and tab width 100, the result is 600
			// - 200 + 50 = 450.
			int newScrollX = selectedChild.getLeft() - (getWidth() / 2) + (childWidth / 2);
			smoothScrollTo(newScrollX, getScrollY());
		}
	}
}
