/*
 * Shows one swipeable page per ScanData passed in the launching intent, starting at the page given
 * by the "current" extra, with menu actions acting on the page in view. onCreateView reads the
 * list extra, whose first element is itself the ArrayList of ScanData, and returns a ViewPager
 * rather than the inflated layout. The page listener keeps current in step with the visible page,
 * and every menu action reads datas.get(current). Deleting keeps the entry with placeholder text
 * and moves to a neighbouring page, while the font-size dialog changes fontSize in steps and
 * stores it only when confirmed.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.view.pick.HackyViewPager;
import com.lordador.mxgtd.widget.ShowView;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ShowFragment extends BaseFragment {

	/**
	 * Replaced by MySp.getFontSize in onCreateView; the dialog's + and - change it by 2 and only
	 * the confirm button stores it.
	 */
	private Float fontSize = 20.0F;

    private ViewPager mViewPager;

    private TextView tvShow;
	/**
	 * Raw list from the intent; element 0 is cast to the ScanData list.
	 */
	private ArrayList list;

    /**
     * Index of the page in view: set from the intent, then updated by the page listener and by the
     * delete action.
     */
    private int current;

	private View view;

	private Activity ctx;

	private ArrayList<ScanData> datas = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated but not returned; the pager is the fragment's view.
		view = inflater.inflate(R.layout.activity_show, null);

		ctx = getActivity();

		fontSize = MySp.getFontSize();

        mViewPager = new HackyViewPager(getActivity());
        // Assumes the intent has extras; a missing "current" key gives 0.
        current = ctx.getIntent().getExtras().getInt("current");

		list = ctx.getIntent().getExtras().getParcelableArrayList(Constant.KEY_PARAM_LIST);
		datas = (ArrayList<ScanData>) list.get(0);

        // The adapter keeps the same ArrayList as datas, so datas.set in the delete handler is
        // visible to the pager.
        mViewPager.setAdapter(new SamplePagerAdapter(datas));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(current);

		return mViewPager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item != null && item.getTitle() != null) {
			// Read before any title is matched, so datas must hold an entry at current whenever
			// any item is chosen, including md_add, which does not use it.
			final ScanData tmp = datas.get(current);

			if (item.getTitle().equals("md_add")) {
                initFontSizeDlg();
			} else if (item.getTitle().equals("md_share")) {
				if (XUtil.notEmptyOrNull(tmp.getContent())) {
					// Content that XUtil.notEmptyOrNull rejects is not shared; otherwise
					// Constant.SHARE_END is appended.
					XUtil.sendTo(ctx, tmp.getContent() + Constant.SHARE_END);
				}
			} else if (item.getTitle().equals("like")) {
                // Passes content, business type, id and parent id of the page in view.
                DbUtils.like(tmp.getContent(), tmp.getBusiness_type(), tmp.getId(), tmp.getParent_id());
			} else if (item.getTitle().equals("md_delete")) {
				new MaterialDialog.Builder(ctx)
                    .title("删除确认?")
                    .content(tmp.getContent())
                    .theme(Theme.LIGHT)
                    .positiveText("确定")
                    .negativeText("取消")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            // The item stays in the list with placeholder text instead of being
                            // removed, so the page count and positions stay valid. The pager then
                            // rebuilds its pages, so the kept page shows the placeholder too.
                            DbUtils.delByBType(tmp.getBusiness_type(), tmp.getId());

                            tmp.setContent("已删除");
                            datas.set(current, tmp);
                            mViewPager.getAdapter().notifyDataSetChanged();

                            // Moves to the next page, or the previous one on the last page: with 5
                            // items, index 2 goes to 3 and index 4 goes to 3; with one item it
                            // stays at 0.
                            if(current < datas.size()-1){
                                current = current + 1;
                            }else if(current > 0){
                                current = current - 1;
                            }

                            mViewPager.setCurrentItem(current);
                        }
                    }).show();
			}
		}
		return false;
	}

    void initFontSizeDlg(){
        LinearLayout view = new LinearLayout(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView textView = new TextView(ctx);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("MxGTD这个应用不错，推荐一下。");
        // Starts from the stored size in MySp, not from the fontSize field.
        textView.setTextSize(MySp.getFontSize());

        view.addView(textView);

        MaterialDialog md = new MaterialDialog.Builder(ctx)
            .customView(view, false)
            .positiveText("+")
            .positiveColor(getResources().getColor(R.color.positive_color))
            .negativeText("-")
            .negativeColor(getResources().getColor(R.color.positive_color))
            .neutralText("确定")
            .neutralColor(getResources().getColor(R.color.negative_color))
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    // Each press adds 2 to the field and the preview, e.g. 20 to 22 to 24; nothing
                    // is stored until the confirm button.
                    fontSize += 2f;
                    textView.setTextSize(fontSize);
                    // + and - pass false and confirm passes true; with autoDismiss(false) the
                    // builder itself closes nothing on these presses.
                    XUtil.dismissShowDialog(materialDialog, false);
                }

                @Override
                public void onNeutral(MaterialDialog materialDialog) {
                    MySp.setFontSize(fontSize);
                    XUtil.dismissShowDialog(materialDialog, true);
                }

                @Override
                public void onNegative(MaterialDialog materialDialog) {
                    fontSize -= 2f;
                    textView.setTextSize(fontSize);
                    XUtil.dismissShowDialog(materialDialog, false);
                }
            }).autoDismiss(false).build();
        // Back and outside touches cannot close the dialog, so it ends only through its buttons.
        md.setCancelable(false);
        md.show();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // md_delete is added only when the first entry's business type is not SEARCH; that one
        // entry decides for the whole list.
        menu.add("md_add").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_format_size)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if(XUtil.listNotNull(datas)){
            ScanData tmp = datas.get(0);
            if(tmp != null && tmp.getBusiness_type() != EnumData.BusinessEnum.SEARCH.getValue()){
                menu.add("md_delete").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
		menu.add("like").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_star)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("md_share").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

    class SamplePagerAdapter extends PagerAdapter {
        private ArrayList<ScanData> datas;

        public SamplePagerAdapter(ArrayList<ScanData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Context ctx = container.getContext();
            ScanData data = datas.get(position);

            ShowView showView = new ShowView(ctx);
            showView.getTvShow().setText(data.getContent());
            showView.getTvTime().setText(XUtil.getDateYMDEHM(data.getTime()));
            // Page label is 1-based: position 0 of 3 shows "1/3".
            showView.getTvPage().setText((position+1)+"/"+datas.size());

            container.addView(showView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return showView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is how a
            // deleted page gets its placeholder text.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }
    }

}
