/*
 * Holds process-wide state shared through the Application object: a demo switch and limit, plus
 * the current article number and the photo and signature file names that MainActivity writes into
 * the next saved record.
 */
package de.garravex.aedeliverapp;

import android.app.Application;

public class Globals extends Application {

    private boolean DemoFlag = true;
    private int DemoMax = 12;

    private String xartnr;
    /**
     * Placeholders meaning no photo or signature file yet.
     */
    private String xFileFoto="nopic";
    private String xFileSign="nosign";

    public boolean get_DemoFlag () {
        return DemoFlag;
    }

    public int getDemoMax () {
        return DemoMax;
    }

    public String getXartnr () {
        return xartnr;
    }

    public void setXartnr (String x) {
        this.xartnr= x;
    }

    public String getxFileFoto () {
        return xFileFoto;
    }

    public void setxFileFoto (String x) {
        this.xFileFoto = x;
    }

    public String getxFileSign () {
        return xFileSign;
    }

    public void setxFileSign (String x) {
        this.xFileSign = x;
    }
}
