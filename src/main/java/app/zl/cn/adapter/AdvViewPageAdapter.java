/*
 * Turns a list of ads into ready-made carousel pages. createImages builds one cropped ImageView
 * per ad, starts loading its picture through the application's shared image loader and wires a tap
 * that opens NewsDetailActivity. It then hands the finished views to MyPagerAdapter, which only
 * adds and removes them.
 */
package app.zl.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.AdvBean;
import app.zl.cn.ui.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播适配器，点击广告打开对应的新闻详情
 */
public class AdvViewPageAdapter extends MyPagerAdapter {

	public AdvViewPageAdapter(Context context, List<AdvBean> list) {
		super(createImages(context, list), 0);
	}

	private static List<ImageView> createImages(final Context context, List<AdvBean> list) {
		List<ImageView> images = new ArrayList<ImageView>();
		for (final AdvBean bean : list) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BaseApplication.mApplication.imageLoader.displayImage(bean.getImg(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, NewsDetailActivity.class);
					// Each listener captures its own bean, so a tap opens the news of that ad
					// alone, sent under the key "id".
					in.putExtra("id", bean.getNews_id());
					context.startActivity(in);
				}
			});
			images.add(image);
		}
		return images;
	}
}
