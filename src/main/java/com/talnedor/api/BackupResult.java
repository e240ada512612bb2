package com.talnedor.api;

import java.util.ArrayList;

public class BackupResult implements ApiModel {
    /**
     * Each id list stays null until its first add call, so null means nothing was added yet.
     */
    private ArrayList<Long> failedBirthdayIds = null;
    private ArrayList<Long> failedGroupIds = null;
    private ArrayList<Long> failedRelationIds = null;
    private long backupTime;

    /**
     * Creates the list on first use; ids keep insertion order and duplicates are kept.
     */
    public void addFailedBirthdayId(long id) {
        if (null == failedBirthdayIds) {
            failedBirthdayIds = new ArrayList<Long>();
        }
        failedBirthdayIds.add(id);
    }

    public void addFailedGroupId(long id) {
        if (null == failedGroupIds) {
            failedGroupIds = new ArrayList<Long>();
        }
        failedGroupIds.add(id);
    }

    public void addFailedRelationId(long id) {
        if (null == failedRelationIds) {
            failedRelationIds = new ArrayList<Long>();
        }
        failedRelationIds.add(id);
    }

    public void setBackupTime(long time) {
        backupTime = time;
    }

}
