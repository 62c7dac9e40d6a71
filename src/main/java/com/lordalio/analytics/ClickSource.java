/*
 * Holds the source page and button name that buildProperties reports as FromPage and BtnName.
 */
package com.lordalio.analytics;

public class ClickSource {

    String fromPage;
    String btnName;

    public ClickSource(String fromPage, String btnName) {
        this.fromPage = fromPage;
        this.btnName = btnName;
    }


}
