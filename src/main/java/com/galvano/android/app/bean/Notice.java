/*
 * Holds four notification counters and builds one from an XML stream. parse walks the document
 * with an Android pull parser and starts a Notice at a "notice" element. It then fills the
 * counters from child elements whose names match the getter names.
 */
package com.galvano.android.app.bean;

import android.util.Xml;

import com.galvano.android.app.AppException;
import com.galvano.android.app.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通知消息实体类
 */
@SuppressWarnings("serial")
public class Notice implements Serializable {

	public final static int TYPE_ATME = 1;// @我
	public final static int TYPE_MESSAGE = 2;// 未读消息
	public final static int TYPE_COMMENT = 3;// 评论个数
	public final static int TYPE_NEWFAN = 4;// 新粉丝
	
	private int atmeCount;// @我
	private int msgCount;// 信息
	private int reviewCount;// 评论
	private int newFansCount;// 新粉丝

	public int getAtmeCount() {
		return atmeCount;
	}

	public void setAtmeCount(int atmeCount) {
		this.atmeCount = atmeCount;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getNewFansCount() {
		return newFansCount;
	}

	public void setNewFansCount(int newFansCount) {
		this.newFansCount = newFansCount;
	}

	public final static String UTF8 = "UTF-8";
	public final static String NODE_ROOT = "holysky";

	public static Notice parse(InputStream inputStream) throws IOException,
			AppException {
		// Stays null unless a "notice" start tag is seen, so a document without one returns null.
		Notice notice = null;
		// 获得XmlPullParser解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			// The stream is decoded as UTF-8 whatever encoding the XML itself declares.
			xmlParser.setInput(inputStream, UTF8);
			// 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
			int evtType = xmlParser.getEventType();
			// 一直循环，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName gives no tag name for text or end-of-document events, but the name is
				// only used in the START_TAG branch.
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// Tag names match regardless of case. A second "notice" element replaces the
					// earlier object and drops the counts already read.
					if (tag.equalsIgnoreCase("notice")) {
						notice = new Notice();
					} else if (notice != null) {
						// Count tags are taken only after a "notice" element exists. Each text is
						// converted with StringUtils.toInt, with 0 as the second argument.
						if (tag.equalsIgnoreCase("atmeCount")) {
							notice.setAtmeCount(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("msgCount")) {
							notice.setMsgCount(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("reviewCount")) {
							notice.setReviewCount(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("newFansCount")) {
							notice.setNewFansCount(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} 
					}
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser errors are wrapped through AppException.xml, while IOException passes to the
			// caller unchanged.
			throw AppException.xml(e);
		} finally {
			// The input stream is closed on every exit, including a parse failure.
			inputStream.close();
		}
		return notice;
	}
}
