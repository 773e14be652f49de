/*
 * Holds the Android release described by the update manifest and parses that manifest. parse trims
 * the text and drops one leading character when it is not '{'. It fills the fields from the
 * "android" object only when "erro" equals "0", and otherwise returns null. Any failure is
 * rethrown as AppException.
 */
package app.zl.cn.entity;

import app.zl.cn.app.AppException;
import app.zl.cn.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Update implements Serializable {
    public static final String UTF8 = "UTF-8";
    public static final String NODE_ROOT = "oschina";
	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;
	private String downloadUrl;
    private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public static Update parse(String JSONString) throws IOException, AppException {
        Update update = null;
        try {
            String temp=JSONString.toString().trim();//去除前后的空格
            // Only one character is removed, so the text must start with '{' after at most one
            // stray character. An empty string makes charAt throw, which ends up as an
            // AppException.
            if(temp.toString().charAt(0)!='{')//去除第一个字符中可能出现的bom
            {
                temp=temp.substring(1,temp.length());
            }
            JSONTokener jsonParser=new JSONTokener(temp);
            JSONObject js =(JSONObject)jsonParser.nextValue();
            // getString throws if "erro" is missing, so such a manifest fails with an exception
            // rather than returning null.
            if(StringUtils.isEquals(js.getString("erro"),"0"))
            {
                update = new Update();
                // Each of the four keys must exist in "android", or the whole parse fails.
                JSONObject js1 =(JSONObject)js.get("android");

                update.setDownloadUrl(js1.getString("downloadUrl"));
                update.setUpdateLog(js1.getString("updateLog"));
                update.setVersionCode(js1.getInt("versionCode"));
                update.setVersionName(js1.getString("versionName"));

            }


        } catch (Exception e) {
            throw AppException.e(e);
        }
        return update;
    }
}
