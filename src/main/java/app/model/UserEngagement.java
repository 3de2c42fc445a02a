package app.model;

import java.util.Date;

/**
 * State of the engagement calculation of an account: whether it runs, when it last ran, how
 * many posts it has processed (where the next run resumes) and when it last completed.
 */
public class UserEngagement {

    private boolean inProgress;
    private Date lastUpdate;
    private int processedMediaCount;
    private Date lastSuccessfulTime;

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdateTime(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getProcessedMediaCount() {
        return processedMediaCount;
    }

    public void setProcessedMediaCount(int processedMediaCount) {
        this.processedMediaCount = processedMediaCount;
    }

    public Date getLastSuccessfulTime() {
        return lastSuccessfulTime;
    }

    public void setLastSuccessfulTime(Date lastSuccessfulTime) {
        this.lastSuccessfulTime = lastSuccessfulTime;
    }
}
