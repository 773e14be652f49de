/*
 * One exam question with its type, subj, up to six choices A to F and its answer, or, after
 * submission, the score with the right and wrong counts. Choice fields a question does not use
 * stay null.
 */
package app.zl.cn.entity;

import java.io.Serializable;

/**
 * 试题，或已交卷的成绩
 */
public class ShiTiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String subj;
	private String choiceA;
	private String choiceB;
	private String choiceC;
	private String choiceD;
	private String choiceE;
	private String choiceF;
	private String answer;
	/**
	 * Scores and counts are Strings as well, so callers convert them;
	 * StringUtils.toInt(getScore(), 0) gives 0 for null or "abc".
	 */
	private String score;
	private String wznum;
	private String right;
	private String wrong;

	public String getType() {
		return type;
	}

	public String getSubj() {
		return subj;
	}

	public String getChoiceA() {
		return choiceA;
	}

	public String getChoiceB() {
		return choiceB;
	}

	public String getChoiceC() {
		return choiceC;
	}

	public String getChoiceD() {
		return choiceD;
	}

	public String getChoiceE() {
		return choiceE;
	}

	public String getChoiceF() {
		return choiceF;
	}

	public String getAnswer() {
		return answer;
	}

	public String getScore() {
		return score;
	}

	public String getWznum() {
		return wznum;
	}

	public String getRight() {
		return right;
	}

	public String getWrong() {
		return wrong;
	}
}
