// Stand-in for EMI's FillingArrowWidget.
package dev.emi.emi.api.widget;

public class FillingArrowWidget extends Widget {
    /** Fill time in milliseconds. */
    public final int time;

    public FillingArrowWidget(int x, int y, int time) {
        super(x, y);
        this.time = time;
    }
}
