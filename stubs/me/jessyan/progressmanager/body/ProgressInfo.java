/** Stand-in for ProgressManager's ProgressInfo: the progress of one download, updated as its body is read. */
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private final long contentLength;
    private volatile long currentBytes;
    private volatile boolean finish;

    public ProgressInfo(long id, long contentLength) {
        this.id = id;
        this.contentLength = contentLength;
    }

    public void setCurrentbytes(long currentBytes) { this.currentBytes = currentBytes; }
    public void setFinish(boolean finish) { this.finish = finish; }

    public long getId() { return id; }
    public long getCurrentbytes() { return currentBytes; }
    public long getContentLength() { return contentLength; }
    public boolean isFinish() { return finish; }

    /** 0..100 from current/contentLength; 0 when the length is unknown, 100 once finished. */
    public int getPercent() {
        // Here a finished download counts as 100 even when its length is unknown, while
        // ProgressManager's own getPercent returns 0 for an unknown length.
        if (finish) return 100;
        if (contentLength <= 0) return 0;
        return (int) Math.min(100, currentBytes * 100 / contentLength);
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", currentBytes=" + currentBytes + ", contentLength=" + contentLength
                + ", percent=" + getPercent() + ", finish=" + finish + "}";
    }
}
