package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 *
 */
public class ProductEvaluationInfo {
	private int commentId;//评价id，分页时作为 lastid
	private String nickname;//评价人昵称
	private String face;//评价人头像
	private String commentContent;//评价内容
	private long commentTime;//评价时间，秒
	private int score;//评分
	private List<PictureInfo> pictures = new ArrayList<PictureInfo>();//晒图
	private List subProductEvaluationInfo = new ArrayList();//回复（客服回复）

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public long getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<PictureInfo> getPictures() {
		return pictures;
	}

	public void setPictures(List<PictureInfo> pictures) {
		this.pictures = pictures;
	}

	public List getSubProductEvaluationInfo() {
		return subProductEvaluationInfo;
	}

	public void setSubProductEvaluationInfo(List subProductEvaluationInfo) {
		this.subProductEvaluationInfo = subProductEvaluationInfo;
	}

	/**
	 * Reads an array of comments ("pinlun" in the detail, result.comments in the comment list),
	 * one item per element in array order; a null array gives an empty list. "id", "nickname",
	 * "contents" and "dateline" (seconds) are required. "face" defaults to "", "score" to 0, and
	 * "pics" (entries as PictureInfo reads them) to no pictures. When isSub is false each
	 * comment's optional "replies" array is read the same way, with isSub true, into
	 * subProductEvaluationInfo; replies themselves carry no further replies.
	 */
	public static List parse(JSONArray array, boolean isSub) throws JSONException {
		List evaluations = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductEvaluationInfo info = new ProductEvaluationInfo();
			info.commentId = object.getInt("id");
			info.nickname = object.getString("nickname");
			info.commentContent = object.getString("contents");
			info.commentTime = object.getLong("dateline");
			info.face = object.optString("face");
			info.score = object.optInt("score");
			JSONArray pics = object.optJSONArray("pics");
			if (pics != null) {
				info.pictures = PictureInfo.parse(pics);
			}
			if (!isSub) {
				JSONArray replies = object.optJSONArray("replies");
				if (replies != null) {
					info.subProductEvaluationInfo = parse(replies, true);
				}
			}
			evaluations.add(info);
		}
		return evaluations;
	}
}
