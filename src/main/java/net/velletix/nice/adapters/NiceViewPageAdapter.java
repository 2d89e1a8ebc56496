/*
 * Feeds a ViewPager with Fragments. The add, attach and detach calls the pager makes during one
 * update pass go into a single FragmentTransaction, which finishUpdate commits. Pages leaving the
 * pager are detached, not removed, so a returning fragment is re-attached with the same instance.
 */
package net.velletix.nice.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器. addFragment 换一组 Fragment 时, 不在新组里的 Fragment 被卸下,
 * 所以同一位置可以换成另一个 Fragment.
 */
public class NiceViewPageAdapter extends PagerAdapter {
	private FragmentManager fragmentManager;
	/**
	 * The open transaction shared by instantiateItem and destroyItem; it is null between update
	 * passes.
	 */
	private FragmentTransaction transaction;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public NiceViewPageAdapter(FragmentActivity activity) {
		fragmentManager = activity.getSupportFragmentManager();
	}

	public void addFragment(List<Fragment> fragments) {
		// Replaces the list reference; notifyDataSetChanged makes the pager ask getItemPosition
		// for each current page.
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int position = fragments.indexOf(object);
		// A fragment that is no longer in the list gets POSITION_NONE, so the pager destroys
		// (detaches) it; any other fragment keeps its new index.
		return position < 0 ? POSITION_NONE : position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// A fragment detached earlier is re-attached; any other fragment is added to the pager's
		// container.
		if (fragment.isDetached()) {
			transaction.attach(fragment);
		} else {
			transaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment in the manager so instantiateItem can attach it again
		// later.
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// commitAllowingStateLoss lets the commit run even after state is saved, and
			// executePendingTransactions applies it now so fragment views exist before
			// isViewFromObject is checked.
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches a page view to its fragment by the fragment's root view.
		return ((Fragment) object).getView() == view;
	}
}
