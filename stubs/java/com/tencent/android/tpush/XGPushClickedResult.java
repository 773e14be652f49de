/*
 * Stand-in for the push SDK's notification click result: action type 0 is a click, 2 a clear.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final long actionType;
	private final String title, content, customContent;

	public XGPushClickedResult(long actionType, String title, String content, String customContent) {
		this.actionType = actionType;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
