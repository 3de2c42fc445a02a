/*
 * All state lives in a few fields, and each alias getter or setter reads or writes one of them.
 * Setting a value through any alias replaces what an earlier alias stored: setFollowedCount(3)
 * followed by setInserted(5) makes getSuccessCount return 5. A new instance starts with a null
 * cursor, hasMore and done false, every counter at zero and the three message resources null.
 * skippedCount, pagesLoaded, queryHash and message have no aliases.
 */
package app.model;

/**
 * Progress and paging state of one bulk job, carried between pages and sent to the UI in
 * Message.obj (what 12). The jobs name the same value in several ways; each value is held once:
 * the page cursor (cursor, maxId, nextMaxId, nextPage), the "more pages" flag (hasMore,
 * moreAvailable, hasNextPage), the stop flag (done, cancelled, stopped, finished), the processed
 * counter (processedCount, count, processed, collectedCount, current), the added counter
 * (addedCount, followedCount, successCount, queuedCount, inserted), the failures (failureCount,
 * errorCount) and the limit (limit, maxCount, total).
 */
public class PagingState {

    /**
     * Stays null until a cursor is set through any of the four cursor setters.
     */
    private String cursor;
    /**
     * Defaults to false, so a state whose flag was never set reports no further page.
     */
    private boolean hasMore;
    /**
     * Shared by the done, cancelled, stopped and finished setters. Setting any one of them to
     * false clears the flag for all four names.
     */
    private boolean done;
    /**
     * Written through setProcessedCount, setCount and setProcessed. getCollectedCount and
     * getCurrent have no setter of their own and read this value.
     */
    private int processedCount;
    /**
     * One counter for five names, so a job that writes both followed and inserted counts keeps
     * only the last one written.
     */
    private int addedCount;
    private int skippedCount;
    private int failureCount;
    /**
     * getTotal has no setter; it reads whatever setLimit or setMaxCount last stored.
     */
    private int limit;
    private int pagesLoaded;
    private long queryHash;
    private String message;
    /**
     * These three stay null until set, which the int getters below depend on.
     */
    private Integer progressMessageRes;
    private Integer successMessageRes;
    private Integer messageRes;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getMaxId() {
        return cursor;
    }

    public void setMaxId(String maxId) {
        this.cursor = maxId;
    }

    public String getNextMaxId() {
        return cursor;
    }

    public void setNextMaxId(String nextMaxId) {
        this.cursor = nextMaxId;
    }

    public String getNextPage() {
        return cursor;
    }

    public void setNextPage(String nextPage) {
        this.cursor = nextPage;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasNextPage() {
        return hasMore;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasMore = hasNextPage;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.hasMore = moreAvailable;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCancelled() {
        return done;
    }

    public void setCancelled(boolean cancelled) {
        this.done = cancelled;
    }

    public boolean isStopped() {
        return done;
    }

    public void setStopped(boolean stopped) {
        this.done = stopped;
    }

    public boolean isFinished() {
        return done;
    }

    public void setFinished(boolean finished) {
        this.done = finished;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public int getCount() {
        return processedCount;
    }

    public void setCount(int count) {
        this.processedCount = count;
    }

    public int getProcessed() {
        return processedCount;
    }

    public void setProcessed(int processed) {
        this.processedCount = processed;
    }

    /**
     * There is no setCollectedCount; the value comes from the processed-count setters.
     */
    public int getCollectedCount() {
        return processedCount;
    }

    public int getCurrent() {
        return processedCount;
    }

    public int getAddedCount() {
        return addedCount;
    }

    public void setAddedCount(int addedCount) {
        this.addedCount = addedCount;
    }

    public int getFollowedCount() {
        return addedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.addedCount = followedCount;
    }

    public int getSuccessCount() {
        return addedCount;
    }

    public void setSuccessCount(int successCount) {
        this.addedCount = successCount;
    }

    public int getQueuedCount() {
        return addedCount;
    }

    public void setQueuedCount(int queuedCount) {
        this.addedCount = queuedCount;
    }

    public int getInserted() {
        return addedCount;
    }

    public void setInserted(int inserted) {
        this.addedCount = inserted;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public void setSkippedCount(int skippedCount) {
        this.skippedCount = skippedCount;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public int getErrorCount() {
        return failureCount;
    }

    public void setErrorCount(int errorCount) {
        this.failureCount = errorCount;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMaxCount() {
        return limit;
    }

    public void setMaxCount(int maxCount) {
        this.limit = maxCount;
    }

    /**
     * The total shown next to the current count is the limit, not a count of items found.
     */
    public int getTotal() {
        return limit;
    }

    public int getPagesLoaded() {
        return pagesLoaded;
    }

    public void setPagesLoaded(int pagesLoaded) {
        this.pagesLoaded = pagesLoaded;
    }

    public long getQueryHash() {
        return queryHash;
    }

    public void setQueryHash(long queryHash) {
        this.queryHash = queryHash;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Format resource of the progress line, formatted with (current, total); null if none. */
    public Integer getProgressFormatRes() {
        return progressMessageRes;
    }

    public void setProgressMessageId(Integer progressMessageId) {
        this.progressMessageRes = progressMessageId;
    }

    public void setProgressMessageRes(Integer progressMessageRes) {
        this.progressMessageRes = progressMessageRes;
    }

    /**
     * Uses the same field as setProgressMessageId and setProgressMessageRes, so the last of these
     * calls decides which format getProgressFormatRes returns.
     */
    public void setStartMessageId(Integer startMessageId) {
        this.progressMessageRes = startMessageId;
    }

    /** Format resource of the count line, formatted with the processed count. */
    public int getCountFormatRes() {
        // The Integer is unboxed to int here, so the caller must have set a value through
        // setSuccessMessageId, setSuccessMessageRes or setResultMessageRes; while the field is
        // null, unboxing throws NullPointerException.
        return successMessageRes;
    }

    public void setSuccessMessageId(Integer successMessageId) {
        this.successMessageRes = successMessageId;
    }

    public void setSuccessMessageRes(Integer successMessageRes) {
        this.successMessageRes = successMessageRes;
    }

    public void setResultMessageRes(Integer resultMessageRes) {
        this.successMessageRes = resultMessageRes;
    }

    /** Plain message shown while there is no progress format. */
    public int getMessageRes() {
        // Unboxed like the count format. setEmptyMessageRes must have run before this call, or a
        // NullPointerException is thrown.
        return messageRes;
    }

    public void setEmptyMessageRes(Integer emptyMessageRes) {
        this.messageRes = emptyMessageRes;
    }
}
