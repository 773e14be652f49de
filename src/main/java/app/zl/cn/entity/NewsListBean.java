/*
 * One news item. The field names match the keys of the JSON reply, as the test's parse of "id",
 * "title" and "img" shows, so renaming a field breaks parsing. Only img and image_list can be
 * changed afterwards, through their setters.
 */
package app.zl.cn.entity;

import java.io.Serializable;

/**
 * 新闻，也是本地收藏表的一行
 */
public class NewsListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String source;
	private String creat_time;
	private String content;
	private String newsurl;
	/**
	 * May hold several comma-separated picture addresses such as "a.png,b.png"; NewsListAdapter
	 * shows its third image only when three are given.
	 */
	private String img;
	private String image_list;
	private String video;
	private String video_img;
	private String share_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public String getContent() {
		return content;
	}

	public String getNewsurl() {
		return newsurl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImage_list() {
		return image_list;
	}

	public void setImage_list(String image_list) {
		this.image_list = image_list;
	}

	public String getVideo() {
		return video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getShare_url() {
		return share_url;
	}
}
