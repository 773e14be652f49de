/*
 * Carries only a name, as one entry of a BuMenListBean's sublist.
 */
package app.zl.cn.entity;

import java.io.Serializable;

/**
 * 下属单位
 */
public class BuMensBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
