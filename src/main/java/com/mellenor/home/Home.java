package com.mellenor.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellenor.first_screen.R;

/**
 * The menu screen: the list of news categories beside the web page of the
 * chosen one, shown by <b>TitleListFragment.java</b>.
 */
public class Home extends Activity
{
	/**
	 * The url of each category, in the order of the titles
	 */
	private String[] urls;

	/**
	 * The list of category titles
	 */
	private ListView sliderList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Indexed by list position, so R.array.urls needs one entry per title, in the same order.
		urls = getResources().getStringArray(R.array.urls);
		sliderList = (ListView) findViewById(R.id.slider_list);
		sliderList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.title, getResources().getStringArray(R.array.titles)));
		sliderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				showCategory(position);
			}
		});

		// Position 0 is the home category; it is shown at start so the frame is not empty before a
		// choice.
		showCategory(0);
	}

	/**
	 * Shows the web page of the category at the given position.
	 */
	private void showCategory(int position)
	{
		getFragmentManager().beginTransaction().replace(R.id.frame_container, new TitleListFragment(this, position, urls)).commit();
		// Keeps the checked row in step with the page, also when called from onCreate rather than
		// a click.
		sliderList.setItemChecked(position, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.refreshButton:
			TitleListFragment.reloadWebView();
			return true;
		case R.id.homeButton:
			// Index 0 is the home category, the same one shown at start.
			TitleListFragment.loadHome(urls[0]);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Goes back in the web page's history, or offers to exit, and marks the
	 * category shown afterwards.
	 */
	@Override
	public void onBackPressed()
	{
		sliderList.setItemChecked(TitleListFragment.backFunctionality(), true);
	}
}
