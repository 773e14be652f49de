/*
 * Holds one server response: a generic single item t or a list of items, a numeric type, and loose
 * string fields for news, contact details, scores, hashes and messages. Public fields can be read
 * directly or through their getter and setter pair, while the private ones go only through
 * accessors. Nothing validates or links the fields, so any string may be null. Serializable with a
 * fixed serialVersionUID lets instances be written out and read back while the field layout stays
 * compatible.
 */
package app.zl.cn.net;

import java.io.Serializable;
import java.util.List;

/**
 *服务端返回结果封装
 * 
 */
public class Result<T> implements Serializable {
	
	/**
	 * Fixed at 1 so that serialized instances stay readable across compatible field changes;
	 * getSerialversionuid returns this same value.
	 */
	private final static  long serialVersionUID = 1L;
	/**
	 * Stays 1 unless a setter or a direct write changes it; being primitive, it is never null.
	 */
	public int type = 1;//results type, 1 by default
	/**
	 * list and t are independent: a response may fill either, both or neither, and the getter for
	 * an unset one returns null.
	 */
	public List<T> list;
	public T t;
	public String NewsTitle; //专题标题
	public String NewsContent; //专题内容
	public String PublicDate ; //发布时间
	public String AboutInfo; //单位简介
	public String Address;//地址
	public String TelPhone;//电话
	public String VoiceCall; //传真
	public String Zipcode; //邮编
	public String Words;//单位留言
	public String KnowTitle; //知识典故标题
	public String KnowContent; //知识典故内容
	public String PersonalAccount;
	
	
	/**
	 * Unlike the public fields above, these can be reached only through the accessors below.
	 */
	private String classification  ; //新闻分类
	private String score ; //积分
	private String classif ;
	private String Msg ;//返回信息
	private String Hash ;//hash
	private String times ;
	private String type_s;
	private String Types ;
	
	
	public String getClassification() {
		return classification;
	}
	public void setClassification(String classification) {
		this.classification = classification;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getClassif() {
		return classif;
	}
	public void setClassif(String classif) {
		this.classif = classif;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getType_s() {
		return type_s;
	}
	public void setType_s(String type_s) {
		this.type_s = type_s;
	}
	public String getTypes() {
		return Types;
	}
	/**
	 * Writes the capitalised Types field, which is separate from type_s and from the int type.
	 */
	public void setTypes(String types) {
		Types = types;
	}
	public List<T> getList() {
		return list;
	}
	public void setList(List<T> list) {
		this.list = list;
	}
	public T getT() {
		return t;
	}
	public void setT(T t) {
		this.t = t;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		this.Msg = msg;
	}
	public String getHash() {
		return Hash;
	}
	public void setHash(String hash) {
		Hash = hash;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getPersonalAccount() {
		return PersonalAccount;
	}
	public void setPersonalAccount(String personalAccount) {
		PersonalAccount = personalAccount;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getNewsContent() {
		return NewsContent;
	}
	public void setNewsContent(String newsContent) {
		NewsContent = newsContent;
	}
	public String getPublicDate() {
		return PublicDate;
	}
	public void setPublicDate(String publicDate) {
		PublicDate = publicDate;
	}
	public String getAboutInfo() {
		return AboutInfo;
	}
	public void setAboutInfo(String aboutInfo) {
		AboutInfo = aboutInfo;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getTelPhone() {
		return TelPhone;
	}
	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}
	public String getVoiceCall() {
		return VoiceCall;
	}
	public void setVoiceCall(String voiceCall) {
		VoiceCall = voiceCall;
	}
	public String getZipcode() {
		return Zipcode;
	}
	public void setZipcode(String zipcode) {
		Zipcode = zipcode;
	}
	public String getWords() {
		return Words;
	}
	public void setWords(String words) {
		Words = words;
	}
	public String getKnowTitle() {
		return KnowTitle;
	}
	public void setKnowTitle(String knowTitle) {
		KnowTitle = knowTitle;
	}
	public String getKnowContent() {
		return KnowContent;
	}
	public void setKnowContent(String knowContent) {
		KnowContent = knowContent;
	}
	/**
	 * Prints list, t, type and the private fields except Hash; the public news and contact strings
	 * and PersonalAccount never appear in this output.
	 */
	@Override
	public String toString() {
		return "Result [list=" + list + ", t=" + t + ", classification=" + classification + ", score=" + score
				+ ", classif=" + classif + ", msg=" + Msg + ", times=" + times + ", type_s=" + type_s + ", types="
				+ Types + ", type=" + type + "]";
	}

	
}
