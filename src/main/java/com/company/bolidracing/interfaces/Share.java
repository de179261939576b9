package com.company.bolidracing.interfaces;

public interface Share {
    /**
     * Shares a message together with a file given in two path forms.
     */
    void share(String message, String fileHandlePath, String fileHandleInternalPath);
}
