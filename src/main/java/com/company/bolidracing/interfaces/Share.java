package com.company.bolidracing.interfaces;

public interface Share {
    /**
     * Shares a text with its subject through the platform's share sheet, titled with title.
     */
    void share(String title, String subject, String text);
}
