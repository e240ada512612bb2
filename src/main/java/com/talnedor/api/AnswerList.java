package com.talnedor.api;

import com.talnedor.app.entity.PostComment;

import java.util.ArrayList;

public class AnswerList implements ApiModel {

    private ArrayList<PostComment> answers = new ArrayList<PostComment>();

    public ArrayList<PostComment> getAnswers() {
        return answers;
    }

    /**
     * Stores the caller's list as given. Null replaces the default empty list.
     */
    public void setAnswers(ArrayList<PostComment> answers) {
        this.answers = answers;
    }
}
