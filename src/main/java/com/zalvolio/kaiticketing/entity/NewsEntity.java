package com.zalvolio.kaiticketing.entity;

/**
 * One news item of the RSS feed: subject, HTML body, publish date and thumbnail address.
 */
public class NewsEntity {
	/**
	 * All four values are kept exactly as given, as text; none is checked or parsed here, so any
	 * of them may still be null.
	 */
	private String subject, body, datePublish, imageSrc;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDatePublish() {
		return datePublish;
	}

	public void setDatePublish(String datePublish) {
		this.datePublish = datePublish;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
}
