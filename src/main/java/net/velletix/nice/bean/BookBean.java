/*
 * Holds one article of the book list: id, image link, status, summary, title, view count and time,
 * all as strings.
 */
package net.velletix.nice.bean;

/**
 * 宝典文章, link 为图片地址
 */
public class BookBean {
	private String newsId;
	private String link;
	private String status;
	private String summary;
	private String title;
	private String viewNum;
	private String time;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The count is a string; BookFragmentAdapter shows it after 浏览 without parsing it.
	 */
	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
