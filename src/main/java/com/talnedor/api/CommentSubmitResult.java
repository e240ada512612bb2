package com.talnedor.api;

/**
 * Of these fields only enabled can be read back. id defaults to 0 and enabled to false until
 * set.
 */
public class CommentSubmitResult implements ApiModel {
    private String words;
    private String content;
    private int id;
    private boolean enabled;
    
    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWords(String words) {
        this.words = words;
    }
    
}
