/*
 * Binds NewsListBean items to rows of the same multi-section layout and picks the text-only,
 * single-image or multi-image section by how many comma-separated URLs the item's img field holds.
 * getView first copies img into image_list. It then follows the same view reuse, visibility resets
 * and image loading as the home news list, but with a different time label for each section. A row
 * click opens the video detail screen with the id, img and video extras. The class also declares a
 * delete callback interface, an image-loading listener, and a Handler that clears the image
 * loader's memory cache when it gets message 1.
 */
package app.zl.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import app.zl.cn.ui.NewsShiPingDetailActivity;
import app.zl.cn.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表适配器
 **/
public class NewsListAdapter extends BaseAdapter<NewsListBean> {
  Context mContext;
  /**
   * Set through SetOnDeleteClickListener; the callback takes a row position.
   */
  public OnDeleteClickListener mOnDeleteClickListener;



  /**
   * The context is kept because rows are inflated from it and the detail activity is started with
   * it.
   */
  public NewsListAdapter(Context activity, List<NewsListBean> list) {
    super(activity, list);
    mContext = activity;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    Holder holder = null;
    // Rows are inflated and their children looked up only when no recycled view is passed in;
    // otherwise the Holder stored in the tag is reused.
    if (view == null) {
      holder = new Holder();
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
    // Copies img into image_list on the bean itself, so the section choice below follows img and
    // the list item keeps the copied value after binding.
    bean.setImage_list(bean.getImg());

      // A value such as "a.jpg,b.jpg,c.jpg" splits into 3 entries and takes the three-image
      // branch; an empty or null value becomes an empty array.
      String[] img_list = StringUtils.isEmptyOrNull(bean.getImage_list()) ? new String[0] : bean.getImage_list().split(",");
      // Each branch sets all five sections' visibility, so a recycled row never keeps the section
      // of its previous item.
      if (StringUtils.isEmptyOrNull(bean.getImage_list())) {
        holder.layout_01.setVisibility(View.GONE);
        holder.layout_02.setVisibility(View.GONE);
        holder.item_layout.setVisibility(View.VISIBLE);
        holder.item_adv_big.setVisibility(View.GONE);
        holder.item_adv_small.setVisibility(View.GONE);
        holder.txt_title.setText(bean.getTitle());
        if (!StringUtils.isEmptyOrNull(bean.getSource())) {
          // The text-only section shows only the relative time, whether or not a source is
          // present.
          holder.txt_from_time.setText(StringUtils.friendly_time( bean.getCreat_time()));
        } else {
          holder.txt_from_time.setText(StringUtils.friendly_time(  bean.getCreat_time()));
        }
      } else if (img_list.length == 1) {
        holder.layout_01.setVisibility(View.VISIBLE);
        holder.layout_02.setVisibility(View.GONE);
        holder.item_layout.setVisibility(View.GONE);
        holder.item_adv_big.setVisibility(View.GONE);
        holder.item_adv_small.setVisibility(View.GONE);
        holder.txt_title01.setText(bean.getTitle());
        if (!StringUtils.isEmptyOrNull(bean.getSource())) {
          // The single-image section shows the relative time after one tab, also without the
          // source.
          holder.txt_from_time01.setText("\t" + StringUtils.friendly_time(  bean.getCreat_time()));
        } else {
          holder.txt_from_time01.setText("\t" + StringUtils.friendly_time(bean.getCreat_time()));
        }
        // Backslashes become forward slashes before loading, for example img\a.jpg turns into
        // img/a.jpg.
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
        // INVISIBLE keeps the third slot's space in the row while hiding it; the three-or-more
        // branch makes it visible again.
        holder.img_03.setVisibility(View.INVISIBLE);
        holder.txt_title02.setText(bean.getTitle());
        if (!StringUtils.isEmptyOrNull(bean.getSource())) {
          // Two- and three-image rows show the source label with the source or the unknown
          // placeholder, two tabs and the relative time.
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
      // The listener is set again on every bind so that it captures the bean now shown by this
      // row.
      view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent in = new Intent(mContext, NewsShiPingDetailActivity.class);
          in.putExtra("id", bean.getId());
          in.putExtra("img", bean.getImg());
          // A null video is sent as an empty string, so the "video" extra is always present as a
          // String for the receiving activity.
          if (bean.getVideo() == null) {
            in.putExtra("video", "");
          } else {
            in.putExtra("video", bean.getVideo());

          }
          mContext.startActivity(in);
        }
      });
      return view;


  }

  /**
   * Stores the listener in mOnDeleteClickListener; a later call replaces an earlier one.
   */
  public void SetOnDeleteClickListener(OnDeleteClickListener listener) {
    mOnDeleteClickListener = listener;
  }

  /**
   * Callback contract for a delete action on the row at the given position.
   */
  public interface OnDeleteClickListener {
    void DoDelete(int position);
  }

  /**
   * Child views cached once per inflated row and kept in the row's tag.
   */
  class Holder {
    LinearLayout item_adv_big;
    private RelativeLayout layout_01;
    TextView txt_adv_title, txt_adv_title01, txt_from_time03;
    ImageView img_adv, img_adv_small;
    RelativeLayout item_adv_small;
    private LinearLayout layout_02;
    LinearLayout item_layout;
    LinearLayout layoutview;
    TextView txt_title, txt_title01, txt_title02, txt_time, txt_from_time01, txt_from_time02, txt_from_time;
    ImageView img01, img_01, img_02, img_03;
  }

  /**
   * Implements all four Universal Image Loader callbacks with empty bodies; the failure switch
   * branches on FailReason's type, but each case only breaks, so attaching this listener changes
   * no behaviour.
   */
  ImageLoadingListener listener = new ImageLoadingListener() {

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      switch (failReason.getType()) {
        case IO_ERROR:

          break;
        case DECODING_ERROR:

          break;
        case NETWORK_DENIED:

          break;
        case OUT_OF_MEMORY:

          break;
        case UNKNOWN:

          break;
      }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
  };

  /**
   * Built with only a Callback, so it binds to the Looper of the thread that constructs the
   * adapter, and that thread must have one.
   */
  Handler handler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          ImageLoader imageLoader = BaseApplication.mApplication.imageLoader;
          // Message what 1 empties the singleton loader's in-memory bitmap cache; other message
          // codes are ignored.
          ImageLoader.getInstance().clearMemoryCache();
          break;

        default:
          break;
      }
      // Returning false marks the message as not handled, so Handler's own handleMessage also runs
      // after this callback.
      return false;
    }
  });
}
