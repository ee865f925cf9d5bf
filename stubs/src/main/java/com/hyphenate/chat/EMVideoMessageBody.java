/*
 * Stand-in for the IM SDK's video body (see EMClient): the video, its thumbnail, length in seconds
 * and size in bytes.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private String localThumb;
    private int duration;
    private long videoFileLength;
    private String thumbnailUrl;

    public EMVideoMessageBody() {
    }

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long videoFileLength) {
        super(new File(videoPath));
        this.localThumb = thumbPath;
        this.duration = duration;
        this.videoFileLength = videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public void setVideoFileLength(long videoFileLength) {
        this.videoFileLength = videoFileLength;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
