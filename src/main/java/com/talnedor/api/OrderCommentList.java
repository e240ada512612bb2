package com.talnedor.api;

import com.talnedor.app.entity.PageResult;

import java.util.ArrayList;

/**
 * Comments are created lazily, so getComments returns null until the first addComment.
 */
public class OrderCommentList implements ApiModel {
    private ArrayList<PageResult> comments;

    public void addComment(PageResult comment) {
        if (comments == null) {
            comments = new ArrayList<PageResult>();
        }
        comments.add(comment);

    }

    public ArrayList<PageResult> getComments() {
        return comments;
    }
}
