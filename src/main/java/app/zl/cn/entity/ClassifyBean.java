/*
 * An immutable id and name pair, both fixed by the constructor and kept exactly as given, with no
 * setters.
 */
package app.zl.cn.entity;

import java.io.Serializable;

/**
 * 新闻分类
 */
public class ClassifyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public ClassifyBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
