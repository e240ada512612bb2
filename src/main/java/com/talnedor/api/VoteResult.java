package com.talnedor.api;

import com.talnedor.app.entity.Vote;

/**
 * Wraps a single vote that stays null until setVote is called.
 */
public class VoteResult implements ApiModel {

    private Vote vote;

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }
}
