/*
 * Renders each Child_Shape as a grid cell. The cell's picture is found by drawable name, a star
 * badge is chosen from the shape's reward, and a check mark or a "new" ribbon comes from
 * SharedPreferences flags keyed by shape id. Inflated cells are reused through a ViewHolder kept
 * in the view's tag.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import guess.the.shape.quiz.R;

import java.util.List;

public class Adptr_Grid extends ArrayAdapter<Child_Shape> {
	private int resource;
	private Context context;
	private Activity activity;

	public Adptr_Grid(Context context, int resource, List<Child_Shape> items) {

		super(context, resource, items);

		this.resource = resource;
		this.context = context;

	}

	/**
	 * Caches the four image views of a cell, so recycled cells skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView iv;
		public ImageView ivCheck;
		public ImageView ivRibbon;
		public ImageView ivstars;
	}

	/**
	 * A single view type means any recycled cell can serve any position.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		View v = convertView;
		ViewHolder holder;
		Child_Shape shp = getItem(position);

		// A recycled view with no holder tag is inflated afresh rather than cast.
		if (v == null || v.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.iv = (ImageView) v.findViewById(R.id.ivGridshape_pic);
			holder.ivstars = (ImageView) v.findViewById(R.id.ivGridshape_stars);
			holder.ivCheck = (ImageView) v.findViewById(R.id.ivShape_check);
			holder.ivRibbon = (ImageView) v.findViewById(R.id.ivShape_ribbon);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();

		}

		// Change picture
		int drawableid = getContext().getResources().getIdentifier(
				"s_" + shp.imgfile, "drawable", getContext().getPackageName());
		// getIdentifier returns 0 when no drawable is named "s_" plus imgfile, and a background of
		// 0 clears the picture.
		holder.iv.setBackgroundResource(drawableid);

		// Stars revealing
		int value = (shp.reward*4)/100;

		// The reward is scaled to a star count by integer division: 24 * 4 / 100 = 0 gives the
		// one-star set, 30 gives 1 and the two-star set, and 75 gives 3 and the four-star set. A
		// negative reward also lands in the final branch. Each set shows its empty image until the
		// shape is found.
		if (value < 1 && value >= 0) {
			if (sPrefs.getBoolean("foundshp_" + shp.shpid, false) == false) {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars0of1);
			} else {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars1of1);
			}
		} else if (value < 2 && value >= 1) {
			if (sPrefs.getBoolean("foundshp_" + shp.shpid, false) == false) {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars0of2);
			} else {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars2of2);
			}
		} else if (value < 3 && value >= 2) {
			if (sPrefs.getBoolean("foundshp_" + shp.shpid, false) == false) {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars0of3);
			} else {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars3of3);
			}
		} else {
			if (sPrefs.getBoolean("foundshp_" + shp.shpid, false) == false) {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars0of4);
			} else {
				holder.ivstars
						.setBackgroundResource(R.drawable.icon_stars4of4);
			}
		}

		// Display check if found. A recycled cell may still carry the marks of its last shape.
		holder.ivCheck.setBackgroundResource(0);
		holder.ivRibbon.setBackgroundResource(0);
		// Found shapes get the check and never the ribbon. "newshp_" defaults to true, so the
		// ribbon shows until that key is stored as false.
		if (sPrefs.getBoolean("foundshp_" + shp.shpid, false)) {
			holder.ivCheck.setBackgroundResource(R.drawable.icon_smallcheck);
		}
		// Display tag if new
		else if (sPrefs.getBoolean("newshp_" + shp.shpid, true)) {
			holder.ivRibbon.setBackgroundResource(R.drawable.icon_ribbonnew);
		}

		return v;
	}
}
