/*
 * Holds one carousel ad: img is the picture address the carousel loads, and news_id is sent as
 * "id" when the ad is tapped.
 */
package app.zl.cn.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String img;
	private String news_id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getNews_id() {
		return news_id;
	}
}
