/*
 * Supplies ViewPager pages built from a BannerItem list, one page per item. Each page shows the
 * item's text and its image, loaded at 400 by 200 and center-cropped. A tap on the image acts on
 * the item's id: 1 opens the survey screen, 2 opens the game detail screen for the attached game,
 * 3 opens the url in a Chrome custom tab, 4 hands the url to any app through ACTION_VIEW, and 5
 * opens the offerwall. Each page's key object is its inflated view, which isViewFromObject and
 * destroyItem rely on.
 */
package com.sytenia.lite.win.ui.fragments.GameFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.BannerItem;
import com.sytenia.lite.win.ui.activities.InBrainSurveyActivity;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.activities.OfferwallActivity;

import java.security.AccessController;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
	Context context;
	List<BannerItem> itemList;

	public BannerAdapter(Context context, List<BannerItem> list) {
		this.context = context;
		this.itemList = list;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout params are not applied before addView.
		View view = inflater.inflate(R.layout.item_banner, null);
		ImageView banner = view.findViewById(R.id.imgBanner);
		TextView textView = view.findViewById(R.id.txtBanner);
		textView.setText(itemList.get(position).getText());
		Glide.with(context).load(itemList.get(position).getImage()).override(400, 200).centerCrop().into(banner);
		container.addView(view);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read when the image is tapped, from the element at this page's
				// position; ids outside 1 to 5 reach default and do nothing.
				int type = itemList.get(position).getId();
				switch (type) {
					case 1:
						Intent surveyIntent = new Intent(context, InBrainSurveyActivity.class);
						context.startActivity(surveyIntent);
						break;
					case 2:
						// Every game field is passed as an extra, with name, id, points, release
						// and ad frequency sent as strings; id 2 relies on getGameData returning
						// an entry.
						AllGamesEntry entry = itemList.get(position).getGameData();
						Intent gameDetailIntent = new Intent(context, ItemDetailActivity.class);
						gameDetailIntent.putExtra("fragment", "game");
						gameDetailIntent.putExtra("gameId", "" + entry.getGame_ID());
						gameDetailIntent.putExtra("gameName", "" + entry.getGame_Name());
						gameDetailIntent.putExtra("gameImage", entry.getGame_Image());
						gameDetailIntent.putExtra("gameOrientation", entry.getGame_Orientation());
						gameDetailIntent.putExtra("gameUrl", entry.getGame_Url());
						gameDetailIntent.putExtra("catId", entry.getCat_ID());
						gameDetailIntent.putExtra("categoryName", entry.getCategory_Name());
						gameDetailIntent.putExtra("gamePoints", String.valueOf(entry.getGame_Points_New()));
						gameDetailIntent.putExtra("gameDesc", entry.getGame_Description());
						gameDetailIntent.putExtra("gameRelease", String.valueOf(entry.getRelease()));
						gameDetailIntent.putExtra("game_adFrequency", String.valueOf(entry.getGame_adFrequency()));
						// CLEAR_TOP drops any activities above an ItemDetailActivity already in
						// the task.
						gameDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(gameDetailIntent);
						break;
					case 3:
						openLink(itemList.get(position).getUrl());
						break;
					case 4:
						// If no app handles the url, startActivity throws
						// ActivityNotFoundException and the catch leaves the tap without effect.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(itemList.get(position).getUrl()));
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
						break;
					case 5:
						Intent offerwallIntent = new Intent(context, OfferwallActivity.class);
						context.startActivity(offerwallIntent);
						break;
					default:
						break;
				}
			}
		});
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Identity comparison works because instantiateItem returns the page view as its own key
		// object.
		return view == object;
	}

	private void openLink(String url) {
		if (AccessController.getContext() != null) {
			CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent));
			CustomTabsIntent customTabsIntent = builder.build();
			// The tab is tied to Chrome. Where Chrome is missing, launchUrl throws
			// ActivityNotFoundException and the catch leaves the tap with no effect.
			customTabsIntent.intent.setPackage("com.android.chrome");
			try {
				customTabsIntent.launchUrl(context, Uri.parse(url));
			} catch (ActivityNotFoundException e) {
			}

		}
	}
}
