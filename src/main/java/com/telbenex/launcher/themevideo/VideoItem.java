/*
 * Serializable data holder for one video entry: id, title, cover, video and thumbnail URLs,
 * duration, subtitle and sort order, each set through its own setter. Only the title, the URLs and
 * the duration have getters, so id, subtitle and sort order can be written but not read through
 * this class.
 */
package com.telbenex.launcher.themevideo;

import java.io.Serializable;

public class VideoItem implements Serializable {
	private long id;
	private String title;
	private String coverUrl;
	private String videoUrl;
	private int duration;
	private String subtitle;
	private int sortOrder;
	private String thumbUrl;

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
}
