/*
 * Has no fields; its simple class name tells CommonPostList which reply type to build.
 */
package app.zl.cn.entity;

import java.io.Serializable;

/**
 * 举报进度，结果在Result的score中
 */
public class JBJDBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
