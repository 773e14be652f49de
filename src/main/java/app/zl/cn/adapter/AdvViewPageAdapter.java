package app.zl.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.AdvBean;
import app.zl.cn.ui.NewsDetailActivity;

import java.util.List;

/**
 * 广告轮播适配器，点击广告打开对应的新闻详情
 */
public class AdvViewPageAdapter extends PagerAdapter {

	private Context mContext;
	private List<AdvBean> mList;

	public AdvViewPageAdapter(Context context, List<AdvBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdvBean bean = mList.get(position);
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BaseApplication.mApplication.imageLoader.displayImage(bean.getImg(), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NewsDetailActivity.class);
				in.putExtra("id", bean.getNews_id());
				mContext.startActivity(in);
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
