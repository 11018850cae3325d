package com.sytenia.lite.win.entities;

/**
 * One task of the tasks JSON, built by Gson (DataUtils.parseTasks), so each field name is the JSON
 * key.
 */
public class TaskEntry {
    /**
     * Also the key under which a completed task is recorded.
     */
    String taskId;
    String title;
    /**
     * The coins the task gives; a long, because it travels as the "task_points" long extra.
     */
    long taskPoints;
    String image;
    String btnText;
    String taskUrl;
    /**
     * noviceTask, dailyTask or surveyTask.
     */
    String taskMainType;
    /**
     * Click, Jaldevel, Survey, PollFish, Game, AppInstall, Scratch, UserPic, Share or
     * VideoType1 to VideoType4.
     */
    String taskType;
    /**
     * For "Game" tasks, the number of counted plays the task asks for.
     */
    int taskValue;

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public long getTaskPoints() {
        return taskPoints;
    }

    public String getImage() {
        return image;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public String getTaskMainType() {
        return taskMainType;
    }

    public String getTaskType() {
        return taskType;
    }

    public int getTaskValue() {
        return taskValue;
    }
}
