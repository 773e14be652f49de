/*
 * A named unit with its sub-units as BuMensBean entries; sublist stays null unless something fills
 * it, so check before iterating.
 */
package app.zl.cn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单位及其下属单位
 */
public class BuMenListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<BuMensBean> sublist;

	public String getName() {
		return name;
	}

	public List<BuMensBean> getSublist() {
		return sublist;
	}
}
