/*
 * A FragmentPagerAdapter fed from two parallel lists; addFragment appends a page and its title at
 * the same index, so the lists always stay the same length.
 */
package custom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of ProfileSysActivity, each with its tab title.
 */
public class SectionPageAdapter extends FragmentPagerAdapter
{
	private final List<Fragment> mFragmentList = new ArrayList<>();
	private final List<String> mTitleList = new ArrayList<>();

	public SectionPageAdapter(FragmentManager fm)
	{
		super(fm);
	}

	/**
	 * The page count comes from the list size, so pages added after the pager is attached need
	 * notifyDataSetChanged.
	 */
	public void addFragment(Fragment fragment, String title)
	{
		mFragmentList.add(fragment);
		mTitleList.add(title);
	}

	@Override
	public Fragment getItem(int position)
	{
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount()
	{
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mTitleList.get(position);
	}
}
