package com.talnedor.api;

/**
 * Of these fields only enabled can be read back. count defaults to 0 and enabled to false until
 * set.
 */
public class ProfileSettings implements ApiModel {
    private String label;
    private String url;
    private int count;
    private boolean enabled;
    
    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
}
