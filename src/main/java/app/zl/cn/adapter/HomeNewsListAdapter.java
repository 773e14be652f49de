/*
 * Binds NewsListBean items to rows of one inflated layout and picks a news section by how many
 * comma-separated image URLs the item carries: none, one, two, or three or more. getView reuses a
 * Holder cached in the row's tag. It hides every section except the chosen one, then fills the
 * title, a source-and-time line and the images through the application-wide image loader. Each row
 * gets a click listener that opens the news detail screen for the item's id. The advertisement
 * sections in the same layout are looked up but always set to GONE here.
 */
package app.zl.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.ui.NewsDetailActivity;
import app.zl.cn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表适配器
 **/
public class HomeNewsListAdapter extends BaseAdapter<NewsListBean> {
	protected static final int INIT_LIST = 0;
	Context mContext;
	String adv_id;

	/**
	 * The context is passed to the base adapter and also kept, because it is needed here to
	 * inflate rows and to start the detail activity; adv_id is stored as given.
	 */
	public HomeNewsListAdapter(Context activity, List<NewsListBean> list, String adv_id) {
		super(activity, list);
		mContext = activity;
		this.adv_id = adv_id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		// A null view means no recycled row is available, so the layout is inflated and every
		// child is looked up once; a recycled row gets the same Holder back from its tag, which
		// avoids repeated findViewById calls.
		if (view == null) {
			holder = new Holder();
			// Inflating with a null parent means the root's XML layout params are not resolved
			// against the list.
			view = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_layout01, null);
			holder.layout_01 = (RelativeLayout) view.findViewById(R.id.item_layout01);
			holder.txt_title01 = (TextView) view.findViewById(R.id.txt_title01);
			holder.txt_from_time01 = (TextView) view.findViewById(R.id.txt_from_time01);
			holder.img01 = (ImageView) view.findViewById(R.id.img01);
			holder.layout_02 = (LinearLayout) view.findViewById(R.id.item_layout02);
			holder.txt_title02 = (TextView) view.findViewById(R.id.txt_title02);
			holder.txt_from_time02 = (TextView) view.findViewById(R.id.txt_from_time02);
			holder.img_01 = (ImageView) view.findViewById(R.id.img_01);
			holder.img_02 = (ImageView) view.findViewById(R.id.img_02);
			holder.img_03 = (ImageView) view.findViewById(R.id.img_03);
			holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
			holder.txt_from_time = (TextView) view.findViewById(R.id.txt_from_time);
			holder.item_adv_big = (LinearLayout) view.findViewById(R.id.item_adv_big);
			holder.txt_adv_title = (TextView) view.findViewById(R.id.txt_abv_title);
			holder.img_adv = (ImageView) view.findViewById(R.id.img_adv);
			holder.item_adv_small = (RelativeLayout) view.findViewById(R.id.item_adv_small);
			holder.txt_adv_title01 = (TextView) view.findViewById(R.id.txt_adv_title01);
			holder.txt_from_time03 = (TextView) view.findViewById(R.id.txt_from_time03);
			holder.img_adv_small = (ImageView) view.findViewById(R.id.img_adv_small);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final NewsListBean bean = getItem(position);
		// Image URLs arrive as one comma-separated string, for example "a.jpg,b.jpg" splits into 2
		// entries and selects the two-image branch; an empty or null value becomes an empty array,
		// so the length checks below never see null.
		String[] img_list = StringUtils.isEmptyOrNull(bean.getImage_list()) ? new String[0] : bean.getImage_list().split(",");
		// Every branch sets the visibility of all five sections, because a recycled row may still
		// show the section of the item it held before.
		if (StringUtils.isEmptyOrNull(bean.getImage_list())) {
			holder.layout_01.setVisibility(View.GONE);
			holder.layout_02.setVisibility(View.GONE);
			holder.item_layout.setVisibility(View.VISIBLE);
			holder.item_adv_big.setVisibility(View.GONE);
			holder.item_adv_small.setVisibility(View.GONE);
			holder.txt_title.setText(bean.getTitle());
			if (!StringUtils.isEmptyOrNull(bean.getSource())) {
				// The line is a source label with the source name, two tabs and the relative time
				// from friendly_time; a missing source falls back to the fixed unknown label.
				holder.txt_from_time.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			} else {
				holder.txt_from_time.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			}
		} else if (img_list.length == 1) {
			holder.layout_01.setVisibility(View.VISIBLE);
			holder.layout_02.setVisibility(View.GONE);
			holder.item_layout.setVisibility(View.GONE);
			holder.item_adv_big.setVisibility(View.GONE);
			holder.item_adv_small.setVisibility(View.GONE);
			holder.txt_title01.setText(bean.getTitle());
			if (!StringUtils.isEmptyOrNull(bean.getSource())) {
				holder.txt_from_time01.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			} else {
				holder.txt_from_time01.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			}
			// Backslashes are turned into forward slashes before loading, so img\a.jpg becomes
			// img/a.jpg; the regex matches one literal backslash.
			String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
			BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img01);

			List<String> list = new ArrayList<String>();
			list.add(imageUrl01);
		} else if (img_list.length == 2) {
			holder.layout_01.setVisibility(View.GONE);
			holder.layout_02.setVisibility(View.VISIBLE);
			holder.item_layout.setVisibility(View.GONE);
			holder.item_adv_big.setVisibility(View.GONE);
			holder.item_adv_small.setVisibility(View.GONE);
			// INVISIBLE rather than GONE hides the third image while its slot keeps its space in
			// the row layout.
			holder.img_03.setVisibility(View.INVISIBLE);
			holder.txt_title02.setText(bean.getTitle());
			if (!StringUtils.isEmptyOrNull(bean.getSource())) {
				holder.txt_from_time02.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			} else {
				holder.txt_from_time02.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			}
			String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
			String imageUrl02 = img_list[1].replaceAll("\\\\", "/");
			BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img_01);
			BaseApplication.mApplication.imageLoader.displayImage(imageUrl02, holder.img_02);
			List<String> list = new ArrayList<String>();
			list.add(imageUrl01);
			list.add(imageUrl02);

		} else if (img_list.length >= 3) {
			holder.layout_01.setVisibility(View.GONE);
			holder.layout_02.setVisibility(View.VISIBLE);
			// A reused two-image row left the third slot invisible.
			holder.img_03.setVisibility(View.VISIBLE);
			holder.item_layout.setVisibility(View.GONE);
			holder.item_adv_big.setVisibility(View.GONE);
			holder.item_adv_small.setVisibility(View.GONE);
			holder.txt_title02.setText(bean.getTitle());
			if (!StringUtils.isEmptyOrNull(bean.getSource())) {
				holder.txt_from_time02.setText("来源：" + bean.getSource() + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			} else {
				holder.txt_from_time02.setText("来源：未知" + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
			}
			String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
			String imageUrl02 = img_list[1].replaceAll("\\\\", "/");
			String imageUrl03 = img_list[2].replaceAll("\\\\", "/");
			BaseApplication.mApplication.imageLoader.displayImage(imageUrl01, holder.img_01);
			BaseApplication.mApplication.imageLoader.displayImage(imageUrl02, holder.img_02);
			BaseApplication.mApplication.imageLoader.displayImage(imageUrl03, holder.img_03);

			List<String> list = new ArrayList<String>();
			list.add(imageUrl01);
			list.add(imageUrl02);
			list.add(imageUrl03);

		}
		// The listener is replaced on every bind, so a recycled row opens the item now at this
		// position rather than the one it showed before; bean is final so the anonymous class can
		// capture it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NewsDetailActivity.class);
				// The detail screen receives only the item id, under the key "id".
				in.putExtra("id", bean.getId());
				mContext.startActivity(in);
			}
		});
		return view;
	}

	class Holder {
		private RelativeLayout layout_01;
		private LinearLayout layout_02;
		LinearLayout item_layout;
		LinearLayout layoutview, item_adv_big;
		TextView txt_title, txt_title01, txt_title02, txt_time, txt_from_time01, txt_from_time02, txt_from_time, txt_adv_title, txt_adv_title01;
		ImageView img01, img_01, img_02, img_03, img_adv, img_adv_small;
		TextView txt_from_time03;
		RelativeLayout item_adv_small;
	}
}
